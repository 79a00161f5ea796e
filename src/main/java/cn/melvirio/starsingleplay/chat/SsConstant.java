/*
 * String keys and identifiers gathered on one class that extends EaseConstant, so callers reach
 * these and the inherited constants through a single name. Values are plain literals with no
 * logic.
 */
package cn.melvirio.starsingleplay.chat;

import com.hyphenate.easeui.EaseConstant;

public class SsConstant extends EaseConstant {

    /**
     * The three T-prefixed keys name the id, avatar and display name shown for a conversation;
     * each key's value equals its constant name.
     */
    public static final String Tid = "Tid";// 环信Id
    public static final String TheadImage = "TheadImage";// 会话显示的头像
    public static final String TnikeName = "TnikeName";// 会话显示的名称

    public static final String MessageType = "MessageType";// 消息类型

    /**
     * Status and action strings, to be compared with equals, not by reference.
     */
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";
    public static final String ACTION_NEW_MESSAGE_RECEIVED = "action_new_message_received";

    /**
     * Values begin with "item_", setting them apart from the other keys.
     */
    public static final String CHAT_ROBOT = "item_robots";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";

    /**
     * Key name only; the values it maps to are not defined here.
     */
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

}
