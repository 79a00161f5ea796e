/*
 * One service category whose items list holds LevelerOrderItem entries. The sample above shows
 * price and finishtime as display text with currency and unit, for example "￥138.0元/天", so they
 * are strings and not numbers.
 */
package cn.melvirio.starsingleplay.bean;

import java.util.List;

public class LevelerOrder  {
    /*id:0
    name:婚庆
    type:1
    desc:
    price:
    items:[
    {id:0,name:主持,desc:超级有个性的主持人:),price:￥138.0元/天,finishtime:约2天},
    {id:1,name:策划,desc:超级有个性化的策划方案:),price:￥110.0元/天,finishtime:约3天},
    {id:2,name:摄影,desc:人像摄影},
    {id:3,name:摄影,desc:风景摄影},
    {id:4,name:活动礼品,desc:精美的活动礼品},
    {id:5,name:活动按摩,desc:一流的技术师傅给你免费的服务}]*/

    public String id;
    public String name;
    public String desc;
    public String price;
    /**
     * type is an int and defaults to 0.
     */
    public int type;
    /**
     * Stays null when no items are assigned.
     */
    public List<LevelerOrderItem> items;
    public boolean hashpropri;
    public String protectprice;
    public String finishtime;
    public String eqpay;
    /**
     * Boolean flags default to false.
     */
    public boolean isOpen;
    public String img;
    public String unit;
    public String appluid;
}
