/*
 * Tests posting a repair order and what follows it. Orders are posted from the service item list,
 * from the Me tab or from one worker's profile, and are checked with location, time picker, photos
 * and form checks. Booked orders are cancelled or taken over by a push message. Helpers follow
 * real navigation through nextStarted, fill the form, answer the camera, album and crop requests
 * with generated bitmaps, and read the posted order back from store(). clockAt moves the default
 * time zone so the time picker sees a chosen hour, and realClock puts it back after each test.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.maintainsteward.activity.MyAtentionActivity;
import com.example.maintainsteward.activity.OrserverProceedActivity;
import com.example.maintainsteward.activity.PostYourWantActivity;
import com.example.maintainsteward.activity.UserChangeTwoActivity;
import com.example.maintainsteward.activity.UserChangetypeActivity;
import com.example.maintainsteward.activity.WorkerInfoActivity;
import com.example.maintainsteward.activity.YouWantpostActivity;
import com.example.maintainsteward.uitl.PickerView;
import com.example.maintainsteward.uitl.SelectTime;
import com.example.maintainsteward.uitl.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Posting an order, cancelling the booked order, publishing and booking one worker. */
public class PostOrderTest extends AppTestCase {

	/**
	 * Runs after every test so a zone set by clockAt does not leak into later tests;
	 * setDefault(null) brings back the JVM's own zone.
	 */
	@After
	public void realClock() {
		TimeZone.setDefault(null);
	}

	/** Makes the local clock read hour:30:00, on a 15th (31 December in most of January): the zone moves it under 25 days. */
	private static void clockAt(int hour) {
		// t starts as the current UTC time and is moved to the wanted wall-clock time; the zone
		// offset is then the gap between the two.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")), t = (Calendar) utc.clone();
		// Moving back by the day of the month lands on the last day of the previous month, e.g. 10
		// January minus 10 days is 31 December, at most 23 days back.
		if (t.get(Calendar.MONTH) == Calendar.JANUARY && t.get(Calendar.DATE) < 24) {
			t.add(Calendar.DATE, -t.get(Calendar.DATE)); // 31 December
		} else {
			// From 24 January on, the date moves forward to 15 February instead, so the chosen
			// date never falls in January.
			if (t.get(Calendar.MONTH) == Calendar.JANUARY) t.set(Calendar.MONTH, Calendar.FEBRUARY);
			t.set(Calendar.DATE, 15);
		}
		t.set(Calendar.HOUR_OF_DAY, hour);
		t.set(Calendar.MINUTE, 30);
		t.set(Calendar.SECOND, 0);
		// The offset is cast to int milliseconds, which holds only about 24.8 days, hence the
		// limit on the shift. For example, at 20 May 08:12 UTC, clockAt(12) sets t to 15 May
		// 12:30, an offset of about minus 4 days 19 hours 42 minutes.
		TimeZone.setDefault(new SimpleTimeZone((int) (t.getTimeInMillis() - utc.getTimeInMillis()), "test"));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent form(String item, int typeid) {
		// The two extras the service item list passes: the item name and its type id.
		return new Intent(RuntimeEnvironment.getApplication(), PostYourWantActivity.class).putExtra("ErTypeidname", item).putExtra("typeid", typeid);
	}

	/** The order form as the service items list opens it, once the location fix has filled the address. */
	private static PostYourWantActivity open(Intent form) {
		PostYourWantActivity a = Robolectric.buildActivity(PostYourWantActivity.class, form).setup().get();
		// The address is filled by the location fix, which arrives asynchronously.
		assertTrue(waitFor(() -> text(a, R.id.want_ext_address).equals("河南省郑州市金水区经三路68号")));
		return a;
	}

	private static Bitmap picture(int color) {
		// An 8 by 8 bitmap of one colour, so each slot's picture can be told apart.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static void save(Uri file, Bitmap b) throws Exception {
		// The camera and crop targets may sit in folders that do not exist yet.
		new File(file.getPath()).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file.getPath())) {
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
	}

	/**
	 * Re-encodes the slot's bitmap with the same settings as the upload, so equal bytes mean the
	 * same picture was sent.
	 */
	private static byte[] jpeg(ImageView slot) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		((BitmapDrawable) slot.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
		return out.toByteArray();
	}

	private static ShadowActivity.IntentForResult startedForResult(Activity a) {
		// Both lists must be popped, or a later nextStarted would return this start again.
		nextStarted(a); // the same start, in the plain list
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** Taps a photo slot and picks camera or album in the popup; the camera or album app and the cropper answer. */
	private static void photo(PostYourWantActivity a, int slot, boolean camera, int color) throws Exception {
		a.findViewById(slot).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(camera ? R.id.tv_tk_photo : R.id.tv_local_photo).performClick();
		ShadowActivity.IntentForResult first = startedForResult(a);
		Intent answer = null;
		if (camera) {
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, first.intent.getAction());
			// The camera writes where EXTRA_OUTPUT points; the album instead returns the picked
			// file as the result data.
			save(first.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture(Color.GRAY));
		} else {
			assertEquals(Intent.ACTION_GET_CONTENT, first.intent.getAction());
			Uri picked = Uri.fromFile(new File(a.getCacheDir(), "album.jpg"));
			save(picked, picture(Color.GRAY));
			answer = new Intent().setData(picked);
		}
		// The first picture is grey and the cropped one takes the slot's colour, so the bytes
		// compared later show that the crop output is what gets used.
		shadowOf(a).receiveResult(first.intent, Activity.RESULT_OK, answer);
		ShadowActivity.IntentForResult crop = startedForResult(a);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// The cropper's output file holds the final picture; its result carries no data.
		save(crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), picture(color));
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
	}

	private JSONObject post(PostYourWantActivity a) {
		// The new order is appended to the store, so the size before posting is its index.
		int before = store().orders.size();
		a.findViewById(R.id.btn_want_post_show).performClick();
		assertTrue(waitFor(() -> store().orders.size() > before));
		return store().orders.get(before);
	}

	@Test
	public void postAnOrderWithLocationTimeAndPhotosToTheNearbyWorkers() throws Exception {
		loginSeedUser();
		// Moving order 3 to status 4 leaves no quoted but unpaid order, which would otherwise
		// block posting.
		store().move(3, 4);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(waitFor(() -> ((ViewPager) main.findViewById(R.id.vp)).getAdapter() != null));
		((GridView) ((ViewPager) main.findViewById(R.id.vp)).getChildAt(0)).getChildAt(0).performClick();
		UserChangeTwoActivity items = Robolectric.buildActivity(UserChangeTwoActivity.class, nextStarted(main)).setup().get();
		PullToRefreshListView list = items.findViewById(R.id.lv_worker_self_List);
		// Row 0 is the pull-to-refresh header, so position 1 is the first item.
		assertTrue(waitFor(() -> rows(list) == 3));
		list.getRefreshableView().performItemClick(null, 1, 0);
		// The preset time is one hour ahead; the clock is read before and after opening, and
		// either minute is accepted in case a minute boundary passes in between.
		long now = System.currentTimeMillis();
		PostYourWantActivity a = open(nextStarted(items));
		assertEquals("更换水龙头", text(a, R.id.want_project_name));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		assertTrue(Arrays.asList(f.format(new Date(now + 3600000)), f.format(new Date(System.currentTimeMillis() + 3600000)))
				.contains(text(a, R.id.want_select_time)));
		photo(a, R.id.item_grida_image1, true, Color.RED);
		// The second photo slot appears only once the first one is filled.
		assertEquals(View.VISIBLE, a.findViewById(R.id.item_grida_image2).getVisibility());
		photo(a, R.id.item_grida_image2, false, Color.BLUE);
		((EditText) a.findViewById(R.id.want_tel_person)).setText("13800138000");
		((EditText) a.findViewById(R.id.want_content_weixiu)).setText("厨房水龙头漏水");
		// An empty nearby search result makes posting stop with a toast about no workers nearby.
		a.onNearbyInfoSearched(null, 0); // a search that found nobody
		a.findViewById(R.id.btn_want_post_show).performClick();
		assertTrue(waitForToast("附近暂未发现工人！"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the next fix finds them

		JSONObject o = post(a);
		assertEquals("更换水龙头", o.getString("potion"));
		assertEquals(1, o.getInt("typeid"));
		assertEquals(text(a, R.id.want_select_time), o.getString("statustime"));
		assertEquals("河南省郑州市金水区经三路68号", o.getString("adress"));
		assertEquals("郑州市", o.getString("city"));
		assertEquals("13800138000", o.getString("contacts"));
		assertEquals("厨房水龙头漏水", o.getString("Remarks"));
		// The order goes to all six workers the later search found.
		assertEquals("1,2,3,4,5,6", o.getString("workers"));
		assertEquals(1, o.getInt("status"));
		String[] images = o.getString("images").split(",");
		assertEquals(2, images.length);
		assertTrue(Arrays.equals(jpeg(a.findViewById(R.id.item_grida_image1)), store().files.get(images[0])));
		assertTrue(Arrays.equals(jpeg(a.findViewById(R.id.item_grida_image2)), store().files.get(images[1])));
		assertTrue(waitFor(a::isFinishing));
		Intent booked = nextStarted(a);
		assertEquals(YouWantpostActivity.class.getName(), booked.getComponent().getClassName());
		assertEquals(o.getInt("id"), booked.getIntExtra("orderid", 0));
		assertTrue(items.isFinishing()); // the earlier screens close on the broadcast
	}

	@Test
	public void postingIsRefusedWhileAnOrderIsUnpaidAndByTheFormChecksInOrder() throws Exception {
		loginSeedUser();
		// An empty item name is passed, and the seeded quoted but unpaid order makes the first tap
		// show the pay-first dialog.
		PostYourWantActivity a = open(form("", 1));
		a.findViewById(R.id.btn_want_post_show).performClick();
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertTrue(shownText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView())
				.contains("您有工人已报价但未支付的订单，请先完成支付后再下单"));
		store().move(3, 4);
		TextView[] fields = {a.findViewById(R.id.want_project_name), a.findViewById(R.id.want_select_time),
				a.findViewById(R.id.want_ext_address), a.findViewById(R.id.want_tel_person)};
		// The time is cleared and iv_delete clears the address, leaving only the item name empty
		// beyond them.
		fields[1].setText("");
		a.findViewById(R.id.iv_delete).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // no later fix refills the address
		String[] values = {"更换水龙头", "2099-01-01 10:00", "花园路1号", "1380013800"};
		String[] refusals = {"维修项不能为空!", "预约时间不能为空!", "地址不能为空!", "联系电话不能为空!", "您输入的联系电话格式不正确!"};
		// Each pass fills the field refused before it, so the checks come in field order: with i =
		// 4 the phone becomes 1380013800, only 10 digits, and the format check refuses it.
		for (int i = 0; i < refusals.length; i++) {
			if (i > 0) fields[i - 1].setText(values[i - 1]);
			a.findViewById(R.id.btn_want_post_show).performClick();
			assertTrue(refusals[i], waitForToast(refusals[i]));
		}
		// No refused attempt added an order: the store keeps its 8 seeded orders.
		assertEquals(8, store().orders.size());
		// A landline with an area code and dash passes the phone check.
		fields[3].setText("029-88888888");
		JSONObject o = post(a);
		assertEquals("花园路1号", o.getString("adress"));
		// With no photos the images field is an empty string.
		assertEquals("", o.getString("images"));
	}

	@Test
	public void photosOfTheThreeSlotsAreSentInSlotOrder() throws Exception {
		loginSeedUser();
		store().move(3, 4);
		PostYourWantActivity a = open(form("水管维修", 1));
		// The third slot stays hidden until the second is filled.
		assertEquals(View.GONE, a.findViewById(R.id.item_grida_image3).getVisibility());
		photo(a, R.id.item_grida_image1, false, Color.RED);
		photo(a, R.id.item_grida_image2, true, Color.GREEN);
		photo(a, R.id.item_grida_image3, false, Color.BLUE);
		((EditText) a.findViewById(R.id.want_tel_person)).setText("13800138000");
		String[] images = post(a).getString("images").split(",");
		assertEquals(3, images.length);
		int[] slots = {R.id.item_grida_image1, R.id.item_grida_image2, R.id.item_grida_image3};
		// Photo names come back in slot order, each matching the bytes of its own slot.
		for (int i = 0; i < 3; i++) assertTrue(Arrays.equals(jpeg(a.findViewById(slots[i])), store().files.get(images[i])));
	}

	@Test
	public void getDaysCountsTheDaysOfMonthsAndLeapYears() {
		// February has 29 days in 2024 and 2000 but 28 in 2023 and 1900, a century year not
		// divisible by 400.
		assertEquals(29, Tools.getDays("2024", "2").size());
		assertEquals(28, Tools.getDays("2023", "2").size());
		assertEquals(28, Tools.getDays("1900", "2").size());
		assertEquals(29, Tools.getDays("2000", "2").size());
		assertEquals(30, Tools.getDays("2024", "4").size());
		assertEquals("31", Tools.getDays("2024", "12").get(30));
	}

	@Test
	public void selectTimeOffersEveryMinuteOfTheHour() {
		assertEquals(60, SelectTime.getMinuteList().size());
		// Minutes are unpadded strings from "0" to "59".
		assertEquals("0", SelectTime.getMinuteList().get(0));
	}

	/** Moves a picker of the time dialog by whole rows: negative steps go back (earlier values). */
	private static void turn(AlertDialog d, int picker, int steps) {
		PickerView p = d.findViewById(picker);
		// One fifth of the picker height is one row; dragging up (negative) moves to later values,
		// so steps are negated.
		drag(p, -steps * p.getHeight() / 5f);
	}

	private static String confirm(PostYourWantActivity a, AlertDialog d) {
		// The field keeps its old text when the choice is refused, so returning it shows both
		// outcomes.
		d.findViewById(R.id.btn_make_sure).performClick();
		return text(a, R.id.want_select_time);
	}

	@Test
	public void timePickerRefusesThePastAndWritesTheChosenTimeZeroPadded() {
		clockAt(12);
		PostYourWantActivity a = open(form("更换水龙头", 1));
		a.findViewById(R.id.want_select_time).performClick();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		int[] pickers = {R.id.pv_year, R.id.pv_month, R.id.pv_day, R.id.pv_hour};
		String[] refusals = {"开始年份不能早于当前年份!", "开始月份不能早于当前月份!", "开始日期不能早于当前日期!", "小时数必须从当前时间的下个整点开始!"};
		String shown = text(a, R.id.want_select_time);
		// Each picker is stepped back one row below the present, refused with its own message, and
		// stepped forward again before the next one.
		for (int i = 0; i < 4; i++) {
			turn(d, pickers[i], -1); // hour 12: not after the current hour
			assertEquals(shown, confirm(a, d));
			assertTrue(refusals[i], waitForToast(refusals[i]));
			turn(d, pickers[i], 1);
		}
		// At 12:30 the preset is 13:30; thirty rows back puts the minute at 0, giving 13:00 with a
		// zero-padded month and day.
		turn(d, R.id.pv_minute, -30);
		Calendar c = Calendar.getInstance();
		assertEquals(String.format("%d-%02d-%02d 13:00", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)), confirm(a, d));
		assertTrue(!d.isShowing());

		clockAt(23); // the preset hour after 23:00 is 0 o'clock of the next day
		a = open(form("更换水龙头", 1));
		shown = text(a, R.id.want_select_time);
		a.findViewById(R.id.want_select_time).performClick();
		d = ShadowAlertDialog.getLatestAlertDialog();
		// At 23:30 the hour preset is 0, and confirming writes the same time the form showed at
		// first.
		assertEquals("0", ((PickerView) d.findViewById(R.id.pv_hour)).getSelected());
		assertEquals(shown, confirm(a, d));
	}

	@Test
	public void cancelTheBookedOrderWithAReason() throws Exception {
		loginSeedUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView finished = main.findViewById(R.id.listView);
		// The finished list on the main screen holds 3 rows before the cancel and must reach 4
		// without a manual refresh.
		assertTrue(waitFor(() -> rows(finished) == 3));
		YouWantpostActivity booked = Robolectric.buildActivity(YouWantpostActivity.class, new Intent().putExtra("orderid", 1)).setup().get();
		booked.findViewById(R.id.btn_guanzhu_quxiao_order).performClick();
		idle();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		PickerView reasons = pop.findViewById(R.id.pickorder);
		assertTrue(waitFor(() -> reasons.getSelected().equals("临时有事，不需要了")));
		drag(reasons, -reasons.getHeight() / 5f);
		pop.findViewById(R.id.okorder).performClick();
		assertTrue(waitForToast("订单已取消"));
		assertEquals(8, store().order(1).getInt("status"));
		assertEquals("预约时间填错了", store().order(1).getString("qxwhy"));
		assertTrue(booked.isFinishing());
		assertTrue(waitFor(() -> rows(finished) == 4)); // the open list heard the cancel
	}

	@Test
	public void cancellingAtOnceSendsTheReasonShown() throws Exception {
		loginSeedUser();
		YouWantpostActivity booked = Robolectric.buildActivity(YouWantpostActivity.class, new Intent().putExtra("orderid", 1)).setup().get();
		// settle lets the reasons load, so the confirm sends the first reason shown.
		settle(); // the reasons are in
		OrderScreensTest.cancel(booked, R.id.btn_guanzhu_quxiao_order);
		assertTrue(waitForToast("订单已取消"));
		assertEquals("临时有事，不需要了", store().order(1).getString("qxwhy"));
	}

	@Test
	public void bookedScreenOpensTheOrderInProgressWhenTheOrderIsTaken() throws Exception {
		loginSeedUser();
		// A booked screen that was destroyed must no longer react to order events.
		YouWantpostActivity closed = Robolectric.buildActivity(YouWantpostActivity.class, new Intent().putExtra("orderid", 1)).setup()
				.pause().stop().destroy().get(); // a booked screen closed before
		YouWantpostActivity booked = Robolectric.buildActivity(YouWantpostActivity.class, new Intent().putExtra("orderid", 1)).setup().get();
		// Order 1 moves to status 2, taken by a worker, before the push arrives.
		store().move(1, 2);
		Context app = RuntimeEnvironment.getApplication();
		// Sends the push message directly to the app's receiver class, with a payload naming order
		// 1.
		app.sendBroadcast(new Intent().setClassName(app, app.getPackageName() + ".uitl.UserReceiver").putExtra("action", 10001)
				.putExtra("payload", "{\"MsgType\":\"Informedbysingle\",\"OrderID\":1}".getBytes()));
		idle();
		Intent progress = nextStarted(booked);
		assertEquals(OrserverProceedActivity.class.getName(), progress.getComponent().getClassName());
		assertEquals(1, progress.getIntExtra("orderid", 0));
		assertTrue(booked.isFinishing());
		// Only the live booked screen moves on to the in-progress screen.
		assertNull(nextStarted(closed)); // it hears no more order events
	}

	@Test
	public void publishFromMeOpensAllTypes() throws Exception {
		loginSeedUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// rb4 switches to the Me tab, whose rl_fabu entry publishes to nearby workers across all 8
		// types.
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(R.id.rl_fabu).performClick();
		UserChangetypeActivity types = Robolectric.buildActivity(UserChangetypeActivity.class, nextStarted(main)).setup().get();
		GridView grid = types.findViewById(R.id.gv_main_page);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 8));
		assertTrue(shownText(grid).contains("清洗保洁"));
	}

	/** 立即预约 on a worker's profile: his types. */
	private static UserChangetypeActivity typesOf(WorkerInfoActivity worker) {
		// Booking closes the profile and opens the type grid limited to that worker.
		worker.findViewById(R.id.online_order).performClick();
		assertTrue(waitFor(worker::isFinishing));
		return Robolectric.buildActivity(UserChangetypeActivity.class, nextStarted(worker)).setup().get();
	}

	/** The type at this place, once its items are listed, then its first item: the posting screen. */
	private static PostYourWantActivity formFor(UserChangetypeActivity types, int type, int items) {
		GridView grid = types.findViewById(R.id.gv_main_page);
		assertTrue(waitFor(() -> grid.getAdapter().getCount() > type));
		// Passes the child view with matching position and id, as a real tap on the grid would.
		grid.performItemClick(grid.getChildAt(type), type, type);
		UserChangeTwoActivity list = Robolectric.buildActivity(UserChangeTwoActivity.class, nextStarted(types)).setup().get();
		PullToRefreshListView itemList = list.findViewById(R.id.lv_worker_self_List);
		// The helper waits until the item list holds the expected number of items, then taps
		// position 1 to skip the header.
		assertTrue(waitFor(() -> rows(itemList) == items));
		itemList.getRefreshableView().performItemClick(null, 1, 0);
		return open(nextStarted(list));
	}

	@Test
	public void bookingOneWorkerOffersItsTypesAndSendsTheOrderToIt() throws Exception {
		loginSeedUser();
		store().move(3, 4);
		MyAtentionActivity followed = Robolectric.buildActivity(MyAtentionActivity.class).setup().get();
		PullToRefreshListView list = followed.findViewById(R.id.my_atention_list);
		assertTrue(waitFor(() -> rows(list) == 2));
		// idle lets the list lay out its rows so getChildAt can reach them.
		idle();
		list.getRefreshableView().getChildAt(1).performClick(); // 李明, worker 2
		WorkerInfoActivity worker = Robolectric.buildActivity(WorkerInfoActivity.class, nextStarted(followed)).setup().get();
		assertTrue(waitFor(() -> text(worker, R.id.worker_name).equals("李明")));
		UserChangetypeActivity types = typesOf(worker);
		GridView grid = types.findViewById(R.id.gv_main_page);
		// Only this worker's two types are offered.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == 2));
		assertEquals("水电维修\n管道疏通\n", shownText(grid));
		PostYourWantActivity a = formFor(types, 1, 2);
		assertTrue(waitFor(() -> text(a, R.id.tv_name).equals("李明")));
		assertEquals("工号：U1002", text(a, R.id.tv_gonghao));
		((EditText) a.findViewById(R.id.want_tel_person)).setText("13800138000");
		JSONObject o = post(a);
		assertEquals(4, o.getInt("typeid"));
		// Booking one worker sends the order to that worker alone and also sets it as the order's
		// worker (nursing).
		assertEquals("2", o.getString("workers"));
		assertEquals(2, o.getInt("nursing"));
	}

	@Test
	public void aWorkerOpenedWithoutTheListGetsTheOrderAfterPublishFromMe() throws Exception {
		loginSeedUser();
		store().move(3, 4);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb4).performClick();
		main.findViewById(R.id.rl_fabu).performClick(); // publish to the nearby workers
		// opened as a worker's photo in the Find list and an order's worker card open it
		Intent profile = new Intent(RuntimeEnvironment.getApplication(), WorkerInfoActivity.class).putExtra("workerid", 4);
		// Opened directly with a worker id, not from the followed list.
		WorkerInfoActivity worker = Robolectric.buildActivity(WorkerInfoActivity.class, profile).setup().get();
		assertTrue(waitFor(() -> text(worker, R.id.worker_name).equals("赵刚")));
		PostYourWantActivity a = formFor(typesOf(worker), 0, 2);
		assertTrue(waitFor(() -> text(a, R.id.tv_name).equals("赵刚")));
		((EditText) a.findViewById(R.id.want_tel_person)).setText("13800138000");
		// The earlier publish-to-nearby entry does not widen this order: it goes only to worker 4.
		assertEquals("4", post(a).getString("workers"));
	}
}
