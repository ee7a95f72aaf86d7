/*
 * Checks the home tab against the stub web service: banners, type pages with one lit dot per page,
 * the district's hot services, the repair message box, the hot news list and a type's service
 * items. Each test seeds the store, builds MainActivity through startHome and follows the intents
 * it starts into the activities built from them. Logged out, every tap must lead to the login
 * screen without storing anything.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.activity.HotServerListActivity;
import com.example.maintainsteward.activity.PostYourWantActivity;
import com.example.maintainsteward.activity.UserChangeTwoActivity;
import com.example.maintainsteward.activity.WebShowActivity;
import com.example.maintainsteward.adapter.GridViewAdapter;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home tab, the repair message, hot news and a type's service items. */
public class HomeTest extends AppTestCase {
	/**
	 * Set by startHome; pager() looks views up in it, so startHome must run before pager is used.
	 */
	private MainActivity main;

	/** Starts the app and waits for the banners, the type pages, the district and its hot services. */
	private MainActivity startHome() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home data arrives asynchronously, so the test waits until both pagers have adapters
		// and the hot grid holds at least one item.
		assertTrue(waitFor(() -> pager(R.id.vp).getAdapter() != null && pager(R.id.adv_pager).getAdapter() != null
				&& ((GridView) main.findViewById(R.id.gv_hot)).getAdapter().getCount() > 0));
		return main;
	}

	private ViewPager pager(int id) {
		return (ViewPager) main.findViewById(id);
	}

	private static String started(Activity a) {
		return nextStarted(a).getComponent().getClassName();
	}

	/**
	 * Appends types with ids from to to, both inclusive, each with no service items; 9 to 17 adds
	 * nine.
	 */
	private void addTypes(int from, int to) throws JSONException {
		for (int i = from; i <= to; i++)
			store().types.add(new JSONObject().put("id", i).put("typename", "类型" + i).put("icon", "images/type.png").put("items", new JSONArray()));
	}

	/**
	 * Returns the index of the only dot drawn with the lit image, fails if a second one is lit,
	 * and gives -1 if none is.
	 */
	private static int litDot(ViewGroup dots) {
		int lit = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.type_point) {
				assertEquals(-1, lit);
				lit = i;
			}
		}
		return lit;
	}

	@Test
	public void homeShowsBannersTypePagesWithDotsAndTheDistrictsHotServices() throws Exception {
		// Types 9 to 17 are added so that, together with the seeded ones, the type pager needs
		// three pages and the last page holds 类型17.
		addTypes(9, 17);
		startHome();
		assertEquals("金水区", ((TextView) main.findViewById(R.id.tv_location)).getText().toString());
		String shown = shownText(main.findViewById(R.id.gv_hot));
		assertTrue(shown.contains("夏季空调清洗特惠") && shown.contains("下水道堵塞怎么办"));
		assertFalse(shown.contains(store().infos.get(4).getString("Infotitle"))); // 二七区
		assertEquals(3, pager(R.id.vp).getAdapter().getCount());
		ViewGroup dots = main.findViewById(R.id.viewPoints);
		assertEquals(3, dots.getChildCount());
		assertEquals(0, litDot(dots));
		// Paging to the last type page must move the lit dot to index 2.
		pager(R.id.vp).setCurrentItem(2);
		idle();
		assertEquals(2, litDot(dots));
		assertTrue(shownText(pager(R.id.vp)).contains("类型17"));

		assertEquals(2, pager(R.id.adv_pager).getAdapter().getCount());
		// The login happens only now, so the banner tap below opens the article instead of the
		// login screen.
		loginSeedUser();
		pager(R.id.adv_pager).getChildAt(0).performClick();
		Intent article = nextStarted(main);
		assertEquals(WebShowActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1, article.getIntExtra("id", 0));
		assertEquals(1, article.getIntExtra("typeid", 0));
	}

	@Test
	public void loggedOutHomeTapsOpenTheLoginScreen() {
		startHome();
		pager(R.id.adv_pager).getChildAt(0).performClick();
		assertEquals(LoginActiviy.class.getName(), started(main));
		((EditText) main.findViewById(R.id.homet_editie)).setText("水管漏水");
		main.findViewById(R.id.tv_fabu).performClick();
		assertEquals(LoginActiviy.class.getName(), started(main));
		((GridView) pager(R.id.vp).getChildAt(0)).getChildAt(0).performClick();
		assertEquals(LoginActiviy.class.getName(), started(main));
		// None of the logged-out taps, including the one on the first type of the first grid page,
		// put a message in the store.
		assertTrue(store().messages.isEmpty());
	}

	@Test
	public void gridPagerCountsPagesAndItemsPerPage() throws Exception {
		List<HomeItem> items = new ArrayList<>();
		for (int i = 0; i < 17; i++) items.add(new HomeItem("", "t" + i, i));
		// At eight per page, 17 items give counts 8, 8 and 1, and page 2 starts with item 16; with
		// no types at all the pager has no pages and no dots.
		int[] counts = new int[3];
		for (int p = 0; p < 3; p++) counts[p] = new GridViewAdapter(RuntimeEnvironment.getApplication(), items, p).getCount();
		assertEquals("[8, 8, 1]", Arrays.toString(counts));
		assertEquals("t16", ((HomeItem) new GridViewAdapter(RuntimeEnvironment.getApplication(), items, 2).getItem(0)).getTitle());

		store().types.clear();
		startHome();
		assertEquals(0, pager(R.id.vp).getAdapter().getCount());
		assertEquals(0, ((ViewGroup) main.findViewById(R.id.viewPoints)).getChildCount());
	}

	@Test
	public void repairMessageIsSentShownAndCleared() throws Exception {
		loginSeedUser();
		GlobalConsts.USER_PHONE = "13800138000"; // as the login sets it
		startHome();
		EditText box = main.findViewById(R.id.homet_editie);
		main.findViewById(R.id.tv_fabu).performClick();
		// An empty box is refused with a toast, and nothing is stored.
		assertTrue(waitForToast("请输入你要维修的项目"));
		assertTrue(store().messages.isEmpty());
		box.setText("厨房水龙头漏水");
		main.findViewById(R.id.tv_fabu).performClick();
		// Success is reported in a dialog, whose text is read from its decor view.
		assertTrue(waitFor(() -> shownText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("留言成功，客服将尽快与您联系")));
		assertEquals("", box.getText().toString());
		JSONObject m = store().messages.get(0);
		assertEquals("厨房水龙头漏水", m.getString("mess"));
		// The stored message carries the logged-in user id and the phone set above.
		assertEquals(1, m.getInt("vipid"));
		assertEquals("13800138000", m.getString("phone"));
	}

	@Test
	public void moreOpensTheDistrictsHotNewsWithPagingAndArticles() throws Exception {
		// Eight copies of the first info, each with its own id and title, enlarge its district so
		// the list spans two pages: 10 rows, then 12 after pulling up.
		for (int i = 0; i < 8; i++)
			store().infos.add(new JSONObject(store().infos.get(0).toString()).put("id", 20 + i).put("Infotitle", "资讯" + i));
		startHome();
		main.findViewById(R.id.tv_more_hot_list).performClick();
		Intent more = nextStarted(main);
		assertEquals("金水区", more.getStringExtra("district"));
		HotServerListActivity news = Robolectric.buildActivity(HotServerListActivity.class, more).setup().get();
		PullToRefreshListView list = news.findViewById(R.id.lv_hot_order_list);
		assertTrue(waitFor(() -> rows(list) == 10));
		assertFalse(shownText(list).contains(store().infos.get(4).getString("Infotitle"))); // 二七区
		pull(list, true);
		assertTrue(waitFor(() -> rows(list) == 12));
		// Pulling down reloads page one, back to 10 rows.
		pull(list, false);
		assertTrue(waitFor(() -> rows(list) == 10));
		// Position 1 is the first data row, just after the pull header.
		list.getRefreshableView().performItemClick(null, 1, 0);
		Intent article = nextStarted(news);
		assertEquals(WebShowActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(1, article.getIntExtra("id", 0));
		assertEquals("夏季空调清洗特惠", article.getStringExtra("title"));
		// Opening an article also finishes the news list.
		assertTrue(news.isFinishing());
	}

	@Test
	public void aTypeOpensItsPagedServiceItemsAndAnItemOpensTheOrderForm() throws Exception {
		// The second stored type gets twelve extra items, so its list needs two pages: 10 rows,
		// then 14 after pulling up.
		JSONArray items = store().types.get(1).getJSONArray("items");
		for (int i = 0; i < 12; i++) items.put(new JSONObject().put("id", 210 + i).put("Denominatedname", "项目" + i).put("escortunitprice", "10元"));
		loginSeedUser();
		startHome();
		((GridView) pager(R.id.vp).getChildAt(0)).getChildAt(1).performClick();
		// The tap above on the second grid item starts the service-item screen for type 2.
		Intent open = nextStarted(main);
		assertEquals(UserChangeTwoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("typeid", 0));
		ActivityController<UserChangeTwoActivity> c = Robolectric.buildActivity(UserChangeTwoActivity.class, open).setup();
		UserChangeTwoActivity two = c.get();
		assertEquals("家电维修服务项", ((TextView) two.findViewById(R.id.center_text)).getText().toString());
		PullToRefreshListView list = two.findViewById(R.id.lv_worker_self_List);
		assertTrue(waitFor(() -> rows(list) == 10));
		assertTrue(shownText(list).contains("空调维修\n80元/台"));
		pull(list, true);
		assertTrue(waitFor(() -> rows(list) == 14));
		list.getRefreshableView().performItemClick(null, 1, 0);
		Intent form = nextStarted(two);
		assertEquals(PostYourWantActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("空调维修", form.getStringExtra("ErTypeidname"));
		assertEquals(2, form.getIntExtra("typeid", 0));

		c.pause().stop().destroy(); // its location stops with it
		// Clearing the address and then running five seconds of looper time checks that no
		// location update arriving after the destroy writes it back.
		MyApplication.getInstance().setAddress("");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals("", MyApplication.getInstance().getAddress());
	}
}
