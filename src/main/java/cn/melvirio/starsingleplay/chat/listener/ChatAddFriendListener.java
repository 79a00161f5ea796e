/*
 * Callback for an add-friend request, giving a result code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

public interface ChatAddFriendListener {
	void addFriendResult(int code, String result);
}
