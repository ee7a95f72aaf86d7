/*
 * Robolectric tests that walk the customer's order screens the way a user moves through them: the
 * waiting order, the order in progress with its map, buttons that depend on status, the flow
 * timeline, paying, cancelling and the photo viewer. Most steps tap a view, take the intent that
 * screen started from nextStarted and build that activity with start, so each test follows real
 * navigation. Every test logs in the seed user first and then reads or edits the shared seeded
 * store() to set up orders and check what the screens sent. waitFor and settle run the main looper
 * until asynchronous loads have landed.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.example.maintainsteward.activity.OrserverProceedActivity;
import com.example.maintainsteward.activity.UserPayActivity;
import com.example.maintainsteward.activity.UserPayActivity2;
import com.example.maintainsteward.activity.WaitOrderManagerActivity;
import com.example.maintainsteward.activity.WorkerInfoActivity;
import com.example.maintainsteward.bean.OrderDetails;
import com.example.maintainsteward.uitl.MainJsonUtil;
import com.example.maintainsteward.uitl.PickerView;

import java.time.Duration;
import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The waiting order, the order in progress and its photos. */
@Config(qualifiers = "h1000dp")
public class OrderScreensTest extends AppTestCase {

	/**
	 * Finds the activity class named in the intent's component and takes it through setup (create,
	 * start, resume). The caller picks T, so it must match the class the intent names, or the cast
	 * fails where the result is used.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T start(Intent intent) throws Exception {
		return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
	}

	/**
	 * Starts a screen the way list rows and push messages do: an explicit intent carrying only the
	 * "orderid" extra.
	 */
	static <T extends Activity> T open(Class<T> screen, int orderId) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("orderid", orderId));
	}

	/** Taps the row of the Orders tab page (0 ongoing, 1 finished) with this title; the screen it opens. */
	static <T extends Activity> T fromOrders(int page, String title) throws Exception {
		// Opens the main screen on the Orders tab at this page and taps the first row whose title
		// matches.
		MainActivity main = OrderListsTest.ordersTab(page);
		OrderListsTest.row(OrderListsTest.list(main, page), title).performClick();
		// The tap only records the start request; start builds the screen it asked for.
		return start(nextStarted(main));
	}

	/**
	 * Collects all visible text of the window, so assertions can look for substrings anywhere on
	 * the screen.
	 */
	static String shown(Activity a) {
		return shownText(a.getWindow().getDecorView());
	}

	/** Opens the cancel pop-up and confirms the reason the picker shows. */
	static void cancel(Activity order, int button) {
		// The cancel button opens a popup; confirming at once, without turning the picker, sends
		// whatever reason the picker shows.
		order.findViewById(button).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.okorder).performClick();
	}

	@Test
	public void waitingOrderShowsDetailsHelpAndCancelsWithAReason() throws Exception {
		loginSeedUser();
		// A nonzero worker on order 1 makes the waiting screen load and show that worker's card.
		store().order(1).put("nursing", 3); // a directed order: its worker is shown
		WaitOrderManagerActivity wait = fromOrders(0, "更换水龙头");
		// Details load asynchronously; the worker's staff number shows only after the worker
		// lookup has also finished.
		assertTrue(waitFor(() -> shown(wait).contains("工号：U1003")));
		for (String s : new String[] {"待接单", "王强", "【更换水龙头】", "2025-06-02 10:00", "郑州市金水区花园路1号", "厨房水龙头漏水"})
			assertTrue(s, shown(wait).contains(s));
		assertTrue(wait.findViewById(R.id.wait_image_1).isShown());

		wait.findViewById(R.id.ll_zijianzixiu).performClick();
		Activity help = start(nextStarted(wait));
		assertTrue(waitFor(() -> shown(help).contains("水龙头漏水自检")));
		// After a pull-to-refresh reload the help list must still show the same entry, so a reload
		// does not drop what was shown.
		WalletListsTest.pullDownAndRelayout(help.findViewById(R.id.lv_message_help));
		assertTrue(waitFor(() -> shown(help).contains("水龙头漏水自检")));

		wait.findViewById(R.id.cancel_btn_pecced_cancel).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		PickerView picker = popup.findViewById(R.id.pickorder);
		assertTrue(waitFor(() -> picker.getSelected().equals("临时有事，不需要了")));
		// A negative drag moves the wheel up, and one fifth of the picker's height is one row, so
		// the selection moves to the next reason.
		drag(picker, -picker.getHeight() / 5); // one row on: the server's second reason
		popup.findViewById(R.id.okorder).performClick();
		assertTrue(waitFor(wait::isFinishing));
		assertTrue(ShadowToast.showedToast("订单已取消"));
		// Status 8 is what the cancel writes to the store, and qxwhy holds the reason that was
		// confirmed.
		assertEquals(8, store().order(1).getInt("status"));
		assertEquals("预约时间填错了", store().order(1).getString("qxwhy"));

		// Reopening the same order shows the cancelled state read back from the store, with no
		// cancel button.
		WaitOrderManagerActivity cancelled = open(WaitOrderManagerActivity.class, 1);
		// The trailing newline makes the status word the whole line, not just the start of a
		// longer line.
		assertTrue(waitFor(() -> shown(cancelled).contains("已取消\n")));
		assertTrue(shown(cancelled).contains("取消理由\n预约时间填错了"));
		assertFalse(cancelled.findViewById(R.id.cancel_btn_pecced_cancel).isShown());
	}

	@Test
	public void orderInProgressShowsWorkerMapFlowAndPays() throws Exception {
		loginSeedUser();
		OrserverProceedActivity order = fromOrders(0, "水管维修");
		assertTrue(waitFor(() -> shown(order).contains("工人电话：13700000001")));
		assertEquals("已到达", ((TextView) order.findViewById(R.id.tv_status)).getText().toString());
		// Tab choice follows status: status 3 (arrived) opens the worker tab, the same rule
		// statusSetsWordButtonsAndTab checks for every status.
		assertTrue(order.findViewById(R.id.detail_map_worker_message).isShown()); // arrived: the worker tab
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next location fix finds the worker nearby
		// Markers are scanned for the worker's exact coordinates; the exact double comparison
		// works because the map gets back the same literal values the store holds.
		assertTrue(waitFor(() -> {
			for (Marker m : ((MapView) order.findViewById(R.id.map)).getMap().getMapScreenMarkers())
				if (m.getPosition().latitude == 34.7516 && m.getPosition().longitude == 113.6254) return true;
			return false;
		}));

		order.findViewById(R.id.ll_xiangqing).performClick();
		Intent profile = nextStarted(order);
		assertEquals(WorkerInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1, profile.getIntExtra("workerid", 0));
		order.findViewById(R.id.right_img).performClick();
		Intent dial = nextStarted(order);
		// Action and data are joined into one string so a failure shows both.
		assertEquals(Intent.ACTION_CALL + " tel:13700000001", dial.getAction() + " " + dial.getDataString());

		order.findViewById(R.id.server_order_liucheng).performClick();
		ListView flow = order.findViewById(R.id.lv_message_liu_help);
		// The timeline lists newest first, two lines per row (state, then time), compared as exact
		// text.
		assertTrue(waitFor(() -> shownText(flow).equals("工人已到达\n2025-05-30 09:50\n工人已接单\n2025-05-30 08:05\n订单提交成功\n2025-05-30 08:00\n")));

		TextView pay = order.findViewById(R.id.btn_pay);
		assertEquals("总计支付:102.0元", pay.getText().toString());
		pay.performClick();
		// Paying closes this screen and hands the order on as a serializable OrderDetails,
		// together with its total as a double.
		assertTrue(waitFor(order::isFinishing));
		Intent payment = nextStarted(order);
		assertEquals(UserPayActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals(3, ((OrderDetails) payment.getSerializableExtra("orderinfos")).getOrderID());
		assertEquals(102.0, payment.getDoubleExtra("aliayMoney", 0), 0);
	}

	@Test
	public void closedOrderScreenReleasesItsMapAndFixes() throws Exception {
		loginSeedUser();
		// A controller is kept so the test can drive pause, stop and destroy itself.
		ActivityController<OrserverProceedActivity> c = Robolectric.buildActivity(OrserverProceedActivity.class, new Intent().putExtra("orderid", 3)).setup();
		settle();
		AMap map = ((MapView) c.get().findViewById(R.id.map)).getMap();
		assertFalse(map.getMapScreenMarkers().isEmpty()); // the first fix's own marker
		// Ten idle seconds after destroy let any pending location timer fire; the map must still
		// end up empty.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(map.getMapScreenMarkers().isEmpty());
		// A zero next task time means nothing is left on the main looper queue, so no further
		// location fix is pending.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime()); // no fix is planned
	}

	@Test
	public void statusSetsWordButtonsAndTab() throws Exception {
		loginSeedUser();
		// Indexed by id - 2, so order id 3 takes expected[1]; each entry is the status word, then
		// every visible line of the ll_order button row.
		String[] expected = {"已接单\n取消订单\n", "已到达\n取消订单\n总计支付:102.0元\n", "已支付\n", "服务中\n", "待评价\n评价服务\n", "已完成\n"};
		for (int id = 2; id <= 7; id++) {
			OrserverProceedActivity order = open(OrserverProceedActivity.class, id); // as a push opens it: no state given
			String want = expected[id - 2];
			// A supplier is used so each waitFor poll reads the current texts, not the ones from
			// the first poll.
			Supplier<String> shown = () -> ((TextView) order.findViewById(R.id.tv_status)).getText() + "\n" + shownText(order.findViewById(R.id.ll_order));
			assertTrue(id + ": " + shown.get(), waitFor(() -> shown.get().equals(want)));
			// Only order 3 opens on the worker tab; every other status shows the order details
			// tab.
			assertEquals(id == 3, order.findViewById(R.id.detail_map_worker_message).isShown());
			assertEquals(id != 3, order.findViewById(R.id.order_detail_server).isShown());
		}
	}

	@Test
	public void flowTimelineHasARowPerServerStatus() throws Exception {
		loginSeedUser();
		OrserverProceedActivity done = open(OrserverProceedActivity.class, 7);
		done.findViewById(R.id.server_order_liucheng).performClick();
		ListView flow = done.findViewById(R.id.lv_message_liu_help);
		// ListView children exist only for laid-out rows, so the tall h1000dp screen set on the
		// class is what lets all seven rows count.
		assertTrue(waitFor(() -> flow.getChildCount() == 7));
		String[] words = {"订单已完成", "待评价", "订单服务中", "订单已支付", "工人已到达", "工人已接单", "订单提交成功"};
		for (int i = 0; i < 7; i++) {
			assertEquals(words[i], ((TextView) flow.getChildAt(i).findViewById(R.id.tv_order_state_name)).getText().toString());
		}
		// The newest row's icon is the selected variant, the others use normal icons;
		// getCreatedFromResId tells which resource each drawable came from.
		assertEquals(R.mipmap.complete_selected, shadowOf(((ImageView) flow.getChildAt(0).findViewById(R.id.center_image)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.evaluate_normal, shadowOf(((ImageView) flow.getChildAt(1).findViewById(R.id.center_image)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.order_normal, shadowOf(((ImageView) flow.getChildAt(6).findViewById(R.id.center_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void payNeedsAQuoteAndCancelIsFreeOrCostsAFee() throws Exception {
		loginSeedUser();
		store().move(2, 3); // the worker arrived and has not quoted yet
		OrserverProceedActivity order = start(new Intent(RuntimeEnvironment.getApplication(), OrserverProceedActivity.class)
				.putExtra("orderid", 2).putExtra("orderstate", 3));
		settle(); // the details are in: no quote, so pay is hidden
		assertFalse(order.findViewById(R.id.btn_pay).isShown());
		// performClick runs the handler even on a hidden view, which here asks the server again
		// and gets the no-quote refusal.
		order.findViewById(R.id.btn_pay).performClick(); // pay asks the server for the quote again
		assertTrue(waitForToast("工人报价单尚未提交,不可支付"));

		cancel(order, R.id.btn_cancel); // free cancellations left
		assertTrue(waitFor(order::isFinishing));
		Intent waiting = nextStarted(order);
		assertEquals(WaitOrderManagerActivity.class.getName(), waiting.getComponent().getClassName());
		assertEquals(2, waiting.getIntExtra("orderid", 0));
		assertEquals(8, store().order(2).getInt("status"));
		// hoqx counts the free cancellations used, so the first free cancel raises it from 0 to 1.
		assertEquals(1, store().user(1).getInt("hoqx"));

		store().user(1).put("hoqx", 2); // both free cancellations used
		OrserverProceedActivity quoted = open(OrserverProceedActivity.class, 3);
		assertTrue(waitFor(() -> shown(quoted).contains("总计支付")));
		cancel(quoted, R.id.btn_cancel);
		// Checking for btn_sure makes sure the latest dialog is the fee dialog and not some other
		// dialog shown earlier.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null));
		Dialog fee = ShadowDialog.getLatestDialog();
		assertTrue(shownText(fee.getWindow().getDecorView()).contains("需支付10元"));
		fee.findViewById(R.id.btn_sure).performClick();
		Intent payFee = nextStarted(quoted);
		assertEquals(UserPayActivity2.class.getName(), payFee.getComponent().getClassName());
		// The fee screen takes the amount as a string and the order id as an int.
		assertEquals("10 3", payFee.getStringExtra("money") + " " + payFee.getIntExtra("orderId", 0));
		// The order keeps status 3 because the fee has not been paid yet.
		assertEquals(3, store().order(3).getInt("status"));
	}

	@Test
	public void orderDetailsTellTheCallerWhenTheyAreIn() throws Exception {
		// A one-element array lets the lambda set the flag, since locals captured by lambdas must
		// be effectively final.
		boolean[] in = {false};
		// The returned object is filled in later; its fields are read only after the callback has
		// run.
		OrderDetails o = MainJsonUtil.requestOrderDetails(RuntimeEnvironment.getApplication(), 5, () -> in[0] = true);
		assertTrue(waitFor(() -> in[0]));
		assertEquals("洗衣机维修 5", o.getOrderTitle() + " " + o.getOrderstate());
	}

	@Test
	public void photoOpensFullScreenAtThatPhoto() throws Exception {
		loginSeedUser();
		OrserverProceedActivity order = open(OrserverProceedActivity.class, 3);
		assertTrue(waitFor(() -> shown(order).contains("张建国")));
		order.findViewById(R.id.server_order_details).performClick();
		// Tapping the second photo opens the viewer on index 1 of the two photos the order holds.
		order.findViewById(R.id.IV_image2).performClick();
		Activity photos = start(nextStarted(order));
		ViewPager pager = photos.findViewById(R.id.vp);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		// The waiting order has one photo, so the viewer opens at index 0 of one.
		WaitOrderManagerActivity wait = open(WaitOrderManagerActivity.class, 1);
		assertTrue(waitFor(() -> shown(wait).contains("厨房水龙头漏水")));
		wait.findViewById(R.id.wait_image_1).performClick();
		pager = start(nextStarted(wait)).findViewById(R.id.vp);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}
}
