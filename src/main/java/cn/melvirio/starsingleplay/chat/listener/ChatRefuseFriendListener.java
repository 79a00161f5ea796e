/*
 * Callback for refusing a friend, giving a result code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

public interface ChatRefuseFriendListener {
	void refuseFriendResult(int code, String result);
}
