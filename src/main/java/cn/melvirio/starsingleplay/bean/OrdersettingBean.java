/*
 * Serializable service style with picture, name, a price range, a unit and a checked flag, plus
 * child OrdersettingBeannext entries.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;
import java.util.List;

public class OrdersettingBean implements Serializable{
    /**
     * Id : 5aca4aba-b7d5-4ac4-8386-ae5b3ba73b70
     * t_StylePic : wa/hhh/2017/07/06/1ae891f7-c861-4fb2-80dc-5fd43538d7d3.jpg
     * t_StyleName : 水果
     * t_PriceArea : 0-10000
     * t_Unit : 单位
     */

    public String Id;
    public String t_StylePic;
    public String t_StyleName;
    /**
     * A "min-max" string; splitting "0-10000" on '-' gives 0 and 10000.
     */
    public String t_PriceArea;
    public String t_Unit;
    public boolean checked;
    /**
     * Stays null when no children are assigned.
     */
    public List<OrdersettingBeannext> children;
}
