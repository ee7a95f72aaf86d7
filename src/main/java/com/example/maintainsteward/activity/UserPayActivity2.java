/*
 * Collects the service fee owed when an order is cancelled. The user picks WeChat or Alipay, and
 * the app then pays through the chosen SDK. The caller passes the amount, order id and cancel
 * reason as intent extras. Each payment path first posts these to the server, and only a reply
 * whose state is 1 starts the SDK. WeChat results come back through the static handler on
 * WXPayEntryActivity, which this screen installs and clears on destroy, while Alipay results
 * arrive through a listener. Either success sends the cancel-fee broadcast and shows a tip dialog
 * whose dismissal closes the screen.
 */
package com.example.maintainsteward.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.payapi.AliPayUtil;
import com.example.maintainsteward.ui.CustomProgressDialog;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.Tools;
import com.example.maintainsteward.wxapi.WXPayEntryActivity;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 取消订单时支付服务费
 */
public class UserPayActivity2 extends BaseActivity {

	private LinearLayout zhifubaolinear;
	private LinearLayout weixnliean;
	private ImageView weixinimage;
	private ImageView zhifubaoimage;
	private ImageView leftbtn;
	private TextView heartTitile;
	// 1：微信支付 2：支付宝支付
	private int typePayid = 2;
	private CustomProgressDialog dialog = null;
	private int voucheid = 0;
	private String total ="";
	private IWXAPI msgApi = null;
	private String quanMoney = "";
	//取消原因
	private String reason;

	//金额和订单号
	private String money;
	private int orderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_pay2);
		// The WeChat API is created and registered here, before any PayReq can be sent, because
		// AddWechatjilu relies on msgApi being ready.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		setViews();
		MyApplication.instance.addActivities(this);

		// money is kept as the raw string. It is posted unchanged to the server and later parsed
		// with Double.parseDouble for Alipay, so it must hold a decimal number such as "25.5".
		money = getIntent().getStringExtra("money");
		// orderId falls back to -1 when the extra is absent, and it is then posted to the server
		// as the string "-1".
		orderId = getIntent().getIntExtra("orderId", -1);
		reason = getIntent().getStringExtra("reason");

		dialog = new CustomProgressDialog(this).createDialog(this);
		inview();
	}

	private void setViews() {

		leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		heartTitile = (TextView) findViewById(R.id.center_text);
		heartTitile.setText("订单支付");

	}

	private void inview() {

		weixinimage = (ImageView) findViewById(R.id.weixin_image);
		zhifubaoimage = (ImageView) findViewById(R.id.zhifubao_image);

		weixnliean = (LinearLayout) findViewById(R.id.weixin_lienar);
		zhifubaolinear = (LinearLayout) findViewById(R.id.zhifubao_lienar);
		zhifubaolinear.setOnClickListener(this);
		weixnliean.setOnClickListener(this);

		//支付成功的回调
		WXPayEntryActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// This is the same broadcast the Alipay success path sends, so receivers
						// see one event for either payment method.
						Intent intent = new Intent("cancel.fee.broadcast.action");
						sendBroadcast(intent);
						tipDialog();
						break;
				}
			}
		};

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_img:
				finish();
				break;
			case R.id.btn_pay:
				// typePayid starts at 2, so unless the WeChat row was tapped the payment goes
				// through Alipay.
				switch (typePayid) {
					case 1:
						// This check runs before any request, so no server call is made when
						// WeChat cannot take the payment.
						if (!Tools.isWXAppInstalledAndSupported(this)) {
							AppUtils.showInfo(this, "请安装微信后支付");
							return;
						}
						//微信支付
						AddWechatjilu();
						break;
					case 2:
						//执行支付宝支付
						Addzfbjilu();
						break;
				}
				break;
			case R.id.weixin_lienar:
				weixinimage.setImageResource(R.mipmap.select_selected);
				zhifubaoimage.setImageResource(R.mipmap.select_normal);
				typePayid = 1;
				break;
			case R.id.zhifubao_lienar:
				weixinimage.setImageResource(R.mipmap.select_normal);
				zhifubaoimage.setImageResource(R.mipmap.select_selected);
				typePayid = 2;
				break;
			default:
				break;
		}
	}
	
	/**
	 * 微信支付
	 */
	private void AddWechatjilu() {

		RequestParams params = new RequestParams();
		params.add("money", money);//价格
		params.add("orderid", orderId + "");//订单号
		params.add("qxwhy", reason);//取消原因

		final CustomProgressDialog d = new CustomProgressDialog(this)
				.createDialog(this);
		d.setMessage("正在跳转至微信...");
		d.show();

		HttpUtil.post("getqxorderzfwx", 1, params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
				try {
					// Only state 1 supplies payid, nonceStr, timeStamp and sign. Any other state
					// shows a busy message and sends nothing to WeChat.
					switch (response.getInt("state")) {
						case 1:
							String payid = response.getString("payid");
							PayReq request = new PayReq();
							request.appId = "YOUR_WECHAT_APP_ID";
							request.partnerId = "YOUR_WECHAT_MCH_ID";
							request.prepayId= payid;
							request.packageValue = "Sign=WXPay";
							// the server signs the request (timestamp in seconds): the signing key stays on the server
							request.nonceStr= response.getString("nonceStr");
							request.timeStamp= response.getString("timeStamp");
							request.sign = response.getString("sign");
							// The boolean returned by sendReq is shown as is. The payment outcome
							// itself comes later through the handler installed in inview.
							boolean sent = msgApi.sendReq(request);
							d.dismiss();
							AppUtils.showInfo(UserPayActivity2.this,
									"微信支付" + sent);
							break;
						default:
							AppUtils.showInfo(UserPayActivity2.this,
									"系统繁忙，清稍后重试！");
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				d.dismiss();
			}
		});
	}


	/**
	 * 支付宝支付
	 */
	private void Addzfbjilu() {

		// The trade number is generated locally before the request. The server then records the
		// same number that getZHBpay later hands to Alipay, so the two can be matched.
		final String trade_NUm = AliPayUtil.getOutTradeNo();

		RequestParams params = new RequestParams();
		params.add("money", money);//价格
		params.add("orderid", orderId + "");//订单号
		params.add("zfbordernum", trade_NUm);//支付宝订单号
		params.add("qxwhy", reason);//取消原因

		HttpUtil.post("getqxorderzfzfb", 1, params, new MyJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				try {
					switch (response.getInt("state")) {
						case 1:
							// Alipay is started only after the server replies with state 1,
							// reusing the trade number that was just posted.
							getZHBpay(trade_NUm);
							break;
						default:
							AppUtils.showInfo(UserPayActivity2.this,
									"系统繁忙，清稍后重试！");
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 获取阿里支付
	public void getZHBpay(final String trade_NUm) {
		// The amount comes from parsing money, so "25.5" becomes 25.5. The listener is attached
		// before pay() is called.
		AliPayUtil aliPay = new AliPayUtil(this, "支付服务费", Double.parseDouble(money), trade_NUm);
		aliPay.setAliPayListener(new AliPayUtil.AliPayListener() {
			@Override
			public void success(String resultStatus) {
				Intent intent = new Intent("cancel.fee.broadcast.action");
				sendBroadcast(intent);
				tipDialog();
			}
			@Override
			public void failed(String resultStatus) {
				AppUtils.showInfo(UserPayActivity2.this, "支付失败");
			}
		});
		aliPay.pay();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static handler stops WeChat results from reaching this finished activity.
		WXPayEntryActivity.handler = null;
	}

	/**
	 * 创建提示对话框
	 */
	private void tipDialog() {
		final View view = View.inflate(UserPayActivity2.this,R.layout.tips_dialog, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		tv_title.setText("温馨提示");
		// The tip body is set empty, so only the title is shown.
		tv_tips.setText("");
		Button btn_sure = (Button) view.findViewById(R.id.btn_ok);

		final AlertDialog dialog = new AlertDialog.Builder(UserPayActivity2.this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		WindowManager wm = UserPayActivity2.this.getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog takes 80 percent of the display width: a 1080 px wide display gives
		// (int)(1080 * 0.8) = 864 px.
		params.width = (int) (d.getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);
		// Touching outside also dismisses the dialog, and through the dismiss listener this
		// finishes the activity just as the OK button does.
		dialog.setCanceledOnTouchOutside(true);
		// the screen closes with the dialog, so the dialog is seen and its window closed first
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				finish();
			}
		});

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.btn_ok:
						dialog.dismiss();
						break;
				}
			}
		};
		btn_sure.setOnClickListener(listener);
	}
}
