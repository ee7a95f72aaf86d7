/*
 * Tests the pay screens against the seeded store: paying order 3 with or without a coupon through
 * Alipay or WeChat, paying a cancellation fee, and tipping a worker. payScreen builds the pay
 * screen with the same extras the order-in-progress screen hands on, and picker and pick drive the
 * coupon picker it opens. Two Robolectric shadows, switched on per test through @Config, replace
 * the Alipay pay call and the WeChat API factory. Their static fields carry the answer in and the
 * request out, so a test sets or clears them before acting. Payments, tips and coupon use are
 * checked in store() after each tap.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.maintainsteward.activity.DaShangActivity;
import com.example.maintainsteward.activity.EvaluateOrderActivity;
import com.example.maintainsteward.activity.MyVoucheActivity;
import com.example.maintainsteward.activity.OrderpaySuccessActivity;
import com.example.maintainsteward.activity.OrserverProceedActivity;
import com.example.maintainsteward.activity.UserPayActivity;
import com.example.maintainsteward.activity.UserPayActivity2;
import com.example.maintainsteward.bean.OrderDetails;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** Paying an order, paying a cancellation fee and tipping a worker. */
public class PayTest extends AppTestCase {

	/** Test code only: Alipay's pay task answers with this status instead of the stand-in's unpaid one. */
	@Implements(PayTask.class)
	public static class AlipayAnswer {
		/**
		 * Set by the test before it taps pay; pay reads it on each call.
		 */
		static String status;

		@Implementation
		protected String pay(String orderInfo, boolean showLoading) {
			// Builds a result in the brace-delimited key=value form that the Alipay SDK's result
			// string uses, with only the status filled in.
			return "resultStatus={" + status + "};memo={};result={}";
		}
	}

	/** Test code only: WeChat is installed and keeps the pay request it is handed; nothing is paid. */
	@Implements(WXAPIFactory.class)
	public static class WechatInstalled {
		/**
		 * Holds the last PayReq passed to sendReq; tests clear it to null before waiting for a new
		 * one.
		 */
		static PayReq sent;

		@Implementation
		protected static IWXAPI createWXAPI(Context context, String appId) {
			// A dynamic proxy stands for the whole IWXAPI interface: sendReq stores the request
			// and answers true, any method whose name starts with "is" answers true (so WeChat
			// counts as installed and supported), and every other method answers false.
			return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
					(api, m, args) -> m.getName().equals("sendReq") ? (sent = (PayReq) args[0]) != null : m.getName().startsWith("is"));
		}
	}

	/** The pay screen of order 3 (quoted ¥102 by worker 1) with the extras OrserverProceedActivity hands on. */
	private UserPayActivity payScreen() throws Exception {
		// Order 3's fields are copied from the store so the breakdown on screen matches what the
		// server would report.
		loginSeedUser();
		JSONObject q = store().order(3);
		OrderDetails o = new OrderDetails();
		o.setOrderID(3);
		o.setWorkerID(q.getInt("nursing"));
		o.setHejimoney(q.getDouble("hejimoney"));
		o.setGuide_price(q.getString("guide_price"));
		o.setMyprice(q.getString("myprice"));
		o.setWeixian(q.getString("weixian"));
		o.setOthemoney(q.getString("othemoney"));
		o.setYiwaibaoxian(q.getString("yiwaibaoxian"));
		// "aliayMoney" is the extra key the pay screen reads, spelled as it is.
		Intent i = new Intent().putExtra("aliayMoney", o.getHejimoney()).putExtra("orderinfos", o);
		UserPayActivity pay = Robolectric.buildActivity(UserPayActivity.class, i).setup().get();
		// settle lets the coupon lookup finish, so the coupon row shows whether a coupon can be
		// used.
		settle();
		return pay;
	}

	/** Taps the coupon row of the pay screen; the picker it opens, with its list loaded. */
	private static MyVoucheActivity picker(UserPayActivity pay) {
		pay.findViewById(R.id.daijinquan_pay).performClick();
		MyVoucheActivity v = Robolectric.buildActivity(MyVoucheActivity.class, nextStarted(pay)).setup().get();
		settle();
		return v;
	}

	/** Taps the coupon in row n (the pull-to-refresh header is row 0 of the list). */
	private static void pick(MyVoucheActivity v, int n) {
		ListView lv = ((PullToRefreshListView) v.findViewById(R.id.lv_cash_coupon)).getRefreshableView();
		// Position n + 1 skips the header row; the view argument can be null and the id 0 because
		// the tap only needs a position.
		lv.performItemClick(null, n + 1, 0);
		// Picking a coupon posts its result back to the pay screen, so the looper must run before
		// the totals are read.
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void payOrderWithCouponAlipayAnswersUnpaid() throws Exception {
		UserPayActivity pay = payScreen();
		// The breakdown has labour 50 + materials 20 + repair 30 + insurance 2 + other 0 = 102,
		// with no coupon applied yet.
		assertTrue(shownText(pay.getWindow().getDecorView()).contains("订单金额\n￥102.0\n人工费\n￥50.00\n材料费\n￥20.00\n"
				+ "维修费\n￥30.00\n意外保险费\n￥2.00\n其他费用\n￥0.00\n代金券\n有可用代金券\n￥0\n合计\n￥102.0"));
		MyVoucheActivity v = picker(pay);
		String rows = shownText(v.getWindow().getDecorView());
		// usable on the ¥82 without materials: ¥10 (from 50) and ¥5, not ¥20 (from 100)
		assertTrue(rows, rows.contains("￥10\n代金券") && rows.contains("￥5\nU品券") && !rows.contains("U享券"));
		// Row 0 is the ¥10 coupon, so the total drops from 102 to 92.00.
		pick(v, 0);
		assertTrue(v.isFinishing());
		assertEquals("￥10.0", text(pay, R.id.tv_youhuijin));
		assertEquals("￥92.00", text(pay, R.id.heji_money));

		pay.findViewById(R.id.btn_user_pay_order).performClick();
		assertTrue(waitForToast("支付失败"));
		JSONObject p = store().payments.get(0);
		// The store keeps each pay request: the Alipay record call for order 3 with 92.00 and
		// coupon id 1.
		assertEquals("addzfbjilu 3 92.00 1", p.get("method") + " " + p.get("orderid") + " " + p.get("money") + " " + p.get("Cashcouponid"));
		// An unpaid answer leaves the order at status 3, and no other screen is started.
		assertEquals(3, store().order(3).getInt("status"));
		assertNull(nextStarted(pay));

		// Switching to WeChat with no WeChat installed stops at a toast, so the store still holds
		// only the one earlier payment.
		pay.findViewById(R.id.weixin_lienar).performClick();
		pay.findViewById(R.id.btn_user_pay_order).performClick();
		assertEquals("请安装微信后支付", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(1, store().payments.size());
	}

	@Test
	@Config(shadows = AlipayAnswer.class, instrumentedPackages = "com.alipay.sdk.app", qualifiers = "de") // a comma locale
	public void paidAnswerMarksOrderPaidThenSuccessScreenFollowsAndContinues() throws Exception {
		// The status this test treats as paid; the assertions that follow check its effect.
		AlipayAnswer.status = "9000";
		UserPayActivity pay = payScreen();
		pick(picker(pay), 0);
		pay.findViewById(R.id.btn_user_pay_order).performClick();
		// On success the screen starts the next activity, so the test waits for that start rather
		// than for a toast.
		assertTrue(waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
		JSONObject o = store().order(3);
		// Even with the comma-decimal "de" locale the amount is stored as 92.00 with a dot.
		assertEquals("4 92.00 1", o.get("status") + " " + o.get("paymoney") + " " + o.get("Cashcouponid"));
		assertEquals(1, store().coupons.get(0).getInt("used"));
		assertTrue(pay.isFinishing());

		Intent success = nextStarted(pay);
		OrderpaySuccessActivity ok = Robolectric.buildActivity(OrderpaySuccessActivity.class, success).setup().get();
		settle();
		ok.findViewById(R.id.btn_guanzhu).performClick();
		assertTrue(waitForToast("关注成功"));
		assertTrue(store().follows(1, 1));

		// A second success screen from the same intent finds the worker already followed and says
		// so.
		OrderpaySuccessActivity again = Robolectric.buildActivity(OrderpaySuccessActivity.class, success).setup().get();
		settle();
		again.findViewById(R.id.btn_guanzhu).performClick();
		assertEquals("该工人信息已关注", ShadowToast.getTextOfLatestToast());
		// btn_fabu leads back to order 3's in-progress screen.
		again.findViewById(R.id.btn_fabu).performClick();
		Intent order = nextStarted(again);
		assertEquals(OrserverProceedActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(3, order.getIntExtra("orderid", 0));
	}

	@Test
	public void couponAboveOrderTotalIsRefusedEqualOneTaken() throws Exception {
		JSONObject seed = store().coupons.get(2); // ¥5, no minimum
		// Copies of the ¥5 coupon worth 150 and 102 land after the seeded usable coupons, at rows
		// 2 and 3.
		store().coupons.add(new JSONObject(seed.toString()).put("ID", 5).put("monery", 150));
		store().coupons.add(new JSONObject(seed.toString()).put("ID", 6).put("monery", 102));
		UserPayActivity pay = payScreen();
		MyVoucheActivity v = picker(pay);
		// 150 is more than the 102 order total, so it is refused and the picker stays open with
		// the total unchanged.
		pick(v, 2);
		assertEquals("优惠券金额不能大于订单金额!", ShadowToast.getTextOfLatestToast());
		assertFalse(v.isFinishing());
		assertEquals("￥102.0", text(pay, R.id.heji_money));
		// A coupon equal to the total is taken, bringing the total to 0.00.
		pick(v, 3);
		assertTrue(v.isFinishing());
		assertEquals("￥102.0", text(pay, R.id.tv_youhuijin));
		assertEquals("￥0.00", text(pay, R.id.heji_money));
	}

	@Test
	public void noUsableCouponSaysSoAndOpensNoPicker() throws Exception {
		// With every coupon marked used, the pay screen says none is usable and its coupon row
		// opens nothing.
		for (JSONObject c : store().coupons) c.put("used", 1);
		UserPayActivity pay = payScreen();
		assertEquals("无可用代金券", text(pay, R.id.tv_isHave));
		pay.findViewById(R.id.daijinquan_pay).performClick();
		assertEquals("您暂时没有可用的优惠券!", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted(pay));
	}

	@Test
	public void cancellationFeeRecordsAttemptWithReasonAndSaysUnpaid() throws Exception {
		loginSeedUser();
		// Extras as the order screen passes them: fee as a string, order id and the cancel reason.
		Intent i = new Intent().putExtra("money", "10").putExtra("orderId", 2).putExtra("reason", "师傅迟迟未到");
		UserPayActivity2 fee = Robolectric.buildActivity(UserPayActivity2.class, i).setup().get();
		fee.findViewById(R.id.btn_pay).performClick();
		assertTrue(waitForToast("支付失败"));
		JSONObject p = store().payments.get(0);
		// The fee request sends the reason as qxwhy, along with the order and the amount.
		assertEquals("getqxorderzfzfb 2 10 师傅迟迟未到", p.get("method") + " " + p.get("orderid") + " " + p.get("money") + " " + p.get("qxwhy"));
		// A failed fee payment leaves the screen open so the user can try again.
		assertFalse(fee.isFinishing());

		fee.findViewById(R.id.weixin_lienar).performClick();
		fee.findViewById(R.id.btn_pay).performClick();
		assertEquals("请安装微信后支付", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(1, store().payments.size());
	}

	@Test
	@Config(shadows = WechatInstalled.class, instrumentedPackages = "com.tencent.mm.sdk.openapi")
	public void wechatIsHandedTheRequestTheServerSigned() throws Exception {
		UserPayActivity pay = payScreen();
		pay.findViewById(R.id.weixin_lienar).performClick();
		pay.findViewById(R.id.btn_user_pay_order).performClick();
		assertTrue(waitFor(() -> WechatInstalled.sent != null));
		// The request handed to WeChat carries the sign that the store returned for this payment.
		assertEquals(store().payments.get(0).getString("sign"), WechatInstalled.sent.sign);
		// The timestamp is in seconds and must be within 60 of the test's own clock.
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(WechatInstalled.sent.timeStamp), 60); // seconds

		// Cleared so the next waitFor sees only the fee screen's request.
		WechatInstalled.sent = null;
		Intent i = new Intent().putExtra("money", "10").putExtra("orderId", 2).putExtra("reason", "师傅迟迟未到");
		UserPayActivity2 fee = Robolectric.buildActivity(UserPayActivity2.class, i).setup().get();
		fee.findViewById(R.id.weixin_lienar).performClick();
		fee.findViewById(R.id.btn_pay).performClick();
		assertTrue(waitFor(() -> WechatInstalled.sent != null));
		assertEquals(store().payments.get(1).getString("sign"), WechatInstalled.sent.sign);
		assertEquals(System.currentTimeMillis() / 1000, Long.parseLong(WechatInstalled.sent.timeStamp), 60);
	}

	/** The tip screen as the rate screen of order 6 (worker 2) opens it. */
	private DaShangActivity tipScreen() throws Exception {
		loginSeedUser();
		// The rate screen for order 6 and worker 2 opens the tip screen with these ids.
		Intent i = new Intent().putExtra("orderid", 6).putExtra("workerid", 2);
		EvaluateOrderActivity rate = Robolectric.buildActivity(EvaluateOrderActivity.class, i).setup().get();
		rate.findViewById(R.id.btn_dashang).performClick();
		return Robolectric.buildActivity(DaShangActivity.class, nextStarted(rate)).setup().get();
	}

	@Test
	public void tipTwentyQuickSecondTapSendsNothingMore() throws Exception {
		DaShangActivity tip = tipScreen();
		tip.findViewById(R.id.dashang_radioButton2).performClick();
		tip.findViewById(R.id.btn_login_dashang).performClick();
		// A second quick tap still leaves exactly one tip in the store.
		tip.findViewById(R.id.btn_login_dashang).performClick();
		assertTrue(waitForToast("打赏成功"));
		assertTrue(tip.isFinishing());
		settle();
		assertEquals(1, store().tips.size());
		assertEquals("2 20.0", store().tips.get(0).get("workerid") + " " + store().tips.get(0).get("money"));
		// The balance of user 1 after the 20 tip.
		assertEquals(30, store().user(1).getInt("balance"));
	}

	@Test
	public void tipRefusedByServerIsShownAndScreenStays() throws Exception {
		// A balance of 25 is too small for the third amount, so the server refuses and no tip is
		// stored.
		store().user(1).put("balance", 25);
		DaShangActivity tip = tipScreen();
		tip.findViewById(R.id.dashang_radioButton3).performClick();
		tip.findViewById(R.id.btn_login_dashang).performClick();
		assertTrue(waitForToast("余额不足，打赏失败"));
		assertFalse(tip.isFinishing());
		assertTrue(store().tips.isEmpty());
	}
}
