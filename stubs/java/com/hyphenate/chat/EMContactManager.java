// Stands in for the IM SDK's contact manager: contacts, invitations and blacklist of the signed-in account on this
// device. Blocking; any non-empty name is accepted, with or without an account.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private final EMClient client;

	EMContactManager(EMClient client) {
		this.client = client;
	}

	/** Called holding lock. */
	private EMClient.Account me() throws HyphenateException {
		if (client.current == null) {
			throw new HyphenateException(EMError.USER_NOT_LOGIN, "not signed in");
		}
		return client.account(client.current);
	}

	public List<String> getAllContactsFromServer() throws HyphenateException {
		synchronized (EMClient.lock) {
			return new ArrayList<String>(me().contacts);
		}
	}

	public void addContact(String username, String reason) throws HyphenateException {
		synchronized (EMClient.lock) {
			me();
			if (TextUtils.isEmpty(username)) {
				throw new HyphenateException(EMError.INVALID_USER_NAME, "empty user name");
			}
			client.account(username).invitations.put(client.current, reason);
		}
	}

	public void deleteContact(String username) throws HyphenateException {
		synchronized (EMClient.lock) {
			me().contacts.remove(username);
			client.account(username).contacts.remove(client.current);
		}
	}

	public void acceptInvitation(String username) throws HyphenateException {
		synchronized (EMClient.lock) {
			EMClient.Account me = me();
			me.invitations.remove(username);
			me.contacts.add(username);
			client.account(username).contacts.add(client.current);
		}
	}

	public void declineInvitation(String username) throws HyphenateException {
		synchronized (EMClient.lock) {
			me().invitations.remove(username);
		}
	}

	public void addUserToBlackList(String username, boolean both) throws HyphenateException {
		synchronized (EMClient.lock) {
			me().blacklist.add(username);
		}
	}

	public void removeUserFromBlackList(String username) throws HyphenateException {
		synchronized (EMClient.lock) {
			me().blacklist.remove(username);
		}
	}
}
