/*
 * Callback for deleting a friend, giving a result code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

public interface ChatDeleteFriendListener {
	void deleteFriendResult(int code, String result);
}
