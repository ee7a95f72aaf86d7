/*
 * Implements phone-number login with an SMS verification code. Tapping the code button sends the
 * phone number to "GetTestIng" (at most once per 12 s) and starts a 60-second countdown shown in
 * tv_code. The reply's iszhuce value shows or hides the referral-code field. Submitting sends
 * phone, code, the stored push channel id and the referral code to "viplogintjm". On state 1 it
 * saves the returned user id to preferences, sets the global phone and user info, opens
 * MainActivity and finishes this screen.
 */
package com.example.maintainsteward;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.example.maintainsteward.activity.WebShowActivity;
import com.example.maintainsteward.cls.Userinfo;
import com.example.maintainsteward.ui.CustomProgressDialog;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.Tools;
import com.igexin.sdk.PushManager;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActiviy extends Activity implements View.OnClickListener {

	private EditText moblie_Number;
	private EditText codenumber, et_recommend;
	private int isRegister;
	private CustomProgressDialog dialog = null;
	/**
	 * Time in ms of the last accepted code request. It starts at 0, so the first tap always passes
	 * the 12-second check in onClick.
	 */
	private long time = 0;
	private TextView tv_get_code;
	private TextView zhuce;
	private TextView tv_code; 
	/**
	 * Created on the first code request and reused afterwards, so only one countdown instance ever
	 * writes into tv_code.
	 */
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_activiy);
		MyApplication.instance.addActivities(this);
		// 开启个推服务
		PushManager.getInstance().initialize(getApplicationContext());
		// The response handlers dismiss this dialog on every outcome they handle.
		dialog = new CustomProgressDialog(this).createDialog(this);
		initViews();

	}

	/**
	 * Only the agreement link gets a click listener here; the other ids handled in onClick are
	 * matched by view id alone.
	 */
	private void initViews() {
		moblie_Number = (EditText) findViewById(R.id.et_admin_phone);
		codenumber = (EditText) findViewById(R.id.et_securitycode);
		et_recommend = (EditText) findViewById(R.id.et_recommend);
		tv_get_code = (TextView) findViewById(R.id.tv_get_word);
zhuce = (TextView) findViewById(R.id.regester_xieyi);
		tv_code = (TextView) findViewById(R.id.tv_code);
		zhuce.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_word:
			tv_get_code.setText("重新获取");
			tv_code.setVisibility(View.VISIBLE);
			// Example: a request at t=0 followed by a tap at t=5000 gives 5000 < 12000, so a toast
			// is shown; a tap at t=13000 passes. time is updated even when getIdentifyCode rejects
			// the phone, so a corrected number must also wait 12 s.
			if (System.currentTimeMillis() - time > 12 * 1000) {
				getIdentifyCode();
				time = System.currentTimeMillis();
			} else {
				Tools.toast(this, "操作过于频繁,请稍后再试");
			}
			break;
		case R.id.btn_login_home:
			// The channel id is read from preferences with a null default; userLoginByPhone treats
			// null or empty as "network busy" and sends nothing.
			userLoginByPhone(moblie_Number.getText().toString(), MyApplication.
					editor.getString("channel_id", null));
			break;
		case R.id.regester_xieyi:
			Intent intent = new Intent(LoginActiviy.this,
					WebShowActivity.class);
			intent.putExtra("typeid", 2);
			intent.putExtra("id", 0);
			intent.putExtra("title", "注册协议");
			startActivity(intent);
			break;
		default:
			break;

		}
	}

	/**
	 * The checks run in order: phone, then channel id, then trimmed code. The first failure shows
	 * its message and returns before any request. The phone is checked untrimmed, while the code
	 * is trimmed.
	 */
	public void userLoginByPhone(final String userPhone, String chinaid) {

		final Userinfo userModel = new Userinfo();
		if (userPhone == null || userPhone.isEmpty()) {
			AppUtils.showInfo(this, "手机号不能为空!");
			return;
		}

		if (chinaid == null || chinaid.isEmpty()) {
			AppUtils.showInfo(this, "网络繁忙,请稍后重试！");
			return;
		}

		if (codenumber.getText().toString().trim().isEmpty()) {
			AppUtils.showInfo(this, "验证码错误!");
			return;
		}

		if (userPhone != null) {
			RequestParams params = new RequestParams();
			params.add("phone", userPhone);
			params.add("chinaid", chinaid);
			params.add("code", codenumber.getText().toString().trim());
			params.add("ioschinaid", "");
			params.add("logintype", "0");
			params.add("tjm", et_recommend.getText().toString().trim());

			HttpUtil.post("viplogintjm", HttpUtil.USER_URL_TYPE, params,
					new MyJsonHttpResponseHandler(this) {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {

								// State 1 means success, and any other state shows the server's
								// msg. A missing key throws JSONException, which only dismisses
								// the dialog with no message.
								int state = response.getInt("state");
								switch (state) {

								case 1:

									AppUtils.showInfo(
											getApplicationContext(), "登录成功!");
									dialog.dismiss();
									// MainActivity reads "user_id" with a default of -1 to decide
									// whether a user is logged in. commit() writes synchronously
									// before MainActivity starts.
									MyApplication.editor.edit().putInt(
											"user_id",
											response.getInt("vipuserid"))
											.commit();
									GlobalConsts.USER_PHONE = userPhone;
									GlobalConsts.getInstance().setUserInfo(
											userModel);
									Intent intent = new Intent();
									intent.setClass(LoginActiviy.this,
											MainActivity.class);
									startActivity(intent);
									// Finishing removes the login screen, so it is not left
									// beneath MainActivity.
									finish();

									break;

								default:

									dialog.dismiss();
									AppUtils.showInfo(getApplicationContext(),
											response.getString("msg"));
									break;
								}
							} catch (JSONException e) {
								dialog.dismiss();
							}

						};
					});
		}
	}

	/**
	 * Validates the trimmed phone number, hides the keyboard and restarts the countdown before
	 * posting the request. The countdown therefore runs even if the request later fails.
	 */
	private void getIdentifyCode() {
		String phone = moblie_Number.getText().toString().trim();
		if (phone.isEmpty()) {
			Tools.toast(this, "手机号不能为空");
			return;
		} else if (!Tools.isMobileNO(phone)) {
			Tools.toast(this, "手机号无效!");
			return;
		}
		InputMethodManager inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(moblie_Number.getWindowToken(), 0);
		if (timeCount == null) {
			timeCount = new TimeCount(60000, 1000);
		} else {
			// Cancelling first stops the old countdown, so the restarted one begins again from 60
			// s.
			timeCount.cancel();
		}
		timeCount.start();
		RequestParams params = new RequestParams();
		params.add("Phone", phone);
		params.add("logintype", "0");
		params.add("type", "0");
		HttpUtil.post("GetTestIng", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// A state of 0 is ignored entirely. An iszhuce value other than 0 or 1
							// leaves the referral field's visibility unchanged.
							if(response.getInt("state") != 0){
								isRegister = response.getInt("iszhuce");
								switch (isRegister) {
								case 0:
									et_recommend.setVisibility(View.VISIBLE);
									break;
								case 1:
									et_recommend.setVisibility(View.GONE);
									break;
								}
								AppUtils.showInfo(LoginActiviy.this,
										response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

	/**
	 * Built with 60000 ms total and 1000 ms ticks, so it drives the "(Ns)" label for one minute.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division truncates: 59400 ms remaining displays as "(59s)".
			tv_code.setText("(" + millisUntilFinished / 1000 + "s" + ")");
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the label, hides the countdown text and makes the code button clickable
			// again.
			tv_get_code.setText("获取验证码");
			tv_code.setVisibility(View.GONE);
			tv_get_code.setClickable(true);
		}
	}

}
