package com.hyphenate.chat;

/** Stand-in for the text of a Hyphenate message (see EMMessage). */
public class EMTextMessageBody {
	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
