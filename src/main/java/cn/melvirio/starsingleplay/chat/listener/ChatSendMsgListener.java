/*
 * Callback for sending a message, giving a result code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

public interface ChatSendMsgListener {
	void sendMsgResult(int code, String result);
}
