/*
 * Exercises the Orders tab: the ongoing and finished pages with their status texts, stars and open
 * targets, paging by ten through pull gestures, the reload on a cancel push, the empty view and a
 * recycled row. ordersTab opens the tab, list takes a page's list out of the child fragment the
 * pager adapter tagged, and row waits for a row with a given text. The lists of a destroyed
 * activity must ignore later pushes.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.example.maintainsteward.activity.EvaluateOrderActivity;
import com.example.maintainsteward.activity.OrserverProceedActivity;
import com.example.maintainsteward.activity.WaitOrderManagerActivity;
import com.example.maintainsteward.adapter.OrderjxStart;
import com.example.maintainsteward.bean.OrderDetails;
import com.example.maintainsteward.fragment.OrderFragment;
import com.example.maintainsteward.view.StarBarView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The Orders tab, its ongoing and finished lists. A tall screen shows every row. */
@Config(qualifiers = "h1000dp")
public class OrderListsTest extends AppTestCase {

	/** The main screen with the Orders tab open on its ongoing (0) or finished (1) page. */
	static MainActivity ordersTab(int page) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb3).performClick();
		// rb001 and rb101 pick the ongoing and finished pages; idle lets both clicks take effect.
		main.findViewById(page == 0 ? R.id.rb001 : R.id.rb101).performClick();
		idle();
		return main;
	}

	/** The pull-to-refresh list of a page (0 ongoing, 1 finished) of the Orders tab. */
	static PullToRefreshListView list(MainActivity main, int page) {
		// The tag follows the format FragmentPagerAdapter gives its page fragments,
		// android:switcher:<pager id>:<position>, so the page is found in OrderFragment's child
		// manager; null is returned if no OrderFragment is attached.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof OrderFragment) return (PullToRefreshListView) f.getChildFragmentManager()
					.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page).getView().findViewById(R.id.listView);
		return null;
	}

	/** The shown row of the list with this text, once the list has it. */
	static View row(PullToRefreshListView list, String text) {
		ListView lv = list.getRefreshableView();
		View[] found = new View[1];
		// Waits up to 10 s for a laid-out child whose text contains the given text; the assignment
		// inside the return keeps the row and ends the wait, and null stays on timeout.
		waitFor(() -> {
			for (int i = 0; i < lv.getChildCount(); i++)
				if (shownText(lv.getChildAt(i)).contains(text)) return (found[0] = lv.getChildAt(i)) != null;
			return false;
		});
		return found[0];
	}

	@Test
	public void ongoingOrdersShowTheirStatusAndOpenByStatus() throws Exception {
		loginSeedUser();
		MainActivity main = ordersTab(0);
		PullToRefreshListView list = list(main, 0);
		// Seed orders 1 to 5 with their names and the status texts expected for them, in id order.
		String[][] orders = {{"更换水龙头", "待接单"}, {"空调维修", "已接单"}, {"水管维修", "已到达"}, {"电路检修", "已支付"}, {"洗衣机维修", "服务中"}};
		for (int id = 1; id <= 5; id++) {
			View row = row(list, orders[id - 1][0]);
			assertTrue(shownText(row).contains(orders[id - 1][1]));
			row.performClick();
			Intent started = nextStarted(main);
			// Order 1, still waiting for a worker, opens the waiting screen; the others open the
			// in-progress screen, whose order state equals the id for these seed orders.
			assertEquals((id == 1 ? WaitOrderManagerActivity.class : OrserverProceedActivity.class).getName(), started.getComponent().getClassName());
			assertEquals(id, started.getIntExtra("orderid", 0));
			if (id > 1) assertEquals(id, started.getIntExtra("orderstate", 0));
		}
		assertEquals(5, rows(list));
	}

	@Test
	public void aRowRecycledFromACancelledOrderShowsAnEvaluatedOne() {
		OrderDetails cancelled = new OrderDetails(), rated = new OrderDetails();
		cancelled.setOrderstate(8);
		rated.setOrderstate(7);
		OrderjxStart adapter = new OrderjxStart(RuntimeEnvironment.getApplication());
		adapter.setlist(Arrays.asList(cancelled, rated));
		// The row built for the cancelled order is passed back as convertView, so the rated
		// order's row must undo what the cancelled state changed.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertTrue(shownText(row), shownText(row).contains("已评价") && row.findViewById(R.id.tv_xiangqing).getVisibility() == View.VISIBLE);
	}

	@Test
	public void ongoingListPagesByTenAndPullDownReloadsTheFirstPage() throws Exception {
		loginSeedUser();
		// Seven copies of order 1 with ids 20 to 26 bring the ongoing list to twelve: ten on page
		// one, two on page two.
		for (int id = 20; id < 27; id++) store().orders.add(new JSONObject(store().order(1).toString()).put("id", id).put("potion", "单" + id));
		MainActivity main = ordersTab(0);
		PullToRefreshListView list = list(main, 0);
		// Waits until 单26 is shown, that is, until page one has loaded.
		row(list, "单26");
		assertEquals(10, rows(list));
		pull(list, true); // to the end of the list and further: the next page
		assertTrue(waitFor(() -> rows(list) == 12));
		store().move(26, 8); // cancelled: the push reloads page 1
		RatingAndPushTest.push(MainActivity.class, RatingAndPushTest.msg("quxiaoorder", 26));
		assertTrue(waitFor(() -> rows(list) == 10 && !shownText(list).contains("单26")));
		pull(list, true);
		// Page two now holds one order, since order 26 left the ongoing states.
		assertTrue(waitFor(() -> rows(list) == 11));
		// Order 25 changes only on the server; the pull down must fetch it again for the row to
		// show 已接单.
		store().move(25, 2);
		pull(list, false); // to the top and further: page 1 again
		assertTrue(waitFor(() -> rows(list) == 10 && shownText(row(list, "单25")).contains("已接单")));
	}

	@Test
	public void closedListsTakeNoMoreOrderEvents() throws Exception {
		loginSeedUser();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		PullToRefreshListView on = list(c.get(), 0), over = list(c.get(), 1);
		// Seed data: five ongoing and three finished orders.
		assertTrue(waitFor(() -> rows(on) == 5 && rows(over) == 3));
		c.pause().stop().destroy(); // e.g. at a log out
		store().orders.clear();
		RatingAndPushTest.push(MainActivity.class, RatingAndPushTest.msg("quxiaoorder", 1));
		// settle waits until every request sent has been answered, so unchanged counts show that
		// no reload happened.
		settle();
		assertEquals(5 + 3, rows(on) + rows(over));
	}

	@Test
	public void noOrdersShowTheEmptyView() throws Exception {
		loginSeedUser();
		store().orders.clear();
		MainActivity main = ordersTab(0);
		for (int page = 0; page < 2; page++) {
			// Each list's parent also holds the empty view, whose text is checked.
			View tab = (View) list(main, page).getParent();
			assertTrue(waitFor(() -> shownText(tab).contains("暂无订单")));
		}
	}

	@Test
	public void finishedOrdersShowStarsRateAndOpenByStatus() throws Exception {
		loginSeedUser();
		// A copy of order 7 with grade 0, to check the lowest star count shown.
		store().orders.add(new JSONObject(store().order(7).toString()).put("id", 30).put("potion", "旧单").put("pjdengji", 0));
		MainActivity main = ordersTab(1);
		PullToRefreshListView list = list(main, 1);
		View rated = row(list, "门锁更换"), unrated = row(list, "旧单"), toRate = row(list, "下水道疏通"), cancelled = row(list, "吊灯安装");
		StarBarView stars = rated.findViewById(R.id.sbv_starbar);
		assertTrue(shownText(rated).contains("已完成") && stars.isShown());
		assertEquals(5, stars.getStarRating(), 0);
		assertEquals(1, ((StarBarView) unrated.findViewById(R.id.sbv_starbar)).getStarRating(), 0); // grade 0 shows one star
		assertTrue(shownText(toRate).contains("待评价") && !toRate.findViewById(R.id.sbv_starbar).isShown());
		assertTrue(shownText(cancelled).contains("已取消") && !shownText(cancelled).contains("去评价"));

		toRate.findViewById(R.id.tv_pingjia).performClick();
		Intent rate = nextStarted(main);
		assertEquals(EvaluateOrderActivity.class.getName(), rate.getComponent().getClassName());
		// The rate intent carries order 6's id, its worker and its texts.
		assertEquals(6, rate.getIntExtra("orderid", 0));
		assertEquals(2, rate.getIntExtra("workerid", 0));
		assertEquals("2025052008000006 下水道疏通 李明", rate.getStringExtra("ordernum") + " " + rate.getStringExtra("service") + " " + rate.getStringExtra("worker_name"));

		// A cancelled order opens the waiting screen, and a finished one the in-progress screen
		// with its state.
		cancelled.performClick();
		Intent started = nextStarted(main);
		assertEquals(WaitOrderManagerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(8, started.getIntExtra("orderid", 0));
		rated.performClick();
		started = nextStarted(main);
		assertEquals(OrserverProceedActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(7, started.getIntExtra("orderstate", 0));
	}
}
