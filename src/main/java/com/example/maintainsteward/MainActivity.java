/*
 * Hosts the app's four main tabs in a pager of fragments, switched by radio buttons. Tabs other
 * than the first open the login screen when no user_id is stored (value -1). On creation it starts
 * GuardService, requests update info and registers a chat message listener. When a user is logged
 * in, it also checks for a login on another device and fetches the chat login name before logging
 * into the chat server. The back key is intercepted to require a double press to exit, and an
 * intent flag of "5" redirects straight to login.
 */
package com.example.maintainsteward;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.example.maintainsteward.fragment.FindFreagment;
import com.example.maintainsteward.fragment.HomeFragment;
import com.example.maintainsteward.fragment.MyselfFragment;
import com.example.maintainsteward.fragment.OrderFragment;
import com.example.maintainsteward.listener.AnimateFirstDisplayListener;
import com.example.maintainsteward.service.GuardService;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.Tools;
import com.example.maintainsteward.update.UpdateManager;
import com.example.maintainsteward.view.MyViewPager;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.controller.EaseUI;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private LinearLayout ll_show_context;
	/**
	 * Replaced by the "flag" intent extra in onCreate and reset to "1" when the extra is absent,
	 * so setViews never calls equals on null.
	 */
	private String flag = "1";
	private long exitTime = 0;
	int selectedIndex;

	/**
	 * Only slots 0–3 are assigned in setViews, so slot 4 stays null.
	 */
	private RadioButton[] rbArray = new RadioButton[5];
	private SharedPreferences sharedPreferences;
	// 控制fragment显示
	private Fragment[] fragmentAry = null;
	private FragmentManager manager = getSupportFragmentManager();
	/**
	 * type and logintype are both sent as 0 to judgeisanotherlogin.
	 */
	private int type = 0;

	private int logintype = 0;
	/**
	 * Set once in onCreate from preferences, where -1 means not logged in. Every tab check in
	 * onClick and onPageSelected compares against -1.
	 */
	private int userid;
	private MyViewPager viewPager;

	private Fragment mF1;
	private Fragment mF2;
	private Fragment mF3;
	private Fragment mF4;

	private AMapLocationClient mLocationClient;
	private AMapLocationClientOption mLocationOption;

	private int current = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		MyApplication.instance.addActivities(this);
		// GuardService is started here and again in onStop.
		startService(new Intent(this, GuardService.class));
		updateVersion();

		flag = getIntent().getStringExtra("flag");

		if (flag == null) {
			flag = "1";
		}

		setViews();
		EMClient.getInstance().chatManager().addMessageListener(msgListener);

		// "user_id" is written by LoginActiviy after a successful login and removed when
		// unusualLogin clears preferences.
		userid = MyApplication.editor.getInt("user_id", -1);

		if (userid != -1) {
			// 异地登录管理
			unusualLogin();
			getHX();
		}

	}

	/**
	 * On every call, resets the shared Resources configuration to Configuration defaults, which
	 * include a fontScale of 1.0. Text is therefore measured at that scale whatever the system
	 * font size setting is.
	 */
	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	private void setViews() {
		rbArray[0] = (RadioButton) findViewById(R.id.rb1);
		rbArray[1] = (RadioButton) findViewById(R.id.rb2);
		rbArray[2] = (RadioButton) findViewById(R.id.rb3);
		rbArray[3] = (RadioButton) findViewById(R.id.rb4);
		// 默认首页
		rbArray[0].setSelected(true);
		rbArray[0].setTextColor(Color.parseColor("#ffffff"));
		rbArray[1].setTextColor(Color.parseColor("#6c6c6c"));
		rbArray[2].setTextColor(Color.parseColor("#6c6c6c"));
		rbArray[3].setTextColor(Color.parseColor("#6c6c6c"));

		mF1 = new HomeFragment();
		mF2 = new FindFreagment();
		mF3 = new OrderFragment();
		mF4 = new MyselfFragment();
		// Array index equals pager position and rbArray index: 0 home, 1 find, 2 order, 3 myself.
		fragmentAry = new Fragment[] { mF1, mF2, mF3, mF4 };

		viewPager = (MyViewPager) findViewById(R.id.viewPager);
		viewPager.setPagingEnabled(false);
		viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// 设置显示的页
		viewPager.setCurrentItem(0);
		// 设置需要缓存的页面
		viewPager.setOffscreenPageLimit(4);

		// Flag "5" sends the user to login and finishes this activity after the pager has already
		// been set up.
		if (flag.equals("5")) {
			Intent it = new Intent();
			it.setClass(MainActivity.this, LoginActiviy.class);
			startActivity(it);
			finish();
		}

	}

	/**
	 * Each handled tab marks its button selected with white text and greys out the others. rb1 is
	 * always allowed. rb2 to rb4 open login instead when userid is -1, leaving the current tab
	 * unchanged.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb1:
			rbArray[0].setSelected(true);
			rbArray[1].setSelected(false);
			rbArray[2].setSelected(false);
			rbArray[3].setSelected(false);

			rbArray[0].setTextColor(Color.parseColor("#ffffff"));
			rbArray[1].setTextColor(Color.parseColor("#6c6c6c"));
			rbArray[2].setTextColor(Color.parseColor("#6c6c6c"));
			rbArray[3].setTextColor(Color.parseColor("#6c6c6c"));
			viewPager.setCurrentItem(0);
			break;
		case R.id.rb2:
			if (userid == -1) {
				// 验证是否登陆，没有则返回登陆界面
				startActivity(new Intent(MainActivity.this, LoginActiviy.class));
			} else {
				// A "refresh" broadcast is sent each time the second tab is chosen, before the
				// page switches.
				Intent intent = new Intent("refresh");
				MainActivity.this.sendBroadcast(intent);
				viewPager.setCurrentItem(1);
				rbArray[0].setSelected(false);
				rbArray[1].setSelected(true);
				rbArray[2].setSelected(false);
				rbArray[3].setSelected(false);

				rbArray[0].setTextColor(Color.parseColor("#6c6c6c"));
				rbArray[1].setTextColor(Color.parseColor("#ffffff"));
				rbArray[2].setTextColor(Color.parseColor("#6c6c6c"));
				rbArray[3].setTextColor(Color.parseColor("#6c6c6c"));
			}
			break;
		case R.id.rb3:
			if (userid == -1) {
				// 验证是否登陆，没有则返回登陆界面
				startActivity(new Intent(MainActivity.this, LoginActiviy.class));
				break;
			}
			viewPager.setCurrentItem(2);
			rbArray[0].setSelected(false);
			rbArray[1].setSelected(false);
			rbArray[2].setSelected(true);
			rbArray[3].setSelected(false);

			rbArray[0].setTextColor(Color.parseColor("#6c6c6c"));
			rbArray[1].setTextColor(Color.parseColor("#6c6c6c"));
			rbArray[2].setTextColor(Color.parseColor("#ffffff"));
			rbArray[3].setTextColor(Color.parseColor("#6c6c6c"));
			break;
		case R.id.rb4:
			if (userid == -1) {
				// 验证是否登陆，没有则返回登陆界面
				startActivity(new Intent(MainActivity.this, LoginActiviy.class));
				break;
			}
			viewPager.setCurrentItem(3);
			rbArray[0].setSelected(false);
			rbArray[1].setSelected(false);
			rbArray[2].setSelected(false);
			rbArray[3].setSelected(true);

			rbArray[0].setTextColor(Color.parseColor("#6c6c6c"));
			rbArray[1].setTextColor(Color.parseColor("#6c6c6c"));
			rbArray[2].setTextColor(Color.parseColor("#6c6c6c"));
			rbArray[3].setTextColor(Color.parseColor("#ffffff"));
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the pre-built instances from fragmentAry instead of creating new ones, so the count
	 * is 4.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int pos) {
			return fragmentAry[pos];
		}

		@Override
		public int getCount() {
			return fragmentAry.length;
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * Keeps the checked button in step with the page. For pages 2 and 3, login is opened when
	 * userid is -1, but the button is still checked.
	 */
	@Override
	public void onPageSelected(int pos) {

		switch (pos) {
		case 0:
			// 默认首页
			rbArray[0].setChecked(true);
			break;
		case 1:
			rbArray[1].setChecked(true);
			break;
		case 2:
			if (userid == -1) {
				// 验证是否登陆，没有则返回登陆界面
				startActivity(new Intent(MainActivity.this, LoginActiviy.class));
			}
			rbArray[2].setChecked(true);
			break;
		case 3:
			if (userid == -1) {
				startActivity(new Intent(MainActivity.this, LoginActiviy.class));
			}
			rbArray[3].setChecked(true);
			break;
		}
	}

	/**
	 * Both the down and up events of the back key are consumed. Only the first down event without
	 * repeat calls exitApp, so holding the key counts as one press.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				exitApp();
			}
			return true;

		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	/**
	 * 异地登录
	 */
	private void unusualLogin() {
		// Sends the stored user id and push channel id. State 1 does nothing, and unknown states
		// show the server's msg. State 2 calls finishActivity, clears every preference (including
		// user_id and channel_id), logs out of chat and opens login.
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("id", userid);
		params.put("logintype", logintype);
		params.put("chinaid", MyApplication.editor.getString("channel_id", null));
		params.put("ioschinaid", "");
		HttpUtil.post("judgeisanotherlogin", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int state = response.getInt("state");
							switch (state) {
							case 1:
								break;
							// 异地登录
							case 2:
								AppUtils.showInfo(MainActivity.this, "该账号在不同设备登录过，请重新登录");
								MyApplication.instance.finishActivity();
								MyApplication.editor.edit().clear().commit();
								EMClient.getInstance().logout(true);
								startActivity(new Intent(MainActivity.this,
										LoginActiviy.class));
								break;
							default:
								AppUtils.showInfo(MainActivity.this,
										response.getString("msg"));
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 点击两次退出
	 */
	private void exitApp() {
		// Example: with exitTime 0, a press at t=10000 gives 10000 > 2000, so the toast shows and
		// exitTime becomes 10000. A press at t=11500 gives 1500 ≤ 2000 and calls finishActivity,
		// while a press at t=13000 would show the toast again.
		if ((System.currentTimeMillis() - exitTime) > 2000)// System.currentTimeMillis()无论何时调用，肯定大于2000
		{
			Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			MyApplication.instance.finishActivity();
		}
	}

	/*
	 * 环信登录
	 */
	private void HXLogin(final String myUserName) {
		// Returns silently for a null or empty name. On success, groups and conversations are
		// loaded on the UI thread, while onError and onProgress do nothing.
		String userName = myUserName;
		String pwd = "YOUR_HX_PASSWORD";
		if (userName == null || userName.isEmpty()) {
			return;
		}
		EMClient.getInstance().login(userName, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						EMClient.getInstance().groupManager().loadAllGroups();
						EMClient.getInstance().chatManager()
								.loadAllConversations();
						Log.d("main", "登录聊天服务器成功！");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {

			}
		});
	}

	/**
	 * 获取环信的用户名
	 */
	public void getHX() {
		// On state 1, stores the chat login name under "im" and passes it to HXLogin. Other states
		// do nothing.
		RequestParams params = new RequestParams();
		params.put("type", 0);
		params.put("userid", userid);
		HttpUtil.post("gethxloginname", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							int state = response.getInt("state");
							switch (state) {

							case 1:
								String hxloginname = response
										.getString("hxloginname");
								MyApplication.editor.edit()
										.putString("im", hxloginname).commit();
								HXLogin(hxloginname);
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取系统信息(版本更新)
	 */
	public void updateVersion() {
		// Sends the installed version code. On state 1, copies the returned name, url, description
		// and code into MyApplication before UpdateManager.checkUpdate runs, so those values are
		// set when it reads them.
		RequestParams params = new RequestParams();
		params.put("type", 0);
		params.put("banbennum", Tools.getVersionCode(this));
		HttpUtil.post("getupdate", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);

						try {
							int state = response.getInt("state");
							switch (state) {

							case 1:

								String versionName = response
										.getString("banbenname");
								String downloadUrl = response.getString("url");
								String updateInfo = response.getString("miaoshu");
								int versionCode = response.getInt("banbennum");
								// 版本更新信息
								MyApplication.getInstance().setDownloadUrl(
										downloadUrl);
								MyApplication.getInstance().setVersionName(
										versionName);
								MyApplication.getInstance().setVersionCode(
										versionCode);
								MyApplication.getInstance().setUpdateInfo(
										updateInfo);

								UpdateManager manager = new UpdateManager(
										MainActivity.this);
								manager.checkUpdate();

								break;

							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Removes the listener added in onCreate, so the chat client stops calling into this
		// destroyed activity.
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		AnimateFirstDisplayListener.displayedImages.clear();

	}

	/**
	 * 新消息监听
	 */
	EMMessageListener msgListener = new EMMessageListener() {

		// Handles each message in the batch separately: it plays the notifier tone or vibration
		// and sends one "msg.broadcast.action" broadcast. A batch of three messages therefore
		// sends three broadcasts.
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// 提示新消息
			for (EMMessage message : messages) {
				String username = null;
				// 群组消息
				if (message.getChatType() == EMMessage.ChatType.GroupChat
						|| message.getChatType() == EMMessage.ChatType.ChatRoom) {
					// Group and chat-room messages use the recipient id (the group), while
					// one-to-one messages use the sender.
					username = message.getTo();
				} else {
					username = message.getFrom();
				}
				// 声音和振动提示
				EaseUI.getInstance().getNotifier()
						.viberateAndPlayTone(message);
				// 广播
				Intent intent = new Intent("msg.broadcast.action");
				MainActivity.this.sendBroadcast(intent);
			}
		}

		@Override
		public void onCmdMessageReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageReadAckReceived(List<EMMessage> messages) {
		}

		@Override
		public void onMessageDeliveryAckReceived(List<EMMessage> message) {
		}

		@Override
		public void onMessageChanged(EMMessage message, Object change) {
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
		// Calling startService on a running service delivers another start command rather than
		// creating a second instance.
		startService(new Intent(this, GuardService.class));
	}

}
