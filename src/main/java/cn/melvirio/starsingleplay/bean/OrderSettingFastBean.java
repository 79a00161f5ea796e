/*
 * Price and margin settings for one service under an apply guid, with style and service names, a
 * picture, and the ordering city. SonItems repeats the price, overtime, margin and city values for
 * each sub-item, which pairs an sItem with an eItem by both id and name. Every field is a string,
 * including values that the sample writes as bare numbers.
 */
package cn.melvirio.starsingleplay.bean;

import java.util.List;

public class OrderSettingFastBean {

    /**
     * Guid : 3790c8b6-db89-42eb-9cd0-e02cd6b32b73
     * t_QApplyGuid : a98be157-afa3-4c50-bf03-bf410ee5425c
     * t_SonServiceStyleId : 924c19db-b36e-49c2-9201-4b09497cf86a
     * t_StyleName : 现场台秤计量
     * t_ServiceName : 项目核查
     * t_Pic : wa/hhh/2017/07/14/ee88fb37-819a-4c40-aba3-e47efb3e2ca5.png
     * t_AddDate : 2017-07-14T09:17:50+08:00
     * t_OverTime : 0
     * t_Price : 1500
     * t_IsMargin : T
     * t_SafeMargin : 500
     * t_EfficiencyMargin : 500
     * t_OrderCityId : 010
     * t_CityName : 北京市
     * SonItems : [{"Guid":"6c9f6b36-1232-47c6-8378-c2824b9e5f1f","eItemName":"枫车女","sItemName":"风车","t_QApplyItemGuid":"6f20f196-350d-4193-9f7d-0a1bacf1f36d","t_sItemId":"2559f2b1-7d5f-4d9f-8eab-6baa9cf6ad17","t_eItemId":"638ab7a0-2c19-4b0f-ad94-b05c4ee70826","t_OverTime":0,"t_Price":1500,"t_IsMargin":"T","t_SafeMargin":500,"t_EfficiencyMargin":500,"t_OrderCityId":"010","t_CityName":"北京市"}]
     */

    public String Guid;
    public String t_QApplyGuid;
    public String t_SonServiceStyleId;
    public String t_StyleName;
    public String t_ServiceName;
    public String t_Pic;
    public String t_AddDate;
    /**
     * The sample has bare numbers such as 0 and 1500 here; parse before comparing or summing, e.g.
     * Integer.parseInt("1500").
     */
    public String t_OverTime;
    public String t_Price;
    /**
     * A text flag; the sample value is "T".
     */
    public String t_IsMargin;
    /**
     * The two margins are separate strings; in the sample both are 500, so together they make 1000
     * after parsing.
     */
    public String t_SafeMargin;
    public String t_EfficiencyMargin;
    public String t_OrderCityId;
    public String t_CityName;
    public List<SonItem> SonItems;

    /**
     * SonItems is printed through List.toString, and SonItem has no toString of its own, so each
     * sub-item shows as a class name with a hash.
     */
    @Override
    public String toString() {
        return "OrderSettingFastBean [Guid=" + Guid + ", t_QApplyGuid=" + t_QApplyGuid + ", t_SonServiceStyleId=" + t_SonServiceStyleId + ", t_StyleName=" + t_StyleName + ", t_ServiceName=" + t_ServiceName + ", t_Pic=" + t_Pic + ", t_AddDate=" + t_AddDate + ", t_OverTime=" + t_OverTime + ", t_Price=" + t_Price + ", t_IsMargin=" + t_IsMargin + ", t_SafeMargin=" + t_SafeMargin + ", t_EfficiencyMargin=" + t_EfficiencyMargin + ", t_OrderCityId=" + t_OrderCityId + ", t_CityName=" + t_CityName + ", SonItems=" + SonItems + "]";
    }

    /**
     * Non-static inner class, so every SonItem keeps a reference to its enclosing
     * OrderSettingFastBean.
     */
    public class SonItem {
        /**
         * Guid : 6c9f6b36-1232-47c6-8378-c2824b9e5f1f
         * eItemName : 枫车女
         * sItemName : 风车
         * t_QApplyItemGuid : 6f20f196-350d-4193-9f7d-0a1bacf1f36d
         * t_sItemId : 2559f2b1-7d5f-4d9f-8eab-6baa9cf6ad17
         * t_eItemId : 638ab7a0-2c19-4b0f-ad94-b05c4ee70826
         * t_OverTime : 0
         * t_Price : 1500
         * t_IsMargin : T
         * t_SafeMargin : 500
         * t_EfficiencyMargin : 500
         * t_OrderCityId : 010
         * t_CityName : 北京市
         */
        public String Guid;
        public String eItemName;
        public String sItemName;
        public String t_QApplyItemGuid;
        public String t_sItemId;
        public String t_eItemId;
        public String t_OverTime;
        public String t_Price;
        public String t_IsMargin;
        public String t_SafeMargin;
        public String t_EfficiencyMargin;
        public String t_OrderCityId;
        public String t_CityName;
    }
}
