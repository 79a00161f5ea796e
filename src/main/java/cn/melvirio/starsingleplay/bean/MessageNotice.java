/*
 * Serializable message-list entry with title, content, style, read flag, a JSON string for page
 * jumps and an unread count.
 */
package cn.melvirio.starsingleplay.bean;

import java.io.Serializable;

/**消息列表*/
public class MessageNotice implements Serializable{
    public String Guid;
    public String t_AddDate;
    public String t_Title;
    public String t_Contents;
    public String t_Style;
    public String ifRead;
    /**h5跳转参数*/
    public String json;
    public String t_Pic;


    /**消息提示类型*/
    public String type="1";
    /**
     * Defaults to 0.
     */
    public int count;
}
