package com.hyphenate.chat;

/** Stand-in for Hyphenate's group manager (see EMClient): the app has no group chats. */
public class EMGroupManager {
	public void loadAllGroups() {
		// No groups exist in the stand-in, so there is nothing to load.
	}
}
