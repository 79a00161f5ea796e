/*
 * Callback for a login attempt, giving a result code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

public interface ChatLoginListener {
	void loginResult(int code, String result);
}
