/*
 * Callback for a registration attempt, giving a result code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

public interface ChatRegisterListener {
	void registerResult(int code, String result);
}
