/*
 * Drives the home screen's chat icon: a message received through the chat client switches the icon
 * to its new-message image, a tap restores it and opens the conversation list, and from there a
 * chat in which a reply is sent and shown. Logged out, the same icon opens the login screen
 * instead. The shared controller field lets the @After step tear down whichever MainActivity a
 * test built.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.maintainsteward.hxchat.ChatActivity;
import com.example.maintainsteward.hxchat.ChatListActivity;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The chat list and a chat with a worker, and the home new-message badge. */
public class ChatTest extends AppTestCase {
	private ActivityController<MainActivity> controller;

	@After
	public void destroy() {
		// MainActivity's message listener stays on the chat client until the activity is destroyed.
		if (controller != null) controller.pause().stop().destroy();
	}

	/**
	 * Compares icon states by the resource id the drawable was created from.
	 */
	private static int drawable(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void incomingMessageBadgeListAndChat() throws Exception {
		loginSeedUser();
		EMClient.getInstance().logout(true); // no conversations left from an earlier run
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The activity logs into the chat client asynchronously, so the test waits until u1 is the
		// current user before a message arrives for it.
		assertTrue(waitFor(() -> "u1".equals(EMClient.getInstance().getCurrentUser())));
		ImageView chat = (ImageView) main.findViewById(R.id.iv_chat);
		assertEquals(R.mipmap.chat, drawable(chat));

		EMClient.getInstance().chatManager().receiveMessage("worker2", "您好，明天上午上门");
		idle();
		assertEquals(R.mipmap.xiaoxi_new, drawable(chat));
		chat.performClick();
		assertEquals(R.mipmap.chat, drawable(chat));
		// The list screen is built from the intent the icon tap started, as the app would open it.
		ActivityController<ChatListActivity> listController = Robolectric.buildActivity(ChatListActivity.class, nextStarted(main)).setup();
		ListView conversations = (ListView) listController.get().findViewById(R.id.listView);
		assertEquals("worker2\n您好，明天上午上门\n", shownText(conversations));

		shadowOf(conversations).performItemClick(0);
		ChatActivity c = Robolectric.buildActivity(ChatActivity.class, nextStarted(listController.get())).setup().get();
		ListView messages = (ListView) c.findViewById(R.id.listView);
		assertEquals("worker2\n您好，明天上午上门\n", shownText(messages));
		((EditText) c.findViewById(R.id.et_content)).setText("好的，我在家");
		c.findViewById(R.id.btn_send).performClick();
		idle();
		assertEquals("worker2\n您好，明天上午上门\nu1\n好的，我在家\n", shownText(messages));
		assertEquals("", ((EditText) c.findViewById(R.id.et_content)).getText().toString());

		// After a pause and resume, the conversation row shows its latest message, the reply just
		// sent.
		listController.pause().resume();
		idle();
		assertEquals("worker2\n好的，我在家\n", shownText(conversations));
	}

	@Test
	public void chatIconLoggedOutOpensLogin() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(R.id.iv_chat).performClick();
		assertEquals(LoginActiviy.class.getName(), nextStarted(controller.get()).getComponent().getClassName());
	}
}
