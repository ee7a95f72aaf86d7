/*
 * Robolectric tests that drive the profile tab, the nickname and phone editors, the settings
 * screen's version check and a few small screens. They check both what each screen shows and what
 * the test store holds afterwards. Screens are built with open, which first asserts that the
 * started intent names the expected class, so a wrong navigation target fails before any screen is
 * built. In the profile test the details screen stays alive while its child editors finish, and
 * idle() lets its refreshed values appear. The settings test dismisses the update dialog from
 * start-up first and keeps a reference to it, so the dialog from the manual check can be told
 * apart.
 */
package com.example.maintainsteward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.maintainsteward.activity.DaShangActivity;
import com.example.maintainsteward.activity.EditPhoneActivity;
import com.example.maintainsteward.activity.MianSetActivity;
import com.example.maintainsteward.activity.MyOutVoucherActivity;
import com.example.maintainsteward.activity.NickNameActivity;
import com.example.maintainsteward.activity.OrderdetailsActivity;
import com.example.maintainsteward.activity.PersonDetailActivity;
import com.example.maintainsteward.activity.UserGuideActivity;
import com.example.maintainsteward.activity.VewsionsActivity;
import com.example.maintainsteward.activity.WebShowActivity;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile, the settings and the small screens. */
public class ProfileTest extends AppTestCase {

	/**
	 * Runs the full create, start and resume lifecycle through setup(), but only after the class
	 * check. An implicit intent has no component and would throw NullPointerException here instead
	 * of failing the assertion.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent started) {
		assertEquals(c.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(c, started).setup().get();
	}

	/**
	 * A missing id gives a NullPointerException, and a view that is not a TextView gives a
	 * ClassCastException. Either one fails the test.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A view of the screen's own layout (the title bar uses some of the same ids). */
	private static TextView content(Activity a, int id) {
		// Returns null when the id exists only outside the content frame, so a later setText or
		// click would throw.
		return (TextView) a.findViewById(android.R.id.content).findViewById(id);
	}

	@Test
	public void meShowsTheProfileAndChangesNicknameAndPhone() throws Exception {
		// The seeded user has id 1, which is why the store is later read with user(1).
		loginSeedUser();
		MainActivity main = StartTest.launch();
		StartTest.tab(main, R.id.rb4);
		// The profile comes from the server asynchronously, so the test polls instead of reading
		// at once.
		assertTrue(waitFor(() -> "王先生".equals(text(main, R.id.tv_myself_name))));
		assertEquals("13800138000", text(main, R.id.tv_myself_phone));
		ImageView head = (ImageView) main.findViewById(R.id.iv_selfphoto);
		// 8 is the width of the picture the server serves. Matching it shows that the downloaded
		// bitmap, not a placeholder, is in the view.
		assertTrue(waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 8)); // images/user.png
		main.findViewById(R.id.rl_info).performClick();
		Intent info = nextStarted(main);
		// The details screen receives the absolute URL, built from the server base joined to the
		// relative image path.
		assertEquals(server.baseUrl() + "images/user.png", info.getStringExtra("icon"));
		PersonDetailActivity details = open(PersonDetailActivity.class, info);
		assertEquals("王先生", text(details, R.id.tv_myself_name));
		assertEquals("男", text(details, R.id.tv_gender));

		details.findViewById(R.id.ll_nickname).performClick();
		NickNameActivity nick = open(NickNameActivity.class, nextStarted(details));
		// Saving with an empty nickname must only show the toast. The screen stays open.
		content(nick, R.id.right_text).performClick();
		assertEquals("请输入昵称!", ShadowToast.getTextOfLatestToast());
		content(nick, R.id.nickName).setText("老王");
		content(nick, R.id.right_text).performClick();
		assertTrue(waitFor(nick::isFinishing));
		// The new name reaches the server before the editor finishes.
		assertEquals("老王", store().user(1).getString("nickname"));
		// Runs the pending main-looper work so the details screen shows the new name before it is
		// read.
		idle();
		assertEquals("老王", text(details, R.id.tv_myself_name));

		details.findViewById(R.id.ll_phone).performClick();
		EditPhoneActivity phone = open(EditPhoneActivity.class, nextStarted(details));
		content(phone, R.id.et_admin).setText("13900139000");
		// The code is requested for 13900139000. This number is reused below to show that the code
		// is tied to it.
		phone.findViewById(R.id.yanzhengma_tv).performClick();
		assertTrue(waitForToast("验证码已发送"));
		content(phone, R.id.et_msgCode).setText("12345");
		phone.findViewById(R.id.submit).performClick();
		// A made-up code is rejected, and the phone stays unchanged.
		assertTrue(waitForToast("验证码错误!"));
		// Clears the recorded toasts so the same error text, when seen again, can only come from
		// the next submit.
		ShadowToast.reset();
		content(phone, R.id.et_msgCode).setText(store().code("13900139000"));
		// Pairs a valid code with a different number. The server must refuse it, and the stored
		// phone stays 13800138000.
		content(phone, R.id.et_admin).setText("13900139001"); // not the phone the code was sent to
		phone.findViewById(R.id.submit).performClick();
		assertTrue(waitForToast("验证码错误!"));
		assertEquals("13800138000", store().user(1).getString("phone"));
		content(phone, R.id.et_admin).setText("13900139000");
		phone.findViewById(R.id.submit).performClick();
		assertTrue(waitForToast("修改成功"));
		assertEquals("13900139000", store().user(1).getString("phone"));
		// The editor is already finishing by the time the success toast has shown, so no wait is
		// needed.
		assertTrue(phone.isFinishing());
		idle();
		assertEquals("13900139000", text(details, R.id.tv_myself_phone));
	}

	@Test
	public void settingsShowVersionGuideAndUpdate() throws Exception {
		loginSeedUser();
		MainActivity main = StartTest.launch();
		// Launching runs an update check whose dialog arrives asynchronously.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null)); // the check on start
		AlertDialog onStart = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button dismisses the start-up dialog. The onStart reference is kept for the
		// identity check below.
		onStart.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartTest.tab(main, R.id.rb4);
		main.findViewById(R.id.rl_shezhi).performClick();
		MianSetActivity settings = open(MianSetActivity.class, nextStarted(main));
		assertEquals("设置", text(settings, R.id.center_text));
		// This shows the installed version's name, not the one the server announces.
		assertEquals("1.0版本", text(settings, R.id.version));
		settings.findViewById(R.id.zhidao_set).performClick();
		WebShowActivity guide = open(WebShowActivity.class, nextStarted(settings));
		assertEquals("用户指导", text(guide, R.id.center_text));

		// The store's version is raised only after start-up, so only the manual check can report
		// 1.2.
		store().version.put("banbennum", 3).put("banbenname", "1.2"); // published after the start
		settings.findViewById(R.id.gengxin_set).performClick();
		// getLatestAlertDialog keeps returning the old dialog until a new one is shown, so the
		// test compares by identity.
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != onStart));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 1.2", shadowOf(update).getTitle().toString());
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The package is downloaded before the install intent is sent, so the test polls for it.
		Intent install = waitForStarted(settings);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		try (InputStream apk = getClass().getResourceAsStream("/update/maintainsteward.apk")) {
			// The file the intent points to must match the packaged test resource byte for byte.
			// This needs a file URI whose path can be opened directly.
			assertArrayEquals(apk.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		}

		// A version number of 1 is not above the installed one, so the check reports that the app
		// is current.
		store().version.put("banbennum", 1);
		settings.findViewById(R.id.gengxin_set).performClick();
		assertTrue(waitForToast("已经是最新版本！"));
	}

	/**
	 * The one-element array lets the lambda hand back the intent it found. Polling stops at the
	 * first non-null result.
	 */
	private static Intent waitForStarted(Activity a) {
		Intent[] started = new Intent[1];
		assertTrue(waitFor(() -> (started[0] = nextStarted(a)) != null));
		return started[0];
	}

	@Test
	public void smallScreensOpenWithTheirTitles() {
		// Each of these screens is built from a plain explicit intent with no extras and must
		// still set its title.
		assertEquals("订单详情", text(open(UserGuideActivity.class, screen(UserGuideActivity.class)), R.id.center_text));
		assertEquals("版本信息", text(open(VewsionsActivity.class, screen(VewsionsActivity.class)), R.id.center_text));
		OrderdetailsActivity details = open(OrderdetailsActivity.class, screen(OrderdetailsActivity.class));
		assertEquals("订单详情", text(details, R.id.center_text));
		details.findViewById(R.id.btn_cancel_roer).performClick();
		// Cancelling here shows the toast and finishes the screen synchronously, with no server
		// wait.
		assertEquals("订单取消成功", ShadowToast.getTextOfLatestToast());
		assertTrue(details.isFinishing());

		// The tip screen is given worker 2, the same id the rating screen sends.
		DaShangActivity tip = open(DaShangActivity.class, screen(DaShangActivity.class).putExtra("workerid", 2));
		tip.findViewById(R.id.right_img).performClick();
		// The popup is read from the application shadow because it is not tied to a dialog.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// The message item both closes the popup and starts the message screen, whose title is
		// checked next.
		popup.getContentView().findViewById(R.id.tv_popup_message).performClick();
		assertFalse(popup.isShowing());
		assertEquals("我的消息", text(open(MyOutVoucherActivity.class, nextStarted(tip)), R.id.center_text));
		// The popup is opened a second time, since the first one closed, and its home item must
		// lead to MainActivity.
		tip.findViewById(R.id.right_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_popup_home).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted(tip).getComponent().getClassName());
	}

	/**
	 * An explicit intent against the application context, used for screens that need no caller.
	 */
	private static Intent screen(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}
}
