/*
 * Robolectric tests for rating a finished order and for how the push receiver handles each message
 * type. A push is simulated by making the ActivityManager shadow report one task with a chosen top
 * activity, then broadcasting to UserReceiver with action 10001 and a JSON payload. The receiver
 * therefore chooses between reloading the open screen, starting another screen or calling the
 * order-state listeners according to the class faked on top. Tests change the store before
 * pushing, because the screens react by reloading from the server. The qualifier sets the screen
 * height to 1000dp.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.example.maintainsteward.activity.DaShangActivity;
import com.example.maintainsteward.activity.EvaluateOrderActivity;
import com.example.maintainsteward.activity.OrserverProceedActivity;
import com.example.maintainsteward.activity.WaitOrderManagerActivity;
import com.example.maintainsteward.listener.OrderStateListener;
import com.example.maintainsteward.uitl.UserReceiver;
import com.example.maintainsteward.view.StarBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Rating an order, and push events. */
@Config(qualifiers = "h1000dp")
public class RatingAndPushTest extends AppTestCase {

	/** A push message to UserReceiver while the given screen is on top. */
	static void push(Class<?> top, String payload) {
		// Returns only after the broadcast and its pending main-looper work have run.
		Context app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, top);
		// setTasks replaces the whole task list, so the receiver sees just this one task, with the
		// given class on top.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		// The payload travels as bytes in the "payload" extra. The receiver looks at the int
		// "action" extra to tell it is a message.
		app.sendBroadcast(new Intent(app, UserReceiver.class).putExtra("action", 10001).putExtra("payload", payload.getBytes()));
		idle();
	}

	static String msg(String type, int orderId) {
		// The type is inserted unescaped and the id as a bare number. For example,
		// msg("woekergoto", 2) gives {"MsgType":"woekergoto","OrderID":2}.
		return "{\"MsgType\":\"" + type + "\",\"OrderID\":" + orderId + "}";
	}

	/**
	 * Application-level starts are read here because the receiver has no activity of its own to
	 * start screens from.
	 */
	static Intent nextStartedByApp() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void ratingIsStoredAndTheListsRefresh() throws Exception {
		loginSeedUser();
		MainActivity main = OrderListsTest.ordersTab(1);
		PullToRefreshListView finished = OrderListsTest.list(main, 1);
		OrderListsTest.row(finished, "下水道疏通");
		pull(finished, true); // past the end: the rating below reloads page 1 all the same
		// The pull must be fully finished before a row is tapped. Otherwise the reload after
		// rating could overlap it.
		assertTrue(waitFor(() -> !finished.isRefreshing()));
		OrderListsTest.row(finished, "下水道疏通").findViewById(R.id.tv_pingjia).performClick();
		EvaluateOrderActivity rate = OrderScreensTest.start(nextStarted(main));
		GridView tags = rate.findViewById(R.id.gv_biaoqian);
		// The six tag cells come from the server, so the test waits for the grid to fill.
		assertTrue(waitFor(() -> tags.getChildCount() == 6));
		// The header shows the worker, the service and the order number on separate lines.
		assertTrue(OrderScreensTest.shown(rate).contains("李明\n下水道疏通\n2025052008000006"));
		// performItemClick takes the view, its position and its id. Positions 1 and 3 are picked.
		tags.performItemClick(tags.getChildAt(1), 1, 1); // 技术专业
		tags.performItemClick(tags.getChildAt(3), 3, 3); // 收费合理
		StarBarView stars = rate.findViewById(R.id.sbv_starbar);
		// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState. x is 70% of
		// the bar's width, and y is 1, which keeps the touch inside the bar.
		stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stars.getWidth() * 0.7f, 1, 0)); // the fourth star
		((EditText) rate.findViewById(R.id.evl_content)).setText("疏通得很彻底");

		// The tip button opens the tip screen for worker 2 while the rating screen stays open for
		// the submit below.
		rate.findViewById(R.id.btn_dashang).performClick();
		Intent tip = nextStarted(rate);
		assertEquals(DaShangActivity.class.getName(), tip.getComponent().getClassName());
		assertEquals(2, tip.getIntExtra("workerid", 0));

		rate.findViewById(R.id.submit).performClick();
		assertTrue(waitFor(rate::isFinishing));
		assertTrue(ShadowToast.showedToast("评价成功"));
		// The newest rating is the last entry in the store's list.
		JSONObject r = store().ratings.get(store().ratings.size() - 1);
		// Fields are joined with spaces: order 6, worker 2, grade 4, tags "2,4" and the text. The
		// tags tapped at positions 1 and 3 are stored as 2 and 4, one above their positions.
		assertEquals("6 2 4 2,4 疏通得很彻底", r.getInt("orderid") + " " + r.getInt("worker") + " " + r.getInt("grade") + " "
				+ r.getString("biaoqian") + " " + r.getString("nurscontent"));
		// Rating moves order 6 to status 7 in the store.
		assertEquals(7, store().order(6).getInt("status"));
		assertTrue(waitFor(() -> shownText(OrderListsTest.row(finished, "下水道疏通")).contains("已完成")));
		// The refreshed row shows the submitted grade. A delta of 0 demands exactly 4.
		assertEquals(4, ((StarBarView) OrderListsTest.row(finished, "下水道疏通").findViewById(R.id.sbv_starbar)).getStarRating(), 0);
	}

	@Test
	public void pushEventsReloadTheOpenScreensAndLists() throws Exception {
		loginSeedUser();
		MainActivity main = OrderListsTest.ordersTab(0);
		PullToRefreshListView ongoing = OrderListsTest.list(main, 0);
		OrderListsTest.row(ongoing, "空调维修").performClick();
		OrserverProceedActivity order = OrderScreensTest.start(nextStarted(main));
		TextView status = order.findViewById(R.id.tv_status), pay = order.findViewById(R.id.btn_pay);
		assertTrue(waitFor(() -> OrderScreensTest.shown(order).contains("2025053109000002")));

		// The store is changed first, because the screen reloads from the server when the push
		// arrives.
		store().move(2, 3); // the worker arrives
		push(OrserverProceedActivity.class, msg("woekergoto", 2));
		// The arrival push updates both the status text and the worker panel on the open order
		// screen.
		assertTrue(waitFor(() -> status.getText().toString().equals("已到达") && order.findViewById(R.id.detail_map_worker_message).isShown()));
		// The same push also refreshes the ongoing list behind it.
		assertTrue(waitFor(() -> shownText(OrderListsTest.row(ongoing, "空调维修")).contains("已到达")));
		// The five amounts add up to the total checked next: 10 + 40 + 5 + 0 + 2 = 57.
		store().quote(2, 10, 40, 5, 0, 2); // and quotes ¥57
		push(OrserverProceedActivity.class, msg("Submittedsuccessfully", 2));
		// The pay button appears only once a quote exists, and it shows the total.
		assertTrue(waitFor(() -> pay.isShown() && pay.getText().toString().equals("总计支付:57.0元")));
		store().order(2).put("Remarks", "客服备注：请自带梯子"); // an admin's update
		push(OrserverProceedActivity.class, msg("Notifivipxtnew", 2));
		TextView remarks = order.findViewById(R.id.server_want_content_weixiu_details);
		assertTrue(waitFor(() -> remarks.getText().toString().equals("客服备注：请自带梯子")));
		push(OrserverProceedActivity.class, msg("quxiaoorder", 2));
		// A cancel push finishes the screen during push(), so no wait is needed.
		assertTrue(order.isFinishing());

		WaitOrderManagerActivity wait = OrderScreensTest.open(WaitOrderManagerActivity.class, 1);
		TextView time = wait.findViewById(R.id.wait_select_time_details);
		// The waiting screen first shows the seeded appointment time for order 1.
		assertTrue(waitFor(() -> time.getText().toString().equals("2025-06-02 10:00")));
		store().order(1).put("statustime", "2026-03-15 18:30"); // a new appointment time
		push(WaitOrderManagerActivity.class, msg("Customerservice", 1));
		assertTrue(waitFor(() -> time.getText().toString().equals("2026-03-15 18:30")));
		store().move(1, 2); // a worker takes the waiting order
		// A take-over push closes the waiting screen, and the order then appears in the ongoing
		// list as taken.
		push(WaitOrderManagerActivity.class, msg("Informedbysingle", 1));
		assertTrue(wait.isFinishing());
		assertTrue(waitFor(() -> shownText(OrderListsTest.row(ongoing, "更换水龙头")).contains("已接单")));

		// Without an OrderID the message is ignored, so the user stays logged in.
		push(MainActivity.class, "{\"MsgType\":\"anotherplace\"}"); // no OrderID: dropped
		assertEquals(1, MyApplication.editor.getInt("user_id", -1));
		while (nextStartedByApp() != null) ;
		// An OrderID of 0 is present and accepted, so the log-out on another device proceeds.
		push(MainActivity.class, msg("anotherplace", 0));
		assertTrue(ShadowToast.showedToast("您的账号已在其他设备登录"));
		assertEquals(-1, MyApplication.editor.getInt("user_id", -1));
		assertTrue(main.isFinishing());
		// The login screen is started from the application, not from main.
		assertEquals(LoginActiviy.class.getName(), nextStartedByApp().getComponent().getClassName());
	}

	@Test
	public void receiverRoutesEachMsgTypeToAScreenOrTheListeners() throws Exception {
		List<String> calls = new ArrayList<>();
		// Each listener call is recorded as its method name and first argument. Calls without
		// arguments return null and record nothing.
		GlobelController.getInstance().addOrderStateListener((OrderStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {OrderStateListener.class}, (proxy, method, args) -> args == null ? null : calls.add(method.getName() + " " + args[0])));
		Class<?> main = MainActivity.class, proceed = OrserverProceedActivity.class, wait = WaitOrderManagerActivity.class;
		// Each case holds the message type, the class faked on top and the expected result. The
		// result is the listener calls joined by commas, or the started screen's name and its
		// orderid extra, or "" when nothing happens. For example, Notifijiedan starts
		// OrserverProceedActivity for order 5 over MainActivity but does nothing over that screen
		// itself.
		Object[][] cases = {
				{"Informedbysingle", main, "orderGet 5"}, {"quxiaoorder", main, "orderCancel 5"},
				{"woekergoto", main, "workerArrived 5"}, {"Submittedsuccessfully", main, "submitServiceFee 5"},
				{"startfuwu", main, "startService 5"}, {"endfuwu", main, "stopService 5"},
				{"Customerservice", main, "systemtongzhi 5"}, {"Notifiendfuwu", proceed, "stopService 5"},
				{"Notifiviporderbjxx", proceed, "backgroundOrder 5"}, {"Notifivipxtnew", proceed, "systemtongzhi 5"},
				{"Notifijiedan", main, "OrserverProceedActivity 5"}, {"Notifigodown", main, "OrserverProceedActivity 5"},
				{"NotifiSubmittedsuccessfully", main, "OrserverProceedActivity 5"}, {"Notifistartfuwu", main, "OrserverProceedActivity 5"},
				{"Notifiendfuwu", main, "OrserverProceedActivity 5"}, {"Notifiviporderbjxx", main, "OrserverProceedActivity 5"},
				{"Notifivipxtnew", main, "OrserverProceedActivity 5"}, {"Notifivipdeleteorder", main, "WaitOrderManagerActivity 5"},
				{"workerquxiao", main, "OrserverProceedActivity 0"}, {"Notifiworkerquxiao", main, "OrserverProceedActivity 0"},
				{"Notifijiedan", proceed, ""}, {"Notifigodown", proceed, ""}, {"Notifivipdeleteorder", wait, ""},
				{"workerquxiao", proceed, ""}};
		for (Object[] c : cases) {
			// Clears the calls and the pending starts before every case, so each result reflects
			// only its own push.
			calls.clear();
			while (nextStartedByApp() != null) ;
			push((Class<?>) c[1], msg((String) c[0], 5));
			Intent started = nextStartedByApp();
			String got = !calls.isEmpty() ? String.join(",", calls)
					: started == null ? "" : started.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + started.getIntExtra("orderid", 0);
			// The failure message names the message type and the top screen, so a failing case can
			// be told apart.
			assertEquals(c[0] + " over " + ((Class<?>) c[1]).getSimpleName(), c[2], got);
		}
		// Only the case that removes a waiting order shows this toast.
		assertTrue(ShadowToast.showedToast("订单已取消")); // Notifivipdeleteorder
		// get() throws when no broadcast with this action was sent.
		Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "refesh.broadcast.action".equals(i.getAction())).findFirst().get(); // Customerservice
		// Both the broadcast id and the order id carry the pushed 5.
		assertEquals("5 5", refresh.getIntExtra("guangboid", 0) + " " + refresh.getIntExtra("orderid", 0));

		calls.clear();
		push(main, "{\"MsgType\":\"Informedbysingle\"}"); // no OrderID: dropped
		// The listener is still registered, yet a message without OrderID produces no calls.
		assertEquals("[]", calls.toString());
	}
}
