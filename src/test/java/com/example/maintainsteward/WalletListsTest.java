/*
 * Robolectric tests for the wallet, coupon, evaluation and message list screens, checking shown
 * text, paging by pull-up, reloading by pull-down and empty views against the seeded store. A
 * screen is reached either by clicking through the main screen's fourth tab with fromMe, or by
 * starting it directly with an intent. Changes made to the store before a screen starts, or before
 * a pull, decide what the next load returns. failedPullUp is static and package-visible, so
 * WorkersTest reuses it on its own list.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.maintainsteward.activity.MyEvaluateListActivity;
import com.example.maintainsteward.activity.MyMessageActivity;
import com.example.maintainsteward.activity.MyVoucheActivity;
import com.example.maintainsteward.activity.MyWalletActivity;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The wallet and coupon list, my evaluations and the system messages, opened from the Me tab. */
public class WalletListsTest extends AppTestCase {

	/** Logs in, opens the Me tab and taps one of its rows; the screen it starts. */
	private <T extends Activity> T fromMe(Class<T> screen, int row) throws Exception {
		loginSeedUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(row).performClick();
		// Robolectric records the intent the main screen started but does not launch it, so the
		// recorded intent is replayed into a fresh controller to get the real screen.
		return Robolectric.buildActivity(screen, nextStarted(main)).setup().get();
	}

	private static PullToRefreshListView list(Activity a, int id) {
		return (PullToRefreshListView) a.findViewById(id);
	}

	/** The view of data row n. */
	private static View row(PullToRefreshListView p, int n) {
		ListView lv = p.getRefreshableView();
		// The pull-to-refresh list puts a header at adapter position 0, so data row n sits at
		// position n + 1. For example, row(p, 0) reads position 1.
		return lv.getAdapter().getView(n + 1, null, lv);
	}

	private static JSONObject copy(JSONObject o, String key, Object id) throws JSONException {
		// Parsing the string form builds an independent object, so the put changes only the copy
		// and never the seeded entry. put returns the copy, which lets callers chain further puts.
		return new JSONObject(o.toString()).put(key, id);
	}

	/** A pull up while the service is out of reach (nothing listens on port 1): it fails, and the list stops refreshing. */
	static void failedPullUp(PullToRefreshListView p) {
		String url = GlobalConsts.URL;
		// Nothing listens on port 1, so the connection is refused at once instead of hanging.
		GlobalConsts.URL = "http://127.0.0.1:1/Webservice/";
		// Zero retries and a zero timeout make the failure toast arrive without waiting through
		// the client's retry loop.
		HttpUtil.getClient().setMaxRetriesAndTimeout(0, 0);
		try {
			pull(p, true);
			assertTrue(waitForToast("连接服务器失败") && waitFor(() -> !p.isRefreshing()));
		} finally {
			// The restore runs in finally so a failed assertion still leaves the real URL and a
			// five-retry, 1500 ms client for the steps that follow.
			GlobalConsts.URL = url;
			HttpUtil.getClient().setMaxRetriesAndTimeout(5, 1500);
		}
	}

	/** A pull down, and the list laid out again (a pixel lower) before the reply is in. */
	static void pullDownAndRelayout(PullToRefreshListView p) {
		pull(p, false);
		ListView lv = p.getRefreshableView();
		// Moving the list one pixel down forces a layout pass while the reload is still pending.
		// The callers then check that the reply still replaces the rows.
		lv.layout(lv.getLeft(), lv.getTop() + 1, lv.getRight(), lv.getBottom() + 1);
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void walletShowsBalanceCouponTotalAndPagedCouponList() throws Exception {
		// The copies get IDs 5 to 8, so they neither collide with each other nor with the copied
		// entry.
		for (int id = 5; id <= 8; id++) store().coupons.add(copy(store().coupons.get(2), "ID", id)); // 4 more ¥5 ones
		MyWalletActivity w = fromMe(MyWalletActivity.class, R.id.rl_qianbao);
		assertTrue(waitFor(() -> shownText(w.getWindow().getDecorView()).contains("余额\n50币\n代金券\n￥55.0")));
		w.findViewById(R.id.daijinquan_list).performClick();
		MyVoucheActivity v = Robolectric.buildActivity(MyVoucheActivity.class, nextStarted(w)).setup().get();
		PullToRefreshListView p = list(v, R.id.lv_cash_coupon);
		// The first page holds five rows. The second page brings the remaining two, for seven in
		// all.
		assertTrue(waitFor(() -> rows(p) == 5));
		assertEquals("￥10\n代金券\n满50元可用\n2025-01-01 ~ 2030-12-31\n", shownText(row(p, 0)));
		assertEquals("￥20\nU享券\n满100元可用\n2025-01-01 ~ 2030-12-31\n", shownText(row(p, 1)));
		failedPullUp(p); // the next pull asks for page 2 again
		pull(p, true);
		assertTrue(waitFor(() -> rows(p) == 7));
		pull(p, true); // past the end: the rows stay
		assertTrue(waitFor(() -> !p.isRefreshing()));
		assertEquals(7, rows(p));
		// After a page that adds nothing, the list stays shown and the empty view stays hidden.
		assertTrue(shown(v, R.id.lv_cash_coupon) && !shown(v, R.id.layout_no_data_coupon));

		// Marking the first coupon used means the reload from page 1 must drop it. The ¥20 coupon
		// moves up to row 0, and the count falls back to the first page's five.
		store().coupons.get(0).put("used", 1);
		pullDownAndRelayout(p);
		assertTrue(waitFor(() -> shownText(row(p, 0)).startsWith("￥20\nU享券")));
		assertEquals(5, rows(p));
	}

	@Test
	public void couponRowsNameEachTypeAndShowWholeYuan() throws Exception {
		// An amount of 12.9 is shown as ￥12, so the fraction is cut off rather than rounded up.
		// Types 4 and 5 check the last two type names.
		store().coupons.add(copy(store().coupons.get(0), "ID", 5).put("type", 4).put("monery", 12.9));
		store().coupons.add(copy(store().coupons.get(0), "ID", 6).put("type", 5).put("monery", 8));
		loginSeedUser();
		// Started directly with flag 1, bypassing the wallet screen.
		MyVoucheActivity v = Robolectric.buildActivity(MyVoucheActivity.class, new Intent().putExtra("flag", 1)).setup().get();
		PullToRefreshListView p = list(v, R.id.lv_cash_coupon);
		assertTrue(waitFor(() -> rows(p) == 5));
		StringBuilder s = new StringBuilder();
		for (int n = 0; n < 5; n++) {
			// The first two text lines of each row are the amount and the coupon type name.
			String[] r = shownText(row(p, n)).split("\n");
			s.append(r[0]).append(r[1]).append(' ');
		}
		assertEquals("￥10代金券 ￥20U享券 ￥5U品券 ￥12U家券 ￥8U尊券 ", s.toString());
	}

	@Test
	public void listsShowTheirEmptyViewOnlyWhenNothingLoaded() throws Exception {
		// Both stores are emptied before either screen starts, so each one's first load returns
		// nothing.
		store().coupons.clear();
		store().ratings.clear();
		MyEvaluateListActivity e = fromMe(MyEvaluateListActivity.class, R.id.rl_pingjia);
		MyVoucheActivity v = Robolectric.buildActivity(MyVoucheActivity.class, new Intent().putExtra("flag", 1)).setup().get();
		assertTrue(waitFor(() -> shown(e, R.id.layout_no_data_comment) && shown(v, R.id.layout_no_data_coupon)));
		assertTrue(!shown(e, R.id.lv_evalue_list) && !shown(v, R.id.lv_cash_coupon));
	}

	@Test
	public void myEvaluationsPagedWithStarsAndPhotos() throws Exception {
		for (int id = 2; id <= 11; id++) // ten newer ones of 3 stars with two photos
			store().ratings.add(copy(store().ratings.get(0), "id", id).put("grade", 3).put("image", "images/order.png,images/order.png"));
		MyEvaluateListActivity e = fromMe(MyEvaluateListActivity.class, R.id.rl_pingjia);
		PullToRefreshListView p = list(e, R.id.lv_evalue_list);
		assertTrue(waitFor(() -> rows(p) == 10));
		assertRow(row(p, 0), R.mipmap.star_03, View.VISIBLE);
		failedPullUp(p);
		pull(p, true);
		assertTrue(waitFor(() -> rows(p) == 11));
		View seed = row(p, 10);
		assertEquals("2025051208000007\n师傅很专业，门锁换得又快又好\n2025-05-12 18:00\n", shownText(seed));
		// The seed evaluation has one star and a single photo, so its second image is GONE.
		assertRow(seed, R.mipmap.star_01, View.GONE);
		assertTrue(shown(e, R.id.lv_evalue_list) && !shown(e, R.id.layout_no_data_comment));
		pullDownAndRelayout(p);
		// A pull down reloads page 1, so the eleventh row is dropped even with the relayout in
		// between.
		assertTrue(waitFor(() -> rows(p) == 10));
	}

	private static void assertRow(View row, int stars, int secondPhoto) {
		// The drawable's shadow reports which resource it was built from, which identifies the
		// star image that was set.
		assertEquals(stars, shadowOf(((ImageView) row.findViewById(R.id.evl_xingss)).getDrawable()).getCreatedFromResId());
		// Every row checked here has at least one photo and never a third one.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_01).getVisibility());
		assertEquals(secondPhoto, row.findViewById(R.id.iv_02).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_03).getVisibility());
	}

	@Test
	public void systemMessagesPagedWithPullSayWhenNoMore() throws Exception {
		JSONObject msg = store().infos.get(5);
		// Nine copies with ids 20 to 28 push the total past one page of ten.
		for (int id = 20; id < 29; id++) store().infos.add(copy(msg, "id", id)); // 11 messages in all
		MyMessageActivity m = fromMe(MyMessageActivity.class, R.id.rl_tongzhi);
		PullToRefreshListView p = list(m, R.id.lv_message_list_view);
		assertTrue(waitFor(() -> rows(p) == 10));
		assertEquals("服务时间调整通知\n2025-05-28 09:00\n客服时间调整为8:00-22:00\n自6月1日起，客服服务时间调整为每天8:00-22:00。\n",
				shownText(row(p, 0)));
		failedPullUp(p);
		pull(p, true);
		assertTrue(waitFor(() -> rows(p) == 11));
		pull(p, true);
		// Once page 2 is loaded, a further pull up only shows this toast and adds no rows.
		assertTrue(waitForToast("没有更多消息了"));
		assertEquals(11, rows(p));
		pull(p, false);
		// A pull down resets the list to the first page of ten.
		assertTrue(waitFor(() -> rows(p) == 10));
	}
}
