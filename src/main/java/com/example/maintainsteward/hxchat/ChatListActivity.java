/*
 * Rebuilds the list in every onResume, so returning from a chat shows the current order and last
 * messages. The conversations field and the adapter rows are filled in the same order, which is
 * how a tapped position maps back to its conversation.
 */
package com.example.maintainsteward.hxchat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.BaseActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：每个会话显示对方账号和最后一条消息，最新的在前；点击进入聊天。
 */
public class ChatListActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Kept in step with the adapter rows; it is cleared and refilled on each resume.
	 */
	private List<EMConversation> conversations = new ArrayList<EMConversation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_list);
		MyApplication.instance.addActivities(this);
		ImageView leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		((TextView) findViewById(R.id.center_text)).setText("消息");
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChatListActivity.this, ChatActivity.class);
				// The conversation id is the peer account, which ChatActivity reads as "userId".
				intent.putExtra("userId", conversations.get(position).conversationId());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		conversations.clear();
		conversations.addAll(EMClient.getInstance().chatManager().getAllConversations().values());
		// Compares b to a so later times sort first: last-message times 200 and 500 put the 500
		// conversation on top.
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		List<Map<String, String>> data = new ArrayList<Map<String, String>>();
		for (EMConversation conversation : conversations) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", conversation.conversationId());
			row.put("msg", conversation.getLastMessage().getBody().getMessage());
			data.add(row);
		}
		listView.setAdapter(new SimpleAdapter(this, data, android.R.layout.simple_list_item_2,
				new String[] { "name", "msg" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_img) {
			finish();
		}
	}
}
