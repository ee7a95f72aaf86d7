/*
 * Screen for changing the account's phone number in two steps. First it requests an SMS code for
 * the entered number. Then it posts the number and the code to updatetel with the stored user id.
 * Code requests are throttled to one per 12 seconds, and each one starts a 60-second TimeCount
 * that shows the remaining seconds in tv_code. A successful update sends the new number in the
 * new_phone extra of an update_phone.broadcast.action broadcast before closing.
 */
package com.example.maintainsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.Tools;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditPhoneActivity extends BaseActivity {
	private Button submitBtn;
	private TextView yanzhenma;
	private TextView tv_code;
	private EditText et_msgCode;
	private EditText et_admin;
	private Timer timer = new Timer();
	private TimerTask timerTask;
	private TimeCount timeCount;
	/**
	 * Time of the last code request in milliseconds. It starts at 0, so the first tap always
	 * passes the throttle.
	 */
	private long time;
	private int userid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_phone);
		MyApplication.instance.addActivities(this);
		inview();
	}

	private void inview() {
		// -1 when no user id is stored, and it is sent unchanged with the update.
		userid = MyApplication.editor.getInt("user_id", -1);
		persononset();
	}

	private void persononset() {
		tv_code = (TextView) findViewById(R.id.tv_code);
		et_admin = (EditText) findViewById(R.id.et_admin);
		et_msgCode = (EditText) findViewById(R.id.et_msgCode);

		submitBtn = (Button) findViewById(R.id.submit);
		submitBtn.setOnClickListener(this);
		yanzhenma = (TextView) findViewById(R.id.yanzhengma_tv);
		yanzhenma.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.yanzhengma_tv:
			// The label and the countdown view change on every tap, before the throttle check.
			yanzhenma.setText("重新获取");
			tv_code.setVisibility(View.VISIBLE);
			// time is reset whenever getIdentifyCode is called, even if it then rejects the phone,
			// so an invalid number still starts the 12000 ms window. A second tap 5000 ms later
			// gets the too-frequent toast.
			if ((System.currentTimeMillis() - time) > 12000) {
				getIdentifyCode();// 获取验证码
				time = System.currentTimeMillis();
			} else {
				Tools.toast(EditPhoneActivity.this, "操作过于频繁,请稍后再试");
			}
			break;
		case R.id.submit:
			updatePhone();
			break;
		default:
			break;
		}
	}

	/**
	 * @descrption 获取验证码
	 */
	private void getIdentifyCode() {
		String phone = et_admin.getText().toString().trim();
		if (phone.isEmpty()) {
			Tools.toast(this, "手机号不能为空");
		} else if (!Tools.isMobileNO(phone)) {
			Tools.toast(this, "手机号无效!");
		} else {
			//获取验证码后隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(et_admin.getWindowToken(), 0);

			//控制获取验证码后的倒计时
			if ((timeCount == null)) {
				timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
			} else {
				timeCount.cancel();
			}
			timeCount.start();
			//获取验证码接口参数
			RequestParams mParams = new RequestParams();
			mParams.add("Phone", phone);
			mParams.add("logintype", "0");
			mParams.add("type", "0");
			HttpUtil.post("GetTestIng", HttpUtil.PUBLIC_URL_TYPE, mParams, new MyJsonHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						// Only a nonzero state shows the server's msg; state 0 is silent.
						if (response.getInt("state") != 0) {
							AppUtils.showInfo(EditPhoneActivity.this, response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					super.onSuccess(statusCode, headers, response);
				}
			});
		}
	}

	private void updatePhone() {
		String phone = et_admin.getText().toString().trim();
		String code = et_msgCode.getText().toString().trim();
		if (phone.isEmpty()) {
			Tools.toast(this, "手机号不能为空");
		} else if (!Tools.isMobileNO(phone)) {
			Tools.toast(this, "手机号无效!");
		} else if (code != null && !code.isEmpty()) {
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("tel", et_admin.getText().toString().trim());
			params.put("code", code);
			HttpUtil.post("updatetel", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(this) {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						// Only state 1 counts as success. Every other state just shows msg and
						// keeps the screen open.
						switch (response.getInt("state")) {
							case 1:
							AppUtils.showInfo(EditPhoneActivity.this, response.getString("msg"));
							Intent intent = new Intent("update_phone.broadcast.action");//发送通知更新手机号码
							// phone is the trimmed number validated above, the same value sent as
							// tel.
							intent.putExtra("new_phone", phone);
							EditPhoneActivity.this.sendBroadcast(intent);
							EditPhoneActivity.this.finish();
							break;
							default:
							AppUtils.showInfo(EditPhoneActivity.this, response.getString("msg"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} else {
			AppUtils.showInfo(this, "验证码错误!");
		}
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the seconds: 59800 ms remaining shows "(59s)".
			tv_code.setText("(" + millisUntilFinished / 1000 + "s)");
		}

		@Override
		public void onFinish() {
			// Restores the request label and hides the countdown when the 60 seconds run out.
			yanzhenma.setText("获取验证码");
			tv_code.setVisibility(View.GONE);
			yanzhenma.setClickable(true);
		}
	}
}
