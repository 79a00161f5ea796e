/*
 * A singleton wrapper around the EMClient instant-messaging SDK covers registration, login and
 * logout, friend and blacklist management, conversation and read-state queries, and sending text,
 * image, voice and video messages. Operations that block in the SDK run on a new background
 * Thread, while login, logout and sends rely on the SDK's own EMCallBack. Either way, the result
 * is posted back with runOnUiThread to a caller-supplied listener, which may be null. On success
 * the listener gets the code -1 with a fixed success text. On failure it gets the SDK error code
 * plus the text that getErrorMsg maps it to. The conversation helpers read the SDK's local chat
 * state directly and return at once.
 */
package cn.melvirio.starsingleplay.chat;

import android.app.Activity;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import cn.melvirio.starsingleplay.chat.listener.AddUserToBlackListener;
import cn.melvirio.starsingleplay.chat.listener.ChatAddFriendListener;
import cn.melvirio.starsingleplay.chat.listener.ChatAgreeFriendListener;
import cn.melvirio.starsingleplay.chat.listener.ChatDeleteFriendListener;
import cn.melvirio.starsingleplay.chat.listener.ChatGetFriendsListener;
import cn.melvirio.starsingleplay.chat.listener.ChatLoginListener;
import cn.melvirio.starsingleplay.chat.listener.ChatLogoutListener;
import cn.melvirio.starsingleplay.chat.listener.ChatRefuseFriendListener;
import cn.melvirio.starsingleplay.chat.listener.ChatRegisterListener;
import cn.melvirio.starsingleplay.chat.listener.ChatSendMsgListener;
import cn.melvirio.starsingleplay.utils.L;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 环信IM操作类
 */

public class ChatUtils extends Activity {

    /**
     * The single shared instance, created lazily by getInstance; every listener callback below is
     * posted through this object's runOnUiThread.
     */
    private static ChatUtils chatUtils = null;// 类的唯一实例对象

    /**
     * Private so that callers go through getInstance instead of constructing their own copies.
     */
    private ChatUtils() {
    }

    /**
     * 获取该类的唯一实例对象
     *
     * @return
     */
    public static ChatUtils getInstance() {
        // The first call creates the instance and later calls return the same object; there is no
        // locking around this check.
        if (chatUtils == null) {
            chatUtils = new ChatUtils();
        }
        return chatUtils;
    }

    /**
     * 注册
     *
     * @param username
     * @param password
     */
    public void registerChat(final String username, final String password, final ChatRegisterListener chatRegisterListener) {
        // createAccount blocks until the server answers, so it runs on a fresh thread; one thread
        // is started per call and is never reused.
        new Thread(new Runnable() {

            public void run() {
                // The result is reported as -1 with a success text; only a HyphenateException is
                // caught here, so any other exception ends the thread without notifying the
                // listener.
                try {
                    // 调用sdk注册方法
                    EMClient.getInstance().createAccount(username, password);
                    L.i("注册环信-->", "注册成功");
                    // Hands the result to the UI thread so the listener can touch views; the null
                    // check sits inside the posted Runnable, so a null listener just means the
                    // outcome is logged and dropped.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatRegisterListener != null) {
                                chatRegisterListener.registerResult(-1, "注册成功");
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    // The error code is copied into a final local so the inner Runnable can
                    // capture it; for example, code 203 reaches the listener as 203 with the text
                    // that getErrorMsg returns for that case.
                    final int errorCode = e.getErrorCode();
                    L.i("注册环信-->", getErrorMsg(errorCode));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatRegisterListener != null) {
                                chatRegisterListener.registerResult(errorCode, getErrorMsg(errorCode));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 登录
     *
     * @param username
     * @param password
     */
    public void loginChat(String username, String password, final ChatLoginListener chatLoginListener) {
        // 调用sdk登录方法登录聊天服务器
        EMClient.getInstance().login(username, password, new EMCallBack() {
            // The SDK invokes this on its own thread once login succeeds, and conversations are
            // loaded before the listener is told, so conversation queries made from the listener
            // see local history.
            public void onSuccess() {
                // Without this load, getConversation and getAllConversations in the helpers below
                // may find nothing for existing chats after a fresh login.
                EMClient.getInstance().chatManager().loadAllConversations();// 加载所有对话
                L.i("登录环信-->", "登录成功");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatLoginListener != null) {
                            chatLoginListener.loginResult(-1, "登录成功");
                        }
                    }
                });
            }

            // Progress is only logged; the listener hears nothing until success or error.
            public void onProgress(int progress, String status) {
                L.i("登录环信-->", "登录中");
            }

            // Only the code is forwarded; the SDK's own message text is ignored, and getErrorMsg
            // supplies the description instead.
            public void onError(final int code, String message) {
                L.i("登录环信-->", getErrorMsg(code));
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatLoginListener != null) {
                            chatLoginListener.loginResult(code, getErrorMsg(code));
                        }
                    }
                });
            }
        });
    }

    /**
     * 退出
     *
     * @param unbindDeviceToken 退出时是否解绑定推送的DeviceToken
     */
    public void logoutChat(boolean unbindDeviceToken, final ChatLogoutListener chatLogoutListener) {
        // Asynchronous in the SDK; unbindDeviceToken is passed through unchanged, and the outcome
        // arrives in the callbacks below.
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            // Success is reported to the listener as -1, matching the convention used by every
            // other operation here.
            public void onSuccess() {
                L.i("退出环信-->", "退出成功");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatLogoutListener != null) {
                            chatLogoutListener.logoutResult(-1, "退出成功");
                        }
                    }
                });
            }

            public void onProgress(int progress, String status) {
                L.i("退出环信-->", "退出中");
            }

            // The failure code is sent to the listener together with its mapped text, in the same
            // shape as the login errors.
            public void onError(final int code, String message) {
                L.i("退出环信-->", getErrorMsg(code));
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatLogoutListener != null) {
                            chatLogoutListener.logoutResult(code, getErrorMsg(code));
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取所有好友username
     */
    public void getFriends(final ChatGetFriendsListener chatGetFriendsListener) {
        // getAllContactsFromServer is a blocking network call, so it runs off the calling thread.
        new Thread(new Runnable() {

            public void run() {
                try {
                    // 调用sdk的方法获取好友列表
                    final List<String> usernames = EMClient.getInstance().contactManager()
                            .getAllContactsFromServer();
                    L.i("获取好友列表-->", "获取好友列表成功");
                    // The usernames list from the SDK is handed to the listener as-is, together
                    // with -1.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatGetFriendsListener != null) {
                                chatGetFriendsListener.getFriendsResult(usernames, -1, "获取好友列表成功");
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    L.i("获取好友列表-->", getErrorMsg(errorCode));
                    // On failure the listener receives a null list instead of an empty one, so
                    // callers must check for null before iterating.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatGetFriendsListener != null) {
                                chatGetFriendsListener.getFriendsResult(null, errorCode, getErrorMsg(errorCode));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 发送添加好友申请
     *
     * @param username------要添加的好友的username
     * @param reason--------请求消息
     */
    public void addFriend(final String username, final String reason, final ChatAddFriendListener chatAddFriendListener) {
        // Sends a friend request on a background thread; success only means the request was
        // delivered, and the other user still has to accept it.
        new Thread(new Runnable() {

            public void run() {
                try {
                    // The reason text is passed unchanged to the SDK as the request message.
                    EMClient.getInstance().contactManager().addContact(username, reason);
                    L.i("添加好友申请-->", "添加好友申请成功");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatAddFriendListener != null) {
                                chatAddFriendListener.addFriendResult(-1, "添加好友申请成功，等待对方验证...");
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    // The log line here uses a fixed failure text instead of getErrorMsg, but the
                    // listener still receives the mapped text.
                    L.i("添加好友申请-->", "添加好友申请失败");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatAddFriendListener != null) {
                                chatAddFriendListener.addFriendResult(errorCode, getErrorMsg(errorCode));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 删除好友
     *
     * @param username------要删除的好友的username
     */
    public void deleteFriend(final String username, final ChatDeleteFriendListener chatDeleteFriendListener) {
        // Deletes the contact by username on a background thread and reports the result through
        // the same -1 or error-code scheme.
        new Thread(new Runnable() {

            public void run() {
                try {
                    // 删除好友方法
                    EMClient.getInstance().contactManager().deleteContact(username);
                    // Logged only after deleteContact returns without throwing, so the listener's
                    // success text reflects a completed server call.
                    L.i("删除好友-->", "删除好友成功");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatDeleteFriendListener != null) {
                                chatDeleteFriendListener.deleteFriendResult(-1, "删除好友成功");
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    L.i("删除好友-->", "删除好友失败");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatDeleteFriendListener != null) {
                                chatDeleteFriendListener.deleteFriendResult(errorCode, getErrorMsg(errorCode));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 同意好友
     *
     * @param username------要同意的好友的username
     */
    public void agreeFriend(final String username, final ChatAgreeFriendListener chatAgreeFriendListener) {
        // Accepts a pending friend request from username; the blocking SDK call runs off the
        // caller's thread.
        new Thread(new Runnable() {

            public void run() {
                try {
                    // 需要sdk方法
                    EMClient.getInstance().contactManager().acceptInvitation(username);
                    L.i("同意好友申请-->", "同意好友申请成功");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatAgreeFriendListener != null) {
                                chatAgreeFriendListener.agreeFriendResult(-1, "同意好友成功");
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    L.i("同意好友申请-->", "同意好友申请失败");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatAgreeFriendListener != null) {
                                chatAgreeFriendListener.agreeFriendResult(errorCode, getErrorMsg(errorCode));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 拒绝好友
     *
     * @param username------要拒绝的好友的username
     */
    public void refuseFriend(final String username, final ChatRefuseFriendListener chatRefuseFriendListener) {
        // Declines a pending friend request from username on a background thread.
        new Thread(new Runnable() {

            public void run() {
                try {
                    // 需要sdk方法
                    EMClient.getInstance().contactManager().declineInvitation(username);
                    L.i("拒绝好友申请-->", "拒绝好友申请成功");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatRefuseFriendListener != null) {
                                chatRefuseFriendListener.refuseFriendResult(-1, "已拒绝该好友申请");
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    L.i("拒绝好友申请-->", "拒绝好友申请失败");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (chatRefuseFriendListener != null) {
                                chatRefuseFriendListener.refuseFriendResult(errorCode, getErrorMsg(errorCode));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 添加user到黑名单中
     *
     * @param username
     */
    public void addUserToBlack(final String username, final AddUserToBlackListener addUserToBlackListener) {
        // Adds username to the blacklist on a background thread; the true flag passed to the SDK
        // is fixed and cannot be chosen by the caller.
        new Thread(new Runnable() {

            public void run() {
                try {
                    // 需要sdk方法
                    EMClient.getInstance().contactManager().addUserToBlackList(username, true);
                    L.i("将好友拉入黑名单-->", "将好友加入黑名单成功");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (addUserToBlackListener != null) {
                                addUserToBlackListener.addUserToBlackResult(-1, "成功加入黑名单");
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    // The failure is logged with the mapped error text for the code.
                    L.i("将拉入群组的黑名单-->", getErrorMsg(errorCode));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (addUserToBlackListener != null) {
                                addUserToBlackListener.addUserToBlackResult(errorCode, getErrorMsg(errorCode));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 将user移除黑名单
     */
    public void removeUserFromBlack(final String username, final AddUserToBlackListener addUserToBlackListener) {
        // Removes username from the blacklist; it reuses AddUserToBlackListener, so both add and
        // remove report through addUserToBlackResult.
        new Thread(new Runnable() {

            public void run() {
                try {
                    // 需要sdk方法
                    EMClient.getInstance().contactManager().removeUserFromBlackList(username);
                    L.i("将好友移除黑名单-->", "将好友移除黑名单成功");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (addUserToBlackListener != null) {
                                // A listener shared with addUserToBlack tells the two operations
                                // apart only by the text given here.
                                addUserToBlackListener.addUserToBlackResult(-1, "成功加入移除黑名单");
                            }
                        }
                    });
                } catch (final HyphenateException e) {
                    e.printStackTrace();
                    final int errorCode = e.getErrorCode();
                    L.i("将好友移除的黑名单-->", getErrorMsg(errorCode));
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (addUserToBlackListener != null) {
                                addUserToBlackListener.addUserToBlackResult(errorCode, getErrorMsg(errorCode));
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 获取未读消息数量
     *
     * @param username
     * @return
     */
    public int getUnreadMsgCount(String username) {
        // Starts at 0 so that a username with no local conversation yields 0 instead of an error.
        int unreadMsgCount = 0;
        // Looks only at the local conversation keyed by username, with no network call, so results
        // depend on what loadAllConversations or later traffic has loaded.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            // 该会话的未读消息回话数
            unreadMsgCount = conversation.getUnreadMsgCount();
        }
        return unreadMsgCount;
    }

    /**
     * 设置所有未读消息已读
     */
    public void readMsg(String username) {
        // This overload clears the unread state of one whole conversation; it does nothing if no
        // conversation exists for username.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            // 该会话所有未读消息的数目变成0
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * 设置单条未读消息已读
     *
     * @param messageId
     */
    public void readMsg(String username, String messageId) {
        // Marks one message by id as read within username's conversation; it is silently skipped
        // when the conversation does not exist.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            // 将该条消息设为已读
            conversation.markMessageAsRead(messageId);
        }
    }

    /**
     * 设置所有对话未读消息已读
     */
    public void readAllMsg() {
        // Covers every local conversation at once, unlike the readMsg overloads, which need a
        // username.
        EMClient.getInstance().chatManager().markAllConversationsAsRead();
    }

    /**
     * 获取该会话消息的总数
     *
     * @param username
     */
    public int getMsgCount(String username) {
        // Total count of the conversation's messages as reported by the SDK, which can be larger
        // than getMsgSize below; 0 when no conversation exists.
        int msgAllCount = 0;
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            // 获取该会话消息的总数
            msgAllCount = conversation.getAllMsgCount();
        }
        return msgAllCount;
    }

    /**
     * 获取已加载消息的数量
     *
     * @param username
     * @return
     */
    public int getMsgSize(String username) {
        // Counts only the messages currently held in the conversation object returned by
        // getAllMessages, so it can be smaller than getMsgCount.
        int msgSize = 0;
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            // 获取所有消息
            msgSize = conversation.getAllMessages().size();
        }
        return msgSize;
    }

    /**
     * 获取所有会话对象(开发者可以把所有的对话显示在对话列表里)
     *
     * @return
     */
    public List<EMConversation> getAllEMConversation(String username) {
        // The map is the SDK's conversation collection keyed by conversation id; it is read, not
        // copied, before the loop below.
        Map<String, EMConversation> conversations = EMClient.getInstance().chatManager().getAllConversations();
        // Each pair holds the last message's timestamp and its conversation, so sorting can
        // compare plain longs.
        List<Pair<Long, EMConversation>> sortList = new ArrayList<Pair<Long, EMConversation>>();
        // Iteration happens while holding the map's lock, so other code that also synchronizes on
        // this map cannot change it mid-loop.
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                // Skips conversations with no loaded messages, which also keeps getLastMessage
                // from being called on an empty one. It further drops any conversation whose last
                // message has getUserName equal to the given username; a null username matches
                // only a null user name via TextUtils.equals.
                if (conversation.getAllMessages().size() != 0
                        && !TextUtils.equals(conversation.getLastMessage().getUserName(), username)) {
                    // The key is the last message's time, so a conversation with new traffic moves
                    // up after the sort.
                    sortList.add(new Pair<Long, EMConversation>(conversation.getLastMessage().getMsgTime(),
                            conversation));
                }
            }
        }
        // A sorting failure is only printed; the list is still returned, in whatever order it is
        // in at that point.
        try {
            sortConversationByLastChatTime(sortList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unwraps the sorted pairs back into bare conversations, keeping the sorted order.
        List<EMConversation> conversationsList = new ArrayList<EMConversation>();
        for (Pair<Long, EMConversation> sortItem : sortList) {
            conversationsList.add(sortItem.second);
        }
        return conversationsList;
    }

    /**
     * 根据最后一条消息的时间排序
     *
     * @param conversationList
     */
    private void sortConversationByLastChatTime(List<Pair<Long, EMConversation>> conversationList) {
        // The sort is descending by time. For first values 100 and 200 with con1=100, the
        // comparator returns 1, so con1 goes after con2 and the newest conversation comes first.
        Collections.sort(conversationList, new Comparator<Pair<Long, EMConversation>>() {
            @Override
            public int compare(final Pair<Long, EMConversation> con1, final Pair<Long, EMConversation> con2) {

                // Equal timestamps compare as 0; Collections.sort is stable, so such conversations
                // keep their map iteration order.
                if (con1.first.longValue() == con2.first.longValue()) {
                    return 0;
                } else if (con2.first > con1.first) {
                    // A positive result places con1 after con2, which is what makes later times
                    // come first.
                    return 1;
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * 获取消息对象
     *
     * @param username
     * @return
     */
    public List<EMMessage> getAllChatRecord(String username) {
        // Stays null when there is no conversation for username, so callers get null rather than
        // an empty list in that case.
        List<EMMessage> messages = null;
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            messages = conversation.getAllMessages();
        }
        // Returns the list object that getAllMessages gives back, not a copy made here.
        return messages;
    }

    /**
     * 删除该会话的聊天具体消息
     *
     * @param username
     */
    public void clearAllChatRecord(String username) {
        // Empties the conversation's messages but does not delete the conversation itself;
        // deleteUserMsg is used for that.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            // 清空该会话的所有消息
            conversation.clearAllMessages();
        }
    }

    /**
     * 删除该会话的聊天具体消息
     *
     * @param username
     * @param deleteMsg
     */
    public void clearChatRecord(String username, EMMessage deleteMsg) {
        // When the conversation exists, deleteMsg is dereferenced for its id, so a null deleteMsg
        // would throw at that point; when the conversation is missing, nothing is touched.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if (conversation != null) {
            // 清空该会话的一条消息
            conversation.removeMessage(deleteMsg.getMsgId());
        }
    }

    /**
     * 删除和某个user的整个会话
     *
     * @param username
     * @param isSave
     */
    public void deleteUserMsg(String username, boolean isSave) {
        // 删除该会话的所有消息
        EMClient.getInstance().chatManager().deleteConversation(username, isSave);
    }

    /**
     * 导入消息到本地数据库
     *
     * @param msgs
     */
    public void saveMsgToDB(List<EMMessage> msgs) {
        // Imports the given messages into the SDK's local store; no listener is involved and
        // nothing is reported back.
        EMClient.getInstance().chatManager().importMessages(msgs);
    }

    /**
     * 发送文本消息
     *
     * @param content          消息文字内容
     * @param toChatUsername   发送给谁
     * @param chatSendMsgListener
     */
    public void sendText(String content, String toChatUsername, final ChatSendMsgListener chatSendMsgListener) {
        // 创建文本消息，content为消息文字内容，toChatUsername为对方用户或者群聊的id，后文皆是如此
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        // 设置消息为单聊
        message.setChatType(EMMessage.ChatType.Chat);
        // 设置消息发送状态的监听
        message.setMessageStatusCallback(new EMCallBack() {
            // The status callback must be set on the message before sendMessage is called below;
            // success is then reported as -1 on the UI thread.
            public void onSuccess() {
                L.i("发送文本消息-->", "发送成功");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatSendMsgListener != null) {
                            chatSendMsgListener.sendMsgResult(-1, "发送成功");
                        }
                    }
                });
            }

            public void onProgress(int progress, String status) {
                L.i("发送文本消息-->", "发送中");
            }

            // The SDK's message argument is shadowed here by the parameter name and ignored, and
            // the mapped text for code is sent instead.
            public void onError(final int code, String message) {
                L.i("发送文本消息-->", getErrorMsg(code));
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatSendMsgListener != null) {
                            chatSendMsgListener.sendMsgResult(code, getErrorMsg(code));
                        }
                    }
                });
            }
        });
        // 此方法为设置消息状态监听后发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 创建图片消息
     *
     * @param imagePath 发送图片的地址
     * @param toChatUsername
     */
    public void sendImage(String imagePath, String toChatUsername, final ChatSendMsgListener chatSendMsgListener) {
        // 创建图片消息
        // imagePath为图片本地路径，false为不发送原图
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, toChatUsername);
        // 设置消息为单聊
        message.setChatType(EMMessage.ChatType.Chat);
        // 设置消息发送状态的监听
        message.setMessageStatusCallback(new EMCallBack() {
            // Image sends follow the same callback shape as text sends, so one ChatSendMsgListener
            // implementation can serve every message type.
            public void onSuccess() {
                L.i("发送图片消息-->", "发送成功");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatSendMsgListener != null) {
                            chatSendMsgListener.sendMsgResult(-1, "发送成功");
                        }
                    }
                });
            }

            public void onProgress(int progress, String status) {
                L.i("发送图片消息-->", "发送中");
            }

            public void onError(final int code, String message) {
                L.i("发送图片消息-->", getErrorMsg(code));
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatSendMsgListener != null) {
                            chatSendMsgListener.sendMsgResult(code, getErrorMsg(code));
                        }
                    }
                });
            }
        });
        // 此方法为设置消息状态监听后发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 创建语音消息
     *
     * @param voicePath    语音存放地址
     * @param voiceLength  语音时长
     * @param toChatUsername 接收方或者群组的id
     */
    public void sendVoice(String voicePath, int voiceLength, String toChatUsername, final ChatSendMsgListener chatSendMsgListener) {
        // voicePath为语音文件路径，voiceLength为录音时间
        EMMessage message = EMMessage.createVoiceSendMessage(voicePath, voiceLength, toChatUsername);
        // Every send method marks the message as a one-to-one chat, even though the toChatUsername
        // parameter is described as also accepting a group id.
        message.setChatType(EMMessage.ChatType.Chat);
        // The voice message's callback mirrors the text and image ones; voiceLength is passed
        // straight to the SDK without any checks.
        message.setMessageStatusCallback(new EMCallBack() {
            public void onSuccess() {
                L.i("发送语音消息-->", "发送成功");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatSendMsgListener != null) {
                            chatSendMsgListener.sendMsgResult(-1, "发送成功");
                        }
                    }
                });
            }

            public void onProgress(int progress, String status) {
                L.i("发送语音消息-->", "发送中");
            }

            public void onError(final int code, String message) {
                L.i("发送语音消息-->", getErrorMsg(code));
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatSendMsgListener != null) {
                            chatSendMsgListener.sendMsgResult(code, getErrorMsg(code));
                        }
                    }
                });
            }
        });
        // Sending is asynchronous and this method returns at once; the outcome arrives only
        // through the callback set above.
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 创建视频消息
     *
     * @param videoPath    视频存放地址
     * @param thumbPath    视频缩略图
     * @param videoLength  视频时长
     * @param toChatUsername 接收方或者群组的id
     */
    public void sendVideo(String videoPath, String thumbPath, int videoLength, String toChatUsername, final ChatSendMsgListener chatSendMsgListener) {
        // The video message carries the file path, thumbnail path and length unchanged; the SDK
        // builds the message, and nothing is checked here.
        EMMessage message = EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername);
        message.setChatType(EMMessage.ChatType.Chat);
        message.setMessageStatusCallback(new EMCallBack() {
            public void onSuccess() {
                L.i("发送视频消息-->", "发送成功");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatSendMsgListener != null) {
                            chatSendMsgListener.sendMsgResult(-1, "发送成功");
                        }
                    }
                });
            }

            public void onProgress(int progress, String status) {
                L.i("发送视频消息-->", "发送中");
            }

            public void onError(final int code, String message) {
                L.i("发送视频消息-->", getErrorMsg(code));
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (chatSendMsgListener != null) {
                            chatSendMsgListener.sendMsgResult(code, getErrorMsg(code));
                        }
                    }
                });
            }
        });
        // Sending starts only after the status callback is attached, so an early success or
        // failure is not missed.
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 获取错误描述
     *
     * @param code
     * @return
     */
    public String getErrorMsg(int code) {
        // Any code without a case keeps this initial value, so both the listeners and the log
        // receive it for unlisted codes.
        String errorMsg = "";
        // A plain mapping from SDK error code to display text, grouped by hundreds; for example,
        // 202 yields the invalid username-or-password text, and -1, the success code used above,
        // falls to default.
        switch (code) {
            case 0:
                errorMsg = "无错误";
                break;
            case 1:
                errorMsg = "一般错误";
                break;
            case 2:
                errorMsg = "网络异常";
                break;

            case 100:
                errorMsg = "appkey不正确";
                break;

            case 101:
                errorMsg = "用户名不正确";
                break;
            case 102:
                errorMsg = "密码不正确";
                break;
            case 103:
                errorMsg = "url不正确";
                break;

            case 200:
                errorMsg = "用户已登录";
                break;
            case 201:
                errorMsg = "用户未登录";
                break;
            case 202:
                errorMsg = "用户名或密码错误";
                break;
            case 203:
                errorMsg = "用户已经存在";
                break;
            case 204:
                errorMsg = "不存在此用户";
                break;
            case 205:
                errorMsg = "用户名不合法";
                break;
            case 206:
                errorMsg = "账户在另外一台设备登录";
                break;
            case 207:
                errorMsg = "账户被删除";
                break;
            case 208:
                errorMsg = "注册失败";
                break;
            case 209:
                errorMsg = "更新用户信息失败";
                break;
            case 211:
                errorMsg = "绑定设备token失败";
                break;
            case 212:
                errorMsg = "解绑设备token失败";
                break;

            case 300:
                errorMsg = "无法访问到服务器";
                break;
            case 301:
                errorMsg = "等待服务器响应超时";
                break;
            case 302:
                errorMsg = "服务器繁忙";
                break;
            case 303:
                errorMsg = "未知的server异常";
                break;
            case 400:
                errorMsg = "文件不存在";
                break;
            case 401:
                errorMsg = "文件不合法";
                break;
            case 402:
                errorMsg = "文件上传失败";
                break;
            case 403:
                errorMsg = "文件下载失败";
                break;

            case 500:
                errorMsg = "消息不合法";
                break;
            case 502:
                errorMsg = "消息发送过快，触发限流";
                break;
            case 503:
                errorMsg = "消息加解密错误";
                break;

            case 600:
                errorMsg = "群id不正确";
                break;
            case 601:
                errorMsg = "已经加入的群组";
                break;
            case 602:
                errorMsg = "尚未加入此群组";
                break;
            case 603:
                errorMsg = "群组权限不够";
                break;
            case 604:
                errorMsg = "群成员已满";
                break;
            case 605:
                errorMsg = "群组不存在";
                break;

            case 700:
                errorMsg = "聊天室id不正确";
                break;
            case 701:
                errorMsg = "已经在此聊天室里";
                break;
            case 702:
                errorMsg = "尚未加入此聊天室";
                break;
            case 703:
                errorMsg = "聊天室权限不够";
                break;
            case 704:
                errorMsg = "聊天室成员已满";
                break;
            case 705:
                errorMsg = "聊天室不存在";
                break;
            // Unlisted codes such as 210 or 501 land here and leave errorMsg unchanged.
            default:
                break;
        }
        // Callers use this both for log lines and as the message handed to listeners, so changing
        // a text here changes both.
        return errorMsg;
    }

}
