// Stands in for the IM SDK's message: type, body, sender and recipient, time, direction, unread flag and string
// attributes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE
	}

	public enum ChatType {
		Chat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private Type type;
	private ChatType chatType = ChatType.Chat;
	private Direct direct = Direct.SEND;
	private String msgId = UUID.randomUUID().toString();
	private long msgTime = System.currentTimeMillis();
	private Map<String, String> attributes = new HashMap<String, String>();
	EMMessageBody body;
	String from;
	String to;
	boolean unread;
	EMCallBack callback;

	private static EMMessage create(Type type, EMMessageBody body, String to) {
		EMMessage m = new EMMessage();
		m.type = type;
		m.body = body;
		m.to = to;
		return m;
	}

	public static EMMessage createTxtSendMessage(String content, String to) {
		return create(Type.TXT, new EMTextMessageBody(content), to);
	}

	/**
	 * sendOriginal is ignored here; the SDK records it on the image body.
	 */
	public static EMMessage createImageSendMessage(String localPath, boolean sendOriginal, String to) {
		return create(Type.IMAGE, new EMImageMessageBody(localPath), to);
	}

	/**
	 * This stub drops seconds and uses a plain file body; the SDK uses a voice body holding the
	 * length.
	 */
	public static EMMessage createVoiceSendMessage(String path, int seconds, String to) {
		return create(Type.VOICE, new EMFileMessageBody(path), to);
	}

	/**
	 * The thumbnail path and length are dropped here too, unlike the SDK's video body.
	 */
	public static EMMessage createVideoSendMessage(String videoPath, String thumbPath, int seconds, String to) {
		return create(Type.VIDEO, new EMFileMessageBody(videoPath), to);
	}

	/** The recipient's copy: same id, body and attributes, received and unread. */
	EMMessage received() {
		EMMessage m = create(type, body, to);
		m.chatType = chatType;
		m.direct = Direct.RECEIVE;
		m.msgId = msgId;
		m.msgTime = msgTime;
		m.attributes = new HashMap<String, String>(attributes);
		m.from = from;
		m.unread = true;
		return m;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.callback = callback;
	}

	/** The peer: the recipient of a sent message, the sender of a received one. */
	public String getUserName() {
		return direct == Direct.SEND ? to : from;
	}

	public String getFrom() {
		return from;
	}

	public Direct direct() {
		return direct;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getMsgId() {
		return msgId;
	}

	public Type getType() {
		return type;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key, String defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : value;
	}

	/** "true" and "1" read as true. */
	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		String value = attributes.get(key);
		return value == null ? defaultValue : "true".equals(value) || "1".equals(value);
	}
}
