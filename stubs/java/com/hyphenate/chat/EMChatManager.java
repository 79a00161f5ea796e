// Stands in for the IM SDK's chat manager: the signed-in account's conversations, and delivery of sent messages
// into the recipient's conversation on this device.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	private final EMClient client;
	final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	/** The store is in memory, so there is nothing to load. */
	public void loadAllConversations() {
	}

	public EMConversation getConversation(String username) {
		return getConversation(username, EMConversation.EMConversationType.Chat, false);
	}

	/** Without a signed-in user a created conversation belongs to no account. */
	public EMConversation getConversation(String username, EMConversation.EMConversationType type, boolean createIfNotExists) {
		synchronized (EMClient.lock) {
			if (client.current == null) {
				return createIfNotExists ? new EMConversation(username) : null;
			}
			return client.conversation(client.current, username, createIfNotExists);
		}
	}

	public void markAllConversationsAsRead() {
		for (EMConversation c : getAllConversations().values()) {
			c.markAllMessagesAsRead();
		}
	}

	/** A snapshot, keyed by peer name. */
	public Map<String, EMConversation> getAllConversations() {
		synchronized (EMClient.lock) {
			if (client.current == null) {
				return new LinkedHashMap<String, EMConversation>();
			}
			return new LinkedHashMap<String, EMConversation>(client.account(client.current).conversations);
		}
	}

	public int getUnreadMessageCount() {
		int count = 0;
		for (EMConversation c : getAllConversations().values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	public boolean deleteConversation(String username, boolean deleteMessages) {
		synchronized (EMClient.lock) {
			return client.current != null && client.account(client.current).conversations.remove(username) != null;
		}
	}

	public void importMessages(List<EMMessage> messages) {
		synchronized (EMClient.lock) {
			if (client.current != null) {
				for (EMMessage m : messages) {
					client.conversation(client.current, m.getUserName(), true).add(m);
				}
			}
		}
	}

	public void sendMessage(final EMMessage message) {
		int error = 0;
		EMMessage copy = null;
		boolean toSelf = false;
		synchronized (EMClient.lock) {
			if (client.current == null) {
				error = EMError.USER_NOT_LOGIN;
			} else if (TextUtils.isEmpty(message.to)) {
				error = EMError.INVALID_USER_NAME;
			} else if (message.body instanceof EMFileMessageBody
					&& !new File(String.valueOf(((EMFileMessageBody) message.body).getLocalUrl())).exists()) {
				error = EMError.FILE_NOT_FOUND;
			} else {
				message.from = client.current;
				client.conversation(client.current, message.to, true).add(message);
				if (!client.account(message.to).blacklist.contains(client.current)) {
					copy = message.received();
					client.conversation(message.to, client.current, true).add(copy);
					toSelf = message.to.equals(client.current);
				}
			}
		}
		final int code = error;
		final List<EMMessage> arrived = toSelf ? Collections.singletonList(copy) : null;
		EMClient.main.post(new Runnable() {
			public void run() {
				EMCallBack callback = message.callback;
				if (callback != null) {
					if (code == 0) {
						callback.onSuccess();
					} else {
						callback.onError(code, "error " + code);
					}
				}
				if (arrived != null) {
					for (EMMessageListener l : messageListeners) {
						l.onMessageReceived(arrived);
					}
				}
			}
		});
	}

	public void addMessageListener(EMMessageListener listener) {
		messageListeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		messageListeners.remove(listener);
	}
}
