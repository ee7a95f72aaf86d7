/*
 * Robolectric tests for the Find tab's map, grid and list of nearby workers, the worker profile,
 * and the followed-workers screen, all run against the seeded store. openTab logs in, builds
 * MainActivity and returns the fragment behind the clicked tab. It keeps the controller in a field
 * so the @After hook can tear that activity down. profile starts a worker's profile and waits
 * until the server's details are shown. release drives a pull listener without a touch gesture,
 * and one test runs under a German locale to check distance parsing.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.example.maintainsteward.activity.MyAtentionActivity;
import com.example.maintainsteward.activity.UserChangetypeActivity;
import com.example.maintainsteward.activity.WorkerInfoActivity;
import com.example.maintainsteward.adapter.WorkerAdapter;
import com.example.maintainsteward.bean.EvaluepteBean;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.bean.WorkerInfo;
import com.example.maintainsteward.fragment.FindFreagment;
import com.example.maintainsteward.fragment.MyselfFragment;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.MainJsonUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The Find tab (markers, grid, list, paging, relocate), the worker profile (details, evaluations, follow, book, chat)
 * and the followed workers (list, unfollow, book), with the distance, parser, follow and booking rules.
 */
public class WorkersTest extends AppTestCase {
	/**
	 * Set only by openTab. It stays null in tests that build their activities some other way,
	 * which is why destroy checks it.
	 */
	private ActivityController<MainActivity> controller;

	@After
	public void destroy() {
		// The fragment's onDestroy releases the shared nearby search, so no later test hears this one.
		if (controller != null) controller.pause().stop().destroy();
	}

	/** The release of a pull gesture: the view shows it is refreshing and its listener is told, as on release. */
	private static void release(PullToRefreshBase<?> view, boolean down) throws Exception {
		// The listener is read from the view's private field, so the test can call the same
		// callback a finished gesture reaches.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(view);
		view.setRefreshing(false);
		if (down) l.onPullDownToRefresh(view);
		else l.onPullUpToRefresh(view);
	}

	/** The logged-in main screen with the given tab clicked; the tab's fragment. */
	private <T extends Fragment> T openTab(int tab, Class<T> type) throws Exception {
		loginSeedUser();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.get().findViewById(tab).performClick();
		// The tab click attached the fragment, so the test scans the manager's fragments for the
		// requested type instead of looking one up by tag.
		for (Fragment f : controller.get().getSupportFragmentManager().getFragments())
			if (type.isInstance(f)) return type.cast(f);
		// Reached when no attached fragment has the requested type.
		throw new AssertionError("no tab " + type);
	}

	private FindFreagment openFind() throws Exception {
		return openTab(R.id.rb2, FindFreagment.class);
	}

	/** A worker's profile, as the list rows open it, once the server's details are shown. */
	private WorkerInfoActivity profile(Intent intent) {
		WorkerInfoActivity a = Robolectric.buildActivity(WorkerInfoActivity.class, intent).setup().get();
		// Text such as "3年\n" appears only once the work-years line is filled from the server's
		// reply, so it marks that the details have arrived.
		assertTrue(waitFor(() -> shownText(a.getWindow().getDecorView()).contains("年\n")));
		settle();
		return a;
	}

	private WorkerInfoActivity profile(int worker) {
		return profile(new Intent(RuntimeEnvironment.getApplication(), WorkerInfoActivity.class).putExtra("workerid", worker));
	}

	private static boolean waitForTip(String text) {
		// Compares the whole dialog text: the title, the message and the confirm button, one per
		// line.
		return waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& shownText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).equals("温馨提示\n" + text + "\n确定\n"));
	}

	private static String followText(WorkerInfoActivity a) {
		return ((TextView) a.findViewById(R.id.tv_guanzhu_state)).getText().toString();
	}

	private static AMap map(FindFreagment f) {
		return ((MapView) f.getView().findViewById(R.id.map)).getMap();
	}

	private static String centreTitle(FindFreagment f) {
		List<Marker> markers = map(f).getMapScreenMarkers();
		// The centre marker is taken to be the last one on screen. The result is null when the map
		// has no markers.
		return markers.isEmpty() ? null : markers.get(markers.size() - 1).getTitle();
	}

	@Test
	public void findTabShowsNearbyWorkersPagesAndRelocates() throws Exception {
		FindFreagment f = openFind();
		View v = f.getView();
		GridView grid = (GridView) v.findViewById(R.id.gridView);
		assertTrue(waitFor(() -> grid.getCount() > 0));
		settle();
		assertEquals("河南省郑州市金水区经三路68号", ((TextView) v.findViewById(R.id.tv_address)).getText().toString());
		// workers 1..6 are within 10 km, worker 7 is 50 km away
		assertEquals(7, map(f).getMapScreenMarkers().size());
		assertEquals("周边发现6个工人", centreTitle(f));
		String shown = shownText(v);
		// The two nearest workers lead the grid with their distance and order count. The distant
		// worker is never shown.
		assertTrue(shown, shown.contains("张建国\n0.56km\n126单\n李明\n1.14km\n87单"));
		assertFalse(shown.contains("孙涛"));

		// tv_more switches from the map layout to the list layout.
		v.findViewById(R.id.tv_more).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_layout2).getVisibility());
		PullToRefreshListView list = (PullToRefreshListView) v.findViewById(R.id.listview);
		ListView lv = list.getRefreshableView();
		idle();
		assertTrue(shownText(lv).contains("李明\n工号:U1002\n1.14km\n水电维修\n管道疏通"));
		// The list wraps its adapter to add a header, so it is unwrapped to reach the worker
		// adapter itself.
		WorkerAdapter adapter = (WorkerAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(6, adapter.getCount());
		assertEquals("刘伟", ((WorkerInfo) adapter.getItem(5)).getWorkerName());

		// With all six workers already on page 1, a pull up only toasts and adds nothing.
		pull(list, true);
		assertTrue(waitForToast("没有更多工人了"));
		assertEquals(6, adapter.getCount());
		store().worker(2).put("name", "李明亮");
		pull(list, false);
		// The pull down reloads page 1, so the renamed worker replaces the old entry in place. The
		// count stays at six instead of growing.
		assertTrue(waitFor(() -> ((WorkerInfo) adapter.getItem(1)).getWorkerName().equals("李明亮")));
		assertEquals(6, adapter.getCount());

		// left_img returns to the map: the map layout shows, the button hides, and the markers are
		// cleared until a new search puts all seven back.
		v.findViewById(R.id.left_img).performClick();
		assertEquals(View.VISIBLE, v.findViewById(R.id.ll_layout1).getVisibility());
		assertEquals(View.GONE, v.findViewById(R.id.left_img).getVisibility());
		assertEquals(0, map(f).getMapScreenMarkers().size());
		assertTrue(waitFor(() -> map(f).getMapScreenMarkers().size() == 7));
		assertEquals("周边发现6个工人", centreTitle(f));
	}

	@Test
	public void findListTakesOneFixAndRelocateLoadsThePlacesFirstPage() throws Exception {
		FindFreagment f = openFind();
		View v = f.getView();
		GridView grid = (GridView) v.findViewById(R.id.gridView);
		// The grid shows four of the six nearby workers.
		assertTrue(waitFor(() -> grid.getCount() == 4));
		settle();
		v.findViewById(R.id.tv_more).performClick();
		idle();
		pull((PullToRefreshListView) v.findViewById(R.id.listview), true);
		assertTrue(waitForToast("没有更多工人了"));
		settle();
		int toasts = ShadowToast.shownToastCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		settle();
		assertEquals(toasts, ShadowToast.shownToastCount()); // no fix, no search, no request for page 2 again
		store().worker(1).put("name", "张建军");
		v.findViewById(R.id.left_img).performClick();
		// Relocating searches again and reloads page 1, so the renamed worker appears at grid
		// position 0.
		assertTrue(waitFor(() -> ((WorkerInfo) grid.getItemAtPosition(0)).getWorkerName().equals("张建军")));
	}

	@Test
	public void nearbyIdsAndMarkerTitles() throws Exception {
		FindFreagment f = openFind();
		GridView grid = (GridView) f.getView().findViewById(R.id.gridView);
		assertTrue(waitFor(() -> grid.getCount() == 4));
		settle();
		assertEquals("周边发现6个工人", centreTitle(f));
		List<Marker> markers = map(f).getMapScreenMarkers();
		// the info window shows the centre marker's title; worker markers get an empty label
		assertEquals("周边发现6个工人", ((TextView) f.getInfoWindow(markers.get(6)).findViewById(R.id.tv_title)).getText().toString());
		assertEquals("", ((TextView) f.getInfoWindow(markers.get(0)).findViewById(R.id.tv_title)).getText().toString());

		// a failed search only clears the map
		f.onNearbyInfoSearched(null, 1);
		assertEquals(0, map(f).getMapScreenMarkers().size());
		// a search that found nobody: the centre marker says so and the server is asked for no worker
		f.onNearbyInfoSearched(null, 0);
		assertEquals(1, map(f).getMapScreenMarkers().size());
		assertEquals("周边暂未发现工人", centreTitle(f));
		// With nobody found, the grid is emptied as well.
		assertTrue(waitFor(() -> grid.getCount() == 0));
	}

	@Test
	public void profileFromMapListShowsDetailsFollowsChatsAndBooks() throws Exception {
		store().move(3, 4); // the quoted order is paid: nothing blocks a new order
		FindFreagment f = openFind();
		GridView grid = (GridView) f.getView().findViewById(R.id.gridView);
		assertTrue(waitFor(() -> grid.getCount() == 4));
		idle();
		// The fourth grid child is worker 4, the profile checked below.
		grid.getChildAt(3).performClick();
		WorkerInfoActivity a = profile(nextStarted(controller.get()));
		String shown = shownText(a.getWindow().getDecorView());
		assertTrue(shown, shown.startsWith("赵刚\nU1004\n2.91km\n接单数\n40次\n工龄\n3年\n籍贯\n河南新乡\n工种\n家电维修\n工人印象\n技术专业\n"));
		assertEquals("关注", followText(a));

		a.findViewById(R.id.danji_linear_guanzhu).performClick();
		assertTrue(waitFor(() -> "已关注".equals(followText(a))));
		// The follow is recorded in the store for user 1 and worker 4.
		assertTrue(store().follows(1, 4));

		a.findViewById(R.id.chat).performClick();
		// The chat screen is opened with the worker's chat id in the userId extra.
		assertEquals("worker4", nextStarted(a).getStringExtra("userId"));

		a.findViewById(R.id.online_order).performClick();
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		Intent types = nextStarted(a);
		assertEquals(UserChangetypeActivity.class.getName(), types.getComponent().getClassName());
		// Booking opens the type chooser and finishes the profile.
		assertTrue(a.isFinishing());
		UserChangetypeActivity t = Robolectric.buildActivity(UserChangetypeActivity.class, types).setup().get();
		GridView typeGrid = (GridView) t.findViewById(R.id.gv_main_page);
		assertTrue(waitFor(() -> typeGrid.getCount() == 1));
		// The chooser offers only the worker's own trade.
		assertEquals("家电维修", ((HomeItem) typeGrid.getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void evaluationsPageWithPull() throws Exception {
		loginSeedUser();
		for (int i = 1; i <= 12; i++)
			store().ratings.add(new JSONObject(store().ratings.get(0).toString()).put("id", 100 + i).put("worker", 4).put("nurscontent", "评价" + i));
		WorkerInfoActivity a = profile(4);
		ListView list = (ListView) a.findViewById(R.id.lv_worker_evaluate_list);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 10));
		// The newest evaluation comes first on page 1.
		assertEquals("评价12", ((EvaluepteBean) list.getAdapter().getItem(0)).getContent());
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) a.findViewById(R.id.scrollview);
		// A pull-up release loads page 2, and its last two evaluations are appended.
		release(scroll, false);
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 12));
		assertEquals("评价1", ((EvaluepteBean) list.getAdapter().getItem(11)).getContent());
		// A pull-down release reloads page 1 and shrinks the list back to ten, even when a
		// relayout happens before the reply.
		release(scroll, true);
		list.layout(list.getLeft(), list.getTop() + 1, list.getRight(), list.getBottom() + 1); // laid out lower before page 1 is in
		assertTrue(waitFor(() -> list.getAdapter().getCount() == 10));
	}

	@Test
	public void followStates() throws Exception {
		loginSeedUser();
		WorkerInfoActivity a = profile(1);
		// not followed: a tap follows, on the server too
		a.findViewById(R.id.danji_linear_guanzhu).performClick();
		assertTrue(waitFor(() -> "已关注".equals(followText(a))));
		assertTrue(store().follows(1, 1));
		// followed: a tap changes nothing
		a.findViewById(R.id.danji_linear_guanzhu).performClick();
		// a profile opened on a followed worker says so
		WorkerInfoActivity b = profile(3);
		assertTrue(waitFor(() -> "已关注".equals(followText(b))));
		assertEquals("已关注", followText(a));
		// The second tap on the followed profile left both its label and the stored follow
		// unchanged.
		assertTrue(store().follows(1, 1));
	}

	@Test
	public void bookingBranches() throws Exception {
		loginSeedUser();
		// Worker 2's booking is blocked by the user's quoted, unpaid order.
		profile(2).findViewById(R.id.online_order).performClick();
		assertTrue(waitForTip("您有工人已报价但未支付的订单，请先完成支付后再下单"));
		// Once that order is paid, the next two bookings reach the workers' own states: worker 1
		// is busy and worker 6 is resting.
		store().move(3, 4);
		profile(1).findViewById(R.id.online_order).performClick();
		assertTrue(waitForTip("抱歉，师傅正在忙碌的服务中，暂时不能接受您的预约！"));
		profile(6).findViewById(R.id.online_order).performClick();
		assertTrue(waitForTip("该工人正在休息，暂时无法接单"));
	}

	@Test
	@Config(qualifiers = "de")
	public void mapWorkerDistancesInACommaLocale() throws Exception {
		WorkerInfo near = new WorkerInfo();
		near.setWorkeID(1);
		near.setWorkerlong(1234.9);
		JSONArray ary = new JSONArray("[{id:1,name:a,icon:'',type:'',grade:5,pingjia:'',nickname:'',hxloginname:''}]");
		// Under the de locale, decimals are written with a comma. The matched worker's 1234.9
		// still comes back as the number 1.23.
		assertEquals(1.23, MainJsonUtil.getWorkerMapList(ary, Arrays.asList(near)).get(0).getWorkerlong(), 0);
	}

	@Test
	public void followedWorkersFromMeUnfollowAndBook() throws Exception {
		// Logs in, opens the Me tab and taps its followed-workers row.
		openTab(R.id.rb4, MyselfFragment.class).getView().findViewById(R.id.rl_guanzhu).performClick();
		MyAtentionActivity a = Robolectric.buildActivity(MyAtentionActivity.class, nextStarted(controller.get())).setup().get();
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.my_atention_list)).getRefreshableView();
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 4));
		idle();
		// Child 0 is the list's header, so the first followed worker is child 1.
		assertEquals("李明\n工号:U1002\n水电维修\n管道疏通\n预约\n取消关注\n", shownText(lv.getChildAt(1)));
		assertEquals("王强\n工号:U1003\n门窗维修\n灯具安装\n预约\n取消关注\n", shownText(lv.getChildAt(2)));

		lv.getChildAt(1).findViewById(R.id.tv_cancel).performClick();
		assertTrue(waitForToast("已取消关注"));
		// Unfollowing removes the follow in the store and then drops the row locally, so 王强 moves
		// up to child 1.
		assertFalse(store().follows(1, 2));
		idle();
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(shownText(lv.getChildAt(1)).startsWith("王强"));

		lv.getChildAt(1).findViewById(R.id.tv_yuyue).performClick();
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		assertEquals(UserChangetypeActivity.class.getName(), nextStarted(a).getComponent().getClassName());
		// Booking stores the worker's id in the shared GlobalConsts.workerid before opening the
		// type chooser.
		assertEquals(3, GlobalConsts.workerid);
	}

	@Test
	public void followedWorkersRestingPagingAndEmpty() throws Exception {
		loginSeedUser();
		// Adds the resting worker 6 to the follows, making five.
		store().follows.add(new JSONObject().put("vipuser", 1).put("worker", 6));
		MyAtentionActivity a = Robolectric.buildActivity(MyAtentionActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.my_atention_list);
		ListView lv = list.getRefreshableView();
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 5));
		idle();
		lv.getChildAt(3).findViewById(R.id.tv_yuyue).performClick();
		assertTrue(waitForToast("工人未上班"));
		// The resting worker's row only toasts and starts no screen.
		assertEquals(null, nextStarted(a));

		WalletListsTest.failedPullUp(list);
		pull(list, true); // page 2 is empty: the list stays
		assertTrue(waitFor(() -> !list.isRefreshing()));
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.layout_no_data_comment).getVisibility());

		store().follows.clear();
		pull(list, false);
		// With no follows left, the pull-down reload shows the empty view and hides the list.
		assertTrue(waitFor(() -> a.findViewById(R.id.layout_no_data_comment).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("暂无关注\n", shownText(a.findViewById(R.id.layout_no_data_comment)));
	}
}
