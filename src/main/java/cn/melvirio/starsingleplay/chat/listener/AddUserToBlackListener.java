/*
 * Callback for a blacklist request, giving a result code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

public interface AddUserToBlackListener {
	void addUserToBlackResult(int code, String result);
}
