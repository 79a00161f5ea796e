/*
 * Serializable container for card data. DataBean holds one saved card, and Bankinfo, nested inside
 * it, holds one bank's catalogue entry. The outer class has no fields of its own.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;

public class BankCard implements Serializable {
    public static class DataBean implements Serializable {
        /**
         * OrgName : IN_业务测试
         * GroupSign : ICBC
         * is_default : 1
         */

        public String OrgName;
        public String AccountNumber;
        public String Logo;
        public String GroupSign;
        public String AddTime;
        public String ID;
        public String AccountHolder;
        /**
         * A string flag; the sample value is "1", so compare it as text.
         */
        public String is_default;
        public String UserID;

        /**
         * Declared static, so a Bankinfo can be created without any DataBean instance.
         */
        public static class Bankinfo implements Serializable{
            /**
             * id : 2
             * group_id : CCB
             * name : 中国建设银行
             * website : www.ccb.com
             * kf_phone : 95533
             * type_id : 1
             */

            public String id;
            public String group_id;
            public String name;
            public String website;
            public String kf_phone;
            public String type_id;
            public String img_path;
        }
    }
}
