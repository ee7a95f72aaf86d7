package com.hyphenate.chat;

/** Stand-in for a Hyphenate chat message (see EMChatManager): one-to-one text messages only. */
public class EMMessage {
	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	private final String from;
	private final String to;
	private final EMTextMessageBody body;
	private final long msgTime = System.currentTimeMillis();

	EMMessage(String from, String to, String content) {
		this.from = from;
		this.to = to;
		this.body = new EMTextMessageBody(content);
	}

	/** A text message from the logged-in user to the given user. */
	public static EMMessage createTxtSendMessage(String content, String to) {
		return new EMMessage(EMClient.getInstance().getCurrentUser(), to, content);
	}

	public ChatType getChatType() {
		return ChatType.Chat;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public EMTextMessageBody getBody() {
		return body;
	}
}
