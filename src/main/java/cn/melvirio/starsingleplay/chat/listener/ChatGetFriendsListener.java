/*
 * Callback for a friend list request: usernames, a code and text.
 */
package cn.melvirio.starsingleplay.chat.listener;

import java.util.List;

public interface ChatGetFriendsListener {
	void getFriendsResult(List<String> usernames, int code, String result);
}
