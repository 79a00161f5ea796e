/*
 * Priced item within a LevelerOrder; price and finishtime hold display text such as "约2天".
 */
package cn.melvirio.starsingleplay.bean;

public class LevelerOrderItem {
    /*id:0
    name:主持
    price:￥136.0元/天
    finishtime:约2天*/
    public String id;
    public String fmoney;
    public String promoney;
    public String unit;

    public String name;
    public String price;
    public String finishtime;
}
