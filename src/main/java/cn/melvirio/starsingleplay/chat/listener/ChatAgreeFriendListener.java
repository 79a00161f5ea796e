/*
 * Callback for accepting a friend, giving a result code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

public interface ChatAgreeFriendListener {
	void agreeFriendResult(int code, String result);
}
