/*
 * Entity for the new_friends_msg table, mapped by xUtils annotations. Each row records one friend
 * request: the current user, the request type, the other party's id, name and avatar, the reason,
 * and whether it was accepted.
 */
package cn.melvirio.starsingleplay.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 新朋友数据实体类
 */
@Table(name = "new_friends_msg")
public class NewFriendsMsg implements Serializable{
    //设置主键，并自增
    @Column(name = "id", isId = true, autoGen = true)
    public int id;
    //当前用户的id
    @Column(name = "user_id")
    public String user_id;
    //请求类型
    @Column(name = "request_type")
    public int request_type;
    //被请求方的id
    @Column(name = "received_user_id")
    public String received_user_id;
    //被请求方的姓名
    @Column(name = "received_user_name")
    public String received_user_name;
    //被请求方的头像
    @Column(name = "received_user_avatar")
    public String received_user_avatar;
    //加好友原因
    @Column(name = "reason")
    public String reason;
    //是否同意
    @Column(name = "is_agree")
    public boolean is_agree;


    /**
     * The empty constructor lets reflective readers such as the ORM build an instance before they
     * fill its columns.
     */
    public NewFriendsMsg() {
    }

    /**
     * Leaves id at 0 so the autoGen key column gets its value from the database when the row is
     * saved.
     */
    public NewFriendsMsg(String user_id, int request_type, String received_user_id, String received_user_name, String received_user_avatar, String reason, boolean is_agree) {
        this.user_id = user_id;
        this.request_type = request_type;
        this.received_user_id = received_user_id;
        this.received_user_name = received_user_name;
        this.received_user_avatar = received_user_avatar;
        this.reason = reason;
        this.is_agree = is_agree;
    }

    /**
     * Takes an explicit id, which ties the object to an existing row, for example when it is
     * updated.
     */
    public NewFriendsMsg(int id, String user_id, int request_type, String received_user_id, String received_user_name, String received_user_avatar, String reason, boolean is_agree) {
        this.id = id;
        this.user_id = user_id;
        this.request_type = request_type;
        this.received_user_id = received_user_id;
        this.received_user_name = received_user_name;
        this.received_user_avatar = received_user_avatar;
        this.reason = reason;
        this.is_agree = is_agree;
    }
}
