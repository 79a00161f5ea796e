package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;

public class OrdersettingBeannext implements Serializable {
    /**
     * t_ServiceStyleId : 2e639513-5ec5-4b28-ba16-d6b0ee36effa
     * t_QApplyGuid : 9a0f7fb1-a3a2-4c44-926d-218d05ff007d
     * t_StylePic : wa/hhh/2017/07/06/1ae891f7-c861-4fb2-80dc-5fd43538d7d3.jpg
     * t_StyleName : 水果
     * t_PriceArea : 0-10000
     * t_Unit : 单位
     * t_IsReceive : F
     * t_IsSet : T
     */

    public String t_ServiceStyleId;
    public String t_QApplyGuid;
    public String t_StylePic;
    public String t_StyleName;
    public String t_PriceArea;
    public String t_Unit;
    /**
     * t_IsReceive and t_IsSet are "T"/"F" text flags. checked and havemoney are real booleans that
     * default to false.
     */
    public String t_IsReceive;
    public String t_IsSet;
    public String t_MouldID;
    public boolean checked;
    public boolean havemoney;
}
