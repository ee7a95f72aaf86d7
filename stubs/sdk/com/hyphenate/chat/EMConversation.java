package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for a Hyphenate conversation with one user, kept in memory (see EMChatManager). */
public class EMConversation {
	private final String conversationId;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	EMConversation(String conversationId) {
		this.conversationId = conversationId;
	}

	public String conversationId() {
		return conversationId;
	}

	public List<EMMessage> getAllMessages() {
		return messages;
	}

	public EMMessage getLastMessage() {
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	// No unread count is kept here, so there is nothing to clear.
	public void markAllMessagesAsRead() {
	}

	void addMessage(EMMessage message) {
		messages.add(message);
	}
}
