/*
 * Robolectric tests for the launcher screen, tab switching, log in, the session checks on start,
 * log out, connectivity changes, and the phone-number and web-page helpers. The instrumented
 * activities read time from the paused main looper, so the tests cross the back-press and
 * code-request windows by advancing it with idleFor. Logged-in tests call loginSeedUser before
 * launching, and several of them check the store's chinaid, which is the push client id the server
 * keeps for the user. The static launch and tab helpers are shared with the profile test.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.maintainsteward.activity.WebShowActivity;
import com.example.maintainsteward.uitl.NetBroadcastReceiver;
import com.example.maintainsteward.uitl.Tools;
import com.hyphenate.chat.EMClient;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The main screen, log in, server pages, the session checks on start, log out, the network coming back. */
// instrumented, their System.currentTimeMillis follows the looper's clock (2 s back press, 12 s code guard)
@Config(instrumentedPackages = {"com.example.maintainsteward.MainActivity", "com.example.maintainsteward.LoginActiviy"})
public class StartTest extends AppTestCase {

	/** The phone has been on a while: the back press and code guards start from a time of 0. */
	@Before
	public void clockOn() {
		// 13 seconds is past both the 12 second code guard and the 2 second back window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
	}

	// The activity is started through the package manager's launcher intent, which proves that
	// MainActivity is the declared entry point.
	static MainActivity launch() {
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	static void tab(Activity main, int id) {
		// Tabs are radio buttons, so a click both selects the tab and triggers the screen's
		// handling.
		main.findViewById(id).performClick();
	}

	private static void back(Activity a) {
		// Only key-down is sent. The double-press checks below work with that alone.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void launcherShowsFourTabsUpdateDialogAndBackTwiceExits() {
		MainActivity main = launch();
		assertEquals("首页", ((RadioButton) main.findViewById(R.id.rb1)).getText().toString());
		assertEquals("我的", ((RadioButton) main.findViewById(R.id.rb4)).getText().toString());
		// The home page's service list comes from the server, so the test waits for it.
		assertTrue(waitFor(() -> shownText(main.getWindow().getDecorView()).contains("水电维修")));
		// the server announces version 2 over the installed 1
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		// The dialog title carries the server's version name.
		assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		// A second live screen shows that the exit closes every open activity, not just main.
		Activity other = Robolectric.buildActivity(LoginActiviy.class).setup().get();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Three seconds is past the 2 second window, so the next press counts as a first press
		// again and shows a second toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		// This press falls within 2 seconds of the last one, so the app exits.
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	@Test
	public void tabsNeedLoginAndSwitchPagesWhenLoggedIn() throws Exception {
		MainActivity out = launch();
		// Logged out, each tab other than home opens login, and the pager stays on page 0.
		for (int id : new int[] {R.id.rb2, R.id.rb3, R.id.rb4}) {
			tab(out, id);
			assertEquals(LoginActiviy.class.getName(), nextStarted(out).getComponent().getClassName());
		}
		assertEquals(0, ((ViewPager) out.findViewById(R.id.viewPager)).getCurrentItem());

		loginSeedUser();
		MainActivity in = launch();
		ViewPager pager = (ViewPager) in.findViewById(R.id.viewPager);
		int[] tabs = {R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};
		// The order 3, 1, 2, 0 makes each switch leave a different page. The selected tab is white
		// and the others are gray.
		for (int i : new int[] {3, 1, 2, 0}) {
			tab(in, tabs[i]);
			assertEquals(i, pager.getCurrentItem());
			for (int j = 0; j < 4; j++) {
				assertEquals(Color.parseColor(i == j ? "#ffffff" : "#6c6c6c"), ((RadioButton) in.findViewById(tabs[j])).getCurrentTextColor());
			}
		}
		// Logged in, switching tabs starts no screen.
		assertNull(nextStarted(in));
	}

	@Test
	public void startLoggedInLogsInToChatWithTheServersName() throws Exception {
		// Logging the chat client out first means the current user can only come from this launch.
		EMClient.getInstance().logout(true);
		loginSeedUser();
		MainActivity main = launch();
		// The chat login uses the name the server gives, u1, which is also saved under "im".
		assertTrue(waitFor(() -> "u1".equals(EMClient.getInstance().getCurrentUser())));
		assertEquals("u1", MyApplication.editor.getString("im", null));
		assertEquals(1, MyApplication.editor.getInt("user_id", -1));
		assertFalse(main.isFinishing());
	}

	@Test
	public void loginOnAnotherDeviceClearsTheUserAndOpensLogin() throws Exception {
		loginSeedUser();
		// A chinaid that differs from this device's CLIENT_ID tells the start-up check that the
		// user logged in elsewhere.
		store().user(1).put("chinaid", "another-device");
		MainActivity main = launch();
		assertTrue(waitForToast("该账号在不同设备登录过，请重新登录"));
		assertEquals(-1, MyApplication.editor.getInt("user_id", -1));
		assertTrue(main.isFinishing());
		assertEquals(LoginActiviy.class.getName(), nextStarted(main).getComponent().getClassName());
	}

	@Test
	public void logOutFromMeAfterConfirm() throws Exception {
		loginSeedUser();
		MainActivity main = launch();
		tab(main, R.id.rb4);
		main.findViewById(R.id.right_text).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认退出?", ((TextView) confirm.findViewById(R.id.txt_title)).getText().toString());
		confirm.findViewById(R.id.btn_neg).performClick();
		assertFalse(confirm.isShowing());
		idle();
		// Cancelling leaves the server's client id in place.
		assertEquals(CLIENT_ID, store().user(1).getString("chinaid"));

		main.findViewById(R.id.right_text).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
		assertTrue(waitForToast("退出登录成功"));
		// Logging out blanks the stored client id on the server.
		assertEquals("", store().user(1).getString("chinaid"));
		assertEquals(-1, MyApplication.editor.getInt("user_id", -1));
		assertTrue(main.isFinishing());
		assertEquals(LoginActiviy.class.getName(), nextStarted(main).getComponent().getClassName());
		// A MainActivity started with flag "5" goes straight to login, even with no user saved.
		MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("flag", "5")).setup().get();
		assertTrue(again.isFinishing()); // the log-out flag sends to login
		assertEquals(LoginActiviy.class.getName(), nextStarted(again).getComponent().getClassName());
	}

	@Test
	public void networkBackReloadsTheListeningScreensAndGoneSaysSo() throws Exception {
		// The static listener list outlives each test, so screens from earlier tests would also be
		// reloaded.
		NetBroadcastReceiver.mListeners.clear(); // screens of earlier tests
		loginSeedUser();
		// A MainActivity is created and destroyed before the one under test, so the broadcasts
		// below run after a screen has gone.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy(); // closed, e.g. at a log out
		MainActivity main = launch();
		TextView name = (TextView) main.findViewById(R.id.tv_myself_name);
		assertTrue(waitFor(() -> "王先生".equals(name.getText().toString())));
		settle(); // the start's other replies are in
		// Clearing toasts makes the null check below prove that reconnecting shows no toast.
		ShadowToast.reset();

		// Only the server's copy changes, so the new name can appear only through the reload on
		// reconnect.
		store().user(1).put("nickname", "老王");
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments are detailed state, type, subtype, availability and state, which together
		// describe a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> "老王".equals(name.getText().toString())));
		assertNull(ShadowToast.getTextOfLatestToast());

		// No active network means disconnected. Exactly one toast follows, and no reload.
		shadowOf(cm).setActiveNetworkInfo(null);
		main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitForToast("网络已断开"));
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void logInWithAnSmsCodeAndThePushClientId() throws Exception {
		LoginActiviy login = Robolectric.buildActivity(LoginActiviy.class).setup().get();
		idle();
		String cid = MyApplication.editor.getString("channel_id", null); // Getui -> UserReceiver
		assertNotNull(cid);
		EditText recommend = (EditText) login.findViewById(R.id.et_recommend);
		TextView countdown = (TextView) login.findViewById(R.id.tv_code);
		type(login, R.id.et_admin_phone, "13900139000");
		login.findViewById(R.id.tv_get_word).performClick();
		assertTrue(waitForToast("验证码已发送"));
		// The recommend field appears only for a phone the server does not know.
		assertEquals(View.VISIBLE, recommend.getVisibility()); // a new phone
		assertEquals("(60s)", countdown.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The countdown starts at 60 s and reads 50 s after 10 s. After 60 s in all it hides, and
		// the button text returns.
		assertEquals("(50s)", countdown.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
		assertEquals(View.GONE, countdown.getVisibility());
		assertEquals("获取验证码", ((TextView) login.findViewById(R.id.tv_get_word)).getText().toString());
		type(login, R.id.et_recommend, "TJ01");

		type(login, R.id.et_securitycode, "12345");
		login.findViewById(R.id.btn_login_home).performClick();
		assertTrue(waitForToast("验证码错误!")); // the server checks the code: the app never had it
		// A wrong code creates no user on the server.
		assertNull(store().userByPhone("13900139000"));
		type(login, R.id.et_securitycode, store().code("13900139000"));
		MyApplication.editor.edit().remove("channel_id").commit(); // the client id not come yet
		login.findViewById(R.id.btn_login_home).performClick();
		// Without a push client id the login stops at once with this toast. It is asserted without
		// any wait.
		assertEquals("网络繁忙,请稍后重试！", ShadowToast.getTextOfLatestToast());
		MyApplication.editor.edit().putString("channel_id", cid).commit();
		login.findViewById(R.id.btn_login_home).performClick();
		assertTrue(waitForToast("登录成功!"));
		JSONObject user = store().userByPhone("13900139000");
		assertEquals(user.getInt("id"), MyApplication.editor.getInt("user_id", -1));
		// The new user is stored with this device's client id and the recommend code that was
		// typed in.
		assertEquals(cid, user.getString("chinaid"));
		assertEquals("TJ01", user.getString("tjm"));
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		// A successful login opens main and closes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void codeRequestChecksThePhoneAndWaits12s() {
		LoginActiviy login = Robolectric.buildActivity(LoginActiviy.class).setup().get();
		View get = login.findViewById(R.id.tv_get_word);
		get.performClick();
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		// Each attempt is spaced 13 s apart, so the guard cannot be what rejects it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		type(login, R.id.et_admin_phone, "12800138000");
		get.performClick();
		// An 11-digit number starting with 12 is refused before any request.
		assertEquals("手机号无效!", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		type(login, R.id.et_admin_phone, "13800138000");
		get.performClick();
		assertTrue(waitForToast("验证码已发送"));
		// The seeded user's phone is registered, so no recommend field is shown.
		assertEquals(View.GONE, login.findViewById(R.id.et_recommend).getVisibility()); // registered
		// Clearing the codes lets the last poll see only a code sent by the final request.
		store().codes.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		get.performClick();
		// After 11 s the 12 s guard still blocks the request.
		assertEquals("操作过于频繁,请稍后再试", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After 13 s in all the request goes through and a code is stored.
		get.performClick();
		assertTrue(waitFor(() -> store().code("13800138000") != null));
	}

	@Test
	public void phoneNumberChecks() {
		// Valid mobiles are 11 digits starting 13 or 19. The rejected cases cover a 12 prefix, 10
		// or 12 digits, a letter and a landline.
		for (String ok : new String[] {"13800138000", "19912345678"}) assertTrue(ok, Tools.isMobileNO(ok));
		for (String bad : new String[] {"12800138000", "1380013800", "138001380001", "1380013800a", "02988888888"})
			assertFalse(bad, Tools.isMobileNO(bad));
		// Landlines start with an area code, with or without a dash. A 6-digit local part, a
		// 9-digit local part, no leading 0 and a mobile are all rejected.
		for (String ok : new String[] {"02988888888", "029-88888888", "0371-1234567"}) assertTrue(ok, Tools.isPhone(ok));
		for (String bad : new String[] {"2988888888", "029-888888", "13800138000", "0371-123456789"})
			assertFalse(bad, Tools.isPhone(bad));
	}

	@Test
	public void agreementLinkOpensTheServersPage() throws Exception {
		LoginActiviy login = Robolectric.buildActivity(LoginActiviy.class).setup().get();
		login.findViewById(R.id.regester_xieyi).performClick();
		WebShowActivity page = Robolectric.buildActivity(WebShowActivity.class, nextStarted(login)).setup().get();
		assertEquals("注册协议", ((TextView) page.findViewById(R.id.center_text)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.messagewenb_web)).getLastLoadedUrl();
		// The agreement link loads a page from the server under its own path, not a bundled page.
		assertEquals(server.baseUrl() + "WebAPP/Appweb.aspx?MenuID=23&type=1", url);
	}

	@Test
	public void webShowTypeidSetsTitleAndPage() {
		// The table is indexed by typeid from 0 to 7. Ids 0 and 7 set an empty title and load
		// nothing. Id 1 uses the id extra, so 4 becomes infoid=4. The "标题" extra never shows as a
		// title here.
		String[][] pages = {{"", null}, {"详细信息", "infoid=4"}, {"注册协议", "MenuID=23&type=1"}, {"服务承诺", "MenuID=31"},
				{"用户指导", "MenuID=20&type=1"}, {"版本信息", "MenuID=22&type=1"}, {"自检自修", "MenuID=32"}, {"", null}};
		for (int typeid = 0; typeid < pages.length; typeid++) {
			Intent intent = new Intent().putExtra("typeid", typeid).putExtra("id", 4).putExtra("title", "标题");
			WebShowActivity page = Robolectric.buildActivity(WebShowActivity.class, intent).setup().get();
			assertEquals(pages[typeid][0], ((TextView) page.findViewById(R.id.center_text)).getText().toString());
			String url = shadowOf((WebView) page.findViewById(R.id.messagewenb_web)).getLastLoadedUrl();
			// A null expectation means no URL was loaded at all.
			assertEquals(pages[typeid][1] == null ? null : server.baseUrl() + "WebAPP/Appweb.aspx?" + pages[typeid][1], url);
		}
	}

	// Sets the text directly, without key events, so no typing listeners are relied on.
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}
}
