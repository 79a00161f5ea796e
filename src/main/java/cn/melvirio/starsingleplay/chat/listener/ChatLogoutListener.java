/*
 * Callback for a logout attempt, giving a result code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

public interface ChatLogoutListener {
	void logoutResult(int code, String result);
}
