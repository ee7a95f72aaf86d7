package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.hyphenate.EMMessageListener;

/**
 * Stand-in for Hyphenate's chat manager (see EMClient): conversations are kept in memory, sent
 * messages stay there, and receiveMessage plays the chat server handing in a message.
 */
public class EMChatManager {
	private final List<EMMessageListener> listeners = new ArrayList<EMMessageListener>();
	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();

	public void addMessageListener(EMMessageListener listener) {
		listeners.add(listener);
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	public void loadAllConversations() {
		// The conversations are already in memory.
	}

	public Map<String, EMConversation> getAllConversations() {
		return conversations;
	}

	/** The conversation with this user, made on first use. */
	public EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username);
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public void sendMessage(EMMessage message) {
		getConversation(message.getTo()).addMessage(message);
	}

	/** A text message from another user arrives: it is kept and the listeners are told, on the calling thread. */
	public EMMessage receiveMessage(String from, String content) {
		EMMessage message = new EMMessage(from, EMClient.getInstance().getCurrentUser(), content);
		getConversation(from).addMessage(message);
		for (EMMessageListener listener : new ArrayList<EMMessageListener>(listeners)) {
			listener.onMessageReceived(Collections.singletonList(message));
		}
		return message;
	}
}
