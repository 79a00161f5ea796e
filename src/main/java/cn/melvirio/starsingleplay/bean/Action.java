/*
 * Data holder for one posted activity item: the author, city, content and image, the like, gift
 * and comment counts kept as strings, the viewer's like and friend flags, and lists of Zan and
 * Gift entries.
 */
package cn.melvirio.starsingleplay.bean;

import java.util.List;

public class Action {
    /**基本参数*/
    public String id;
    public String content;
    public String userid;
    public String cityname;
    public String avater;
    public String image;
    public String date;
    public String gift;
    public String zan;
    public String commend;
    //charm
    public String charm;
    //是否点过赞
    public  boolean iszan ;
    //赞的佣金
    public  String amount;
    //是不是好友
    public  boolean isFriend;
    //点赞的用户
    public  List<Zan> zanList;
    //送礼物的用户
    public List<Gift> gifList;

    //用户名称
    public  String nickname;
    public String t_Recommand;
}
