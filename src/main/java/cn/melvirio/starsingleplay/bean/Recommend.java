/*
 * One comment or review: the text, users, order id, star rating, reply text and image, and a date.
 * contentType and recType are int flags that default to 0.
 */
package cn.melvirio.starsingleplay.bean;

public class Recommend {
    public String id;
    public String content;
    public String userid;
    public String nickname;
    public String toNickname;
    public String orderid;
    /**待评论和已评论*/
    public int contentType;
    /**带回复和已提问*/
    public int recType;
    public String recontent;
    public int star;
    public String reimg;
    //评论的时间
    public String date;
    public String userpic;
}
