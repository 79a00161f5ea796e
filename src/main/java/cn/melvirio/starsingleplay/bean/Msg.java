/*
 * One order-chat message with id, image URL, title and content.
 */
package cn.melvirio.starsingleplay.bean;

/**订单聊天消息*/
public class Msg {
    public String id;
    public String imgUrl;
    public String title;
    public String content;
}
