/*
 * Shows one chat and sends text messages to its peer. onCreate registers msgListener with the chat
 * manager and onDestroy removes it, so incoming messages reach this screen only while it exists.
 * Both a send and a received message are handled by refresh, which rebuilds the whole list from
 * the SDK's stored conversation instead of appending rows.
 */
package com.example.maintainsteward.hxchat;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.BaseActivity;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与一个工人聊天：extra "userId" 为对方的环信账号。
 */
public class ChatActivity extends BaseActivity {

	/**
	 * The peer account: the key of the conversation in getAllConversations and the recipient of
	 * every sent message.
	 */
	private String userId;
	private ListView listView;
	private EditText content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		MyApplication.instance.addActivities(this);
		userId = getIntent().getStringExtra("userId");
		ImageView leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		((TextView) findViewById(R.id.center_text)).setText(userId);
		listView = (ListView) findViewById(R.id.listView);
		content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_send).setOnClickListener(this);
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
		refresh();
	}

	/**
	 * Looks up the conversation by peer account, marks it read, turns each message into a row of
	 * sender and text, and scrolls to the last row. When no conversation exists yet, the list is
	 * set empty.
	 */
	private void refresh() {
		EMConversation conversation = EMClient.getInstance().chatManager().getAllConversations().get(userId);
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		if (conversation != null) {
			conversation.markAllMessagesAsRead();
			for (EMMessage message : conversation.getAllMessages()) {
				Map<String, String> row = new HashMap<String, String>();
				row.put("from", message.getFrom());
				row.put("msg", message.getBody().getMessage());
				data.add(row);
			}
		}
		listView.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "from", "msg" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		listView.setSelection(data.size() - 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.btn_send:
			// Blank or whitespace-only input is not sent. Other text is sent untrimmed, then the
			// box is cleared and the list rebuilt so the sent message shows.
			if (content.getText().toString().trim().length() > 0) {
				EMClient.getInstance().chatManager()
						.sendMessage(EMMessage.createTxtSendMessage(content.getText().toString(), userId));
				content.setText("");
				refresh();
			}
			break;
		}
	}

	EMMessageListener msgListener = new EMMessageListener() {

		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// refresh touches the ListView, so it is posted to the UI thread instead of running
			// inside the listener callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this removal, the chat manager would keep calling the listener of a closed
		// screen.
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
	}
}
