package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;
import java.util.List;

public class SevceBean implements Serializable{

    /**
     * Id : 2013c175-ba3d-43de-85c8-ff86c9c0999e
     * t_fId : 2013c175-ba3d-43de-85c8-ff86c9c0999e
     * t_SortIndex : 2
     * t_StylePic : g/hhh/2017/06/24/548999561eb1441fb8dd7eb07812f24c.png
     * t_AddDate : 2017-06-24T10:13:09.873
     * t_DelState : F
     * t_StyleName : 全部服务
     * t_StyleRemark :
     */

    public String Id;
    public String t_fId;
    /**
     * t_SortIndex is text. Parse it before sorting, because as strings "10" orders before "2".
     */
    public String t_SortIndex;
    public String t_StylePic;
    public String t_AddDate;
    public String t_DelState;
    public String t_StyleName;
    public String t_StyleRemark;
    /**
     * Children has the same fields as SevceBean but no nested list, so the tree is two levels deep
     * at most.
     */
    public List<Children> children;

    /**
     * Non-static inner class, so serializing a Children also writes its enclosing SevceBean.
     */
    public class Children implements Serializable{
        /**
         * Id : 2013c175-ba3d-43de-85c8-ff86c9c0999e
         * t_fId : 2013c175-ba3d-43de-85c8-ff86c9c0999e
         * t_SortIndex : 2
         * t_StylePic : g/hhh/2017/06/24/548999561eb1441fb8dd7eb07812f24c.png
         * t_AddDate : 2017-06-24T10:13:09.873
         * t_DelState : F
         * t_StyleName : 全部服务
         * t_StyleRemark :
         */
        public String Id;
        public String t_fId;
        public String t_SortIndex;
        public String t_StylePic;
        public String t_AddDate;
        public String t_DelState;
        public String t_StyleName;
        public String t_StyleRemark;
    }
}
