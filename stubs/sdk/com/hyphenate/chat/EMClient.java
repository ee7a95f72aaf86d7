package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

/**
 * Stand-in for Hyphenate's chat client: there is no chat server here, so login accepts any
 * non-empty name and the conversations live in memory (see EMChatManager).
 */
public class EMClient {
	private static final EMClient instance = new EMClient();
	private final EMChatManager chatManager = new EMChatManager();
	private final EMGroupManager groupManager = new EMGroupManager();
	private volatile String currentUser;

	public static EMClient getInstance() {
		return instance;
	}

	public EMChatManager chatManager() {
		return chatManager;
	}

	public EMGroupManager groupManager() {
		return groupManager;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** Answers on a background thread, as the real client does. */
	public void login(final String username, String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (username == null || username.isEmpty()) {
					callback.onError(101, "invalid user name");
					return;
				}
				currentUser = username;
				callback.onSuccess();
			}
		}).start();
	}

	public int logout(boolean unbindToken) {
		currentUser = null;
		chatManager.getAllConversations().clear();
		return 0;
	}
}
