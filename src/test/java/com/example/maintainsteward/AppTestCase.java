package com.example.maintainsteward;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.maintainsteward.uitl.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import webservice.Store;
import webservice.StubServer;

/** Shared set-up: the web service replacement on 127.0.0.1 (server.url), the seed user, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	public static final String CLIENT_ID = "test-client";
	protected static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		System.setProperty("server.url", server.baseUrl());
	}

	@Before
	public void resetServer() throws Exception {
		server.reset();
	}

	protected Store store() {
		return server.store();
	}

	/** The seed user (id 1) logged in on this device, as after a login. */
	protected void loginSeedUser() throws Exception {
		store().user(1).put("chinaid", CLIENT_ID);
		MyApplication.editor.edit().putInt("user_id", 1).putString("channel_id", CLIENT_ID).commit();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (replies arrive on it), at most 10 s. */
	protected static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) return true;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	protected static boolean waitForToast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** All text the view tree shows, for assertions on what the user sees. */
	protected static String shownText(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
		}
	}

	/** A finger drag over the middle of the view, by dy pixels (positive: down). */
	protected static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 40; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 40f, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The user scrolls the list to its end and pulls it further: up loads the next page, down the first. */
	protected static void pull(PullToRefreshListView list, boolean up) {
		drag(list, up ? -5000 : 5000);
		idle();
		drag(list, up ? -600 : 600);
	}

	/** Rows of data in the list, less the pull header and footer. */
	protected static int rows(PullToRefreshListView list) {
		return list.getRefreshableView().getAdapter().getCount() - 2;
	}

	/** Runs the main looper until every request sent so far is answered and its reply handled. */
	protected static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) HttpUtil.getClient().getThreadPool();
		waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount() && !parsing());
		idle();
	}

	/** loopj parses a JSON reply on a thread of its own (unnamed), then posts it to the main looper. */
	private static boolean parsing() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (!t.getKey().getName().startsWith("Thread-")) continue;
			if (t.getValue().length == 0) return true; // started, not yet running
			for (StackTraceElement e : t.getValue()) if (e.getClassName().startsWith("com.loopj")) return true;
		}
		return false;
	}
}
