// Stands in for the IM SDK's client: accounts, contacts, conversations and messages kept in memory on this device
// (one account signed in at a time; a first login creates the account). The signed-in user is remembered in the
// app's SharedPreferences and signed in again by init. Callbacks come on the main thread, after the call returns.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
	static final Object lock = new Object();
	static final Handler main = new Handler(Looper.getMainLooper());
	private static final EMClient instance = new EMClient();

	static class Account {
		String password;
		final Set<String> contacts = new HashSet<String>();
		final Set<String> blacklist = new HashSet<String>();
		final Map<String, String> invitations = new HashMap<String, String>();
		final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	String current;
	private Context context;
	private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	private final EMChatManager chatManager = new EMChatManager(this);
	private final EMContactManager contactManager = new EMContactManager(this);

	public static EMClient getInstance() {
		return instance;
	}

	/** A fresh store, as at process start, with the remembered user signed in again. */
	public void init(Context context) {
		this.context = context.getApplicationContext();
		connectionListeners.clear();
		chatManager.messageListeners.clear();
		synchronized (lock) {
			accounts.clear();
			current = this.context.getSharedPreferences("em_client", Context.MODE_PRIVATE).getString("user", null);
			if (current != null) {
				account(current);
			}
		}
	}

	/** Called holding lock. */
	Account account(String name) {
		Account a = accounts.get(name);
		if (a == null) {
			a = new Account();
			accounts.put(name, a);
		}
		return a;
	}

	/** Called holding lock. */
	EMConversation conversation(String owner, String peer, boolean create) {
		Map<String, EMConversation> map = account(owner).conversations;
		EMConversation c = map.get(peer);
		if (c == null && create) {
			c = new EMConversation(peer);
			map.put(peer, c);
		}
		return c;
	}

	private void remember(String name) {
		if (context != null) {
			context.getSharedPreferences("em_client", Context.MODE_PRIVATE).edit().putString("user", name).commit();
		}
	}

	public void createAccount(String username, String password) throws HyphenateException {
		synchronized (lock) {
			if (TextUtils.isEmpty(username)) {
				throw new HyphenateException(EMError.INVALID_USER_NAME, "empty user name");
			}
			Account a = account(username);
			if (a.password != null) {
				throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user exists");
			}
			a.password = password;
		}
	}

	public void login(String username, String password, EMCallBack callback) {
		int error = 0;
		synchronized (lock) {
			if (TextUtils.isEmpty(username)) {
				error = EMError.INVALID_USER_NAME;
			} else {
				Account a = account(username);
				if (a.password == null) {
					a.password = password;
				}
				if (TextUtils.equals(a.password, password)) {
					current = username;
				} else {
					error = EMError.USER_AUTHENTICATION_FAILED;
				}
			}
		}
		if (error == 0) {
			remember(username);
		}
		report(callback, error, true);
	}

	/**
	 * unbindToken is ignored here; in the SDK it decides whether this device's push token is also
	 * unbound from the account.
	 */
	public void logout(boolean unbindToken, EMCallBack callback) {
		synchronized (lock) {
			current = null;
		}
		remember(null);
		report(callback, 0, false);
	}

	/**
	 * This posts to the main thread after the call returns. The SDK instead runs these callbacks
	 * on a background thread, so code written against it switches to the UI thread itself.
	 */
	private void report(final EMCallBack callback, final int error, final boolean connected) {
		main.post(new Runnable() {
			public void run() {
				if (error != 0) {
					callback.onError(error, "error " + error);
					return;
				}
				callback.onSuccess();
				for (EMConnectionListener l : connectionListeners) {
					if (connected) {
						l.onConnected();
					} else {
						l.onDisconnected(EMError.USER_NOT_LOGIN);
					}
				}
			}
		});
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMContactManager contactManager() {
		return contactManager;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		connectionListeners.add(listener);
		boolean connected;
		synchronized (lock) {
			connected = current != null;
		}
		if (connected) {
			listener.onConnected();
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}
}
