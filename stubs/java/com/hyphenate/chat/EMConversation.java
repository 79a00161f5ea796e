// Stands in for the IM SDK's conversation: the messages exchanged with one peer, oldest first, with unread flags.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {
	/**
	 * Only one-to-one chat is defined here. The SDK's enum also has group and chat-room types.
	 */
	public enum EMConversationType {
		Chat
	}

	private final String id;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String id) {
		this.id = id;
	}

	public String conversationId() {
		return id;
	}

	void add(EMMessage message) {
		synchronized (EMClient.lock) {
			messages.add(message);
		}
	}

	public int getUnreadMsgCount() {
		synchronized (EMClient.lock) {
			int count = 0;
			for (EMMessage m : messages) {
				if (m.unread) {
					count++;
				}
			}
			return count;
		}
	}

	public void markAllMessagesAsRead() {
		synchronized (EMClient.lock) {
			for (EMMessage m : messages) {
				m.unread = false;
			}
		}
	}

	public void markMessageAsRead(String msgId) {
		synchronized (EMClient.lock) {
			for (EMMessage m : messages) {
				if (m.getMsgId().equals(msgId)) {
					m.unread = false;
				}
			}
		}
	}

	public int getAllMsgCount() {
		synchronized (EMClient.lock) {
			return messages.size();
		}
	}

	public List<EMMessage> getAllMessages() {
		synchronized (EMClient.lock) {
			return new ArrayList<EMMessage>(messages);
		}
	}

	public EMMessage getLastMessage() {
		synchronized (EMClient.lock) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	public void clearAllMessages() {
		synchronized (EMClient.lock) {
			messages.clear();
		}
	}

	public void removeMessage(String msgId) {
		synchronized (EMClient.lock) {
			for (Iterator<EMMessage> it = messages.iterator(); it.hasNext();) {
				if (it.next().getMsgId().equals(msgId)) {
					it.remove();
				}
			}
		}
	}
}
