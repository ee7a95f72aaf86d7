package com.hyphenate;

import java.util.List;

import com.hyphenate.chat.EMMessage;

/** Stand-in for Hyphenate's incoming message listener (see com.hyphenate.chat.EMChatManager). */
public interface EMMessageListener {
	/**
	 * Only this callback fires in these stubs.
	 */
	void onMessageReceived(List<EMMessage> messages);

	void onCmdMessageReceived(List<EMMessage> messages);

	void onMessageReadAckReceived(List<EMMessage> messages);

	void onMessageDeliveryAckReceived(List<EMMessage> messages);

	void onMessageChanged(EMMessage message, Object change);
}
