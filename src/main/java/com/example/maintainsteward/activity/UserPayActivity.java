/*
 * Shows the fee breakdown of an order passed in the intent, lets the user pick WeChat Pay or
 * Alipay, and runs the chosen payment against the server. On start it asks the server whether a
 * voucher fits the non-material part of the bill. A broadcast from the voucher screen then lowers
 * `total`, the amount every payment request sends. Alipay first records a generated trade number
 * on the server, then pays, then reports success back. WeChat asks the server for signed prepay
 * fields and hands them to the WeChat app, whose result returns through a static handler on
 * `WXPayEntryActivity`.
 */
package com.example.maintainsteward.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.bean.OrderDetails;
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the back button, both method rows and the voucher row, so
 * `BaseActivity` must be a `View.OnClickListener`.
 */
public class UserPayActivity extends BaseActivity{
	
	private ImageView leftbtn;
	private ImageView rightbtn;
	private TextView heartTitile;
	private TextView cailiao;//材料费
	private TextView rengong;//人工费
	private TextView weixian;//维修费
	private TextView qita;//其它费用
	private TextView baoxian;//意外保险费
	private TextView dingdan;
	private TextView heji;
	private TextView dixianjine;
	private TextView tv_isHave;//订单是否有可用代金卷
	private Button zhifub;//支付
	private LinearLayout weixnliean;
	private LinearLayout zhifubaolinear;
	private LinearLayout zhifu;
	private ImageView zhifubaoimage;
	private ImageView weixinimage;
	private ListView lv_message;
	private List<OrderDetails> list=new ArrayList<>();//材料明细
	private double aliayMoney=0.1;
	/**
	 * 1 selects WeChat and 2 selects Alipay; it starts at 2, so Alipay is used unless the WeChat
	 * row is tapped.
	 */
	private	int typePayid=2;
	private OrderDetails orderdetail=new OrderDetails();
	private CustomProgressDialog dialog=null;
	/**
	 * 0 means no voucher chosen; it is sent as Cashcouponid with every payment request and is only
	 * set by the refresh broadcast.
	 */
	private int voucheid=0; //代金券id
	/**
	 * Amount actually charged: the order total at first, then the discounted value with two
	 * decimals once a voucher arrives.
	 */
	private String total=""; //支付金额
	private IWXAPI msgApi = null;
	private String cailiaofee;
	/**
	 * Order total minus guide price, e.g. 150 - 50 = 100; the voucher check and the voucher list
	 * both use this, so vouchers are judged without material cost.
	 */
	private double nocailiao; //不含材料的钱
	private String quanMoney="";
	/**
	 * Set only by the server check in `isHaveQuan()`; while false, tapping the voucher row shows a
	 * toast instead of opening the list.
	 */
	private boolean isHaveQuan=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_pay);
		// Registering the app id here is needed before `sendReq` in `WXPayRequest` can pass
		// requests to the WeChat app.
		msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		MyApplication.instance.addActivities(this);
		// The `orderinfos` extra is used right away, and its total and guide price are parsed as
		// doubles, so a non-numeric guide price throws `NumberFormatException`.
		orderdetail= (OrderDetails) getIntent().getSerializableExtra("orderinfos");
		total=""+orderdetail.getHejimoney();

		cailiaofee=orderdetail.getGuide_price();
		nocailiao=Double.parseDouble(total)-Double.parseDouble(cailiaofee);
		dialog=new CustomProgressDialog(this).createDialog(this);
		// `inview` binds `tv_isHave` before the voucher check whose response writes to it.
		inview();
		isHaveQuan();
		registerBoradcastReceiver();
	}
	private void setViews(){

	}
	private void inview(){
		cailiao=(TextView) findViewById(R.id.cailiao_fei);
		rengong=(TextView) findViewById(R.id.feiyong_money);
		weixian=(TextView) findViewById(R.id.weixian_money);
		qita=(TextView) findViewById(R.id.qitafeiyong_money);
		tv_isHave=(TextView) findViewById(R.id.tv_isHave);
		baoxian=(TextView) findViewById(R.id.baoxian_money);
		dingdan=(TextView) findViewById(R.id.dingdan_money);
		heji=(TextView) findViewById(R.id.heji_money);
		dixianjine=(TextView) findViewById(R.id.tv_youhuijin);
		zhifub=(Button) findViewById(R.id.btn_user_pay_order);
		// Fee labels are filled only for an order with a positive id; otherwise they keep their
		// layout text.
		if (orderdetail != null && orderdetail.getOrderID()>0) {
			cailiao.setText("\uffe5"+orderdetail.getGuide_price());
			rengong.setText("\uffe5"+orderdetail.getMyprice());
			weixian.setText("\uffe5"+orderdetail.getWeixian());
			qita.setText("\uffe5"+orderdetail.getOthemoney());
			baoxian.setText("\uffe5"+orderdetail.getYiwaibaoxian());
			dingdan.setText("\uffe5"+orderdetail.getHejimoney());
			heji.setText("\uffe5"+orderdetail.getHejimoney());
		}
		persononset();
		weixinimage=(ImageView) findViewById(R.id.weixin_image);
		zhifubaoimage=(ImageView) findViewById(R.id.zhifubao_image);
		weixnliean=(LinearLayout) findViewById(R.id.weixin_lienar);
		zhifubaolinear=(LinearLayout) findViewById(R.id.zhifubao_lienar);
		zhifu=(LinearLayout) findViewById(R.id.daijinquan_pay);

		zhifub.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(typePayid==2){
					Addzfbjilu();
				}else if(typePayid==1){
					// Only the WeChat path checks for the app; Alipay is launched without such a
					// check.
					boolean isWXAppInstalled=Tools.isWXAppInstalledAndSupported(UserPayActivity.this);
					if (isWXAppInstalled) {
						getwxpay();
					}else{
						AppUtils.showInfo(UserPayActivity.this, "请安装微信后支付");
					}

				}

			}
		});
		zhifu.setOnClickListener(this);
		zhifubaolinear.setOnClickListener(this);
		weixnliean.setOnClickListener(this);

		//微信支付结果回调
		WXPayEntryActivity.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what)
				{
					//微信支付
					case 0:	// 交易成功
						Intent intent = new Intent(UserPayActivity.this,OrderpaySuccessActivity.class);
						intent.putExtra("workerid", orderdetail.getWorkerID());
						intent.putExtra("orderid", orderdetail.getOrderID());
						startActivity(intent);
						finish();
						break;
					default:
						break;
				}
			}
		};
	}
	private void persononset()
	{
		leftbtn=(ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		heartTitile=(TextView) findViewById(R.id.center_text);
		heartTitile.setText("订单支付");

	}
	/**
	 * Each method row swaps the two check images and sets `typePayid` to match, so the picture
	 * always reflects the method the pay button will use.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.left_img:
				finish();
				break;
			case R.id.weixin_lienar:
				weixinimage.setImageResource(R.mipmap.select_selected);
				zhifubaoimage.setImageResource(R.mipmap.select_normal);
				typePayid=1;
				break;
			case R.id.zhifubao_lienar:
				weixinimage.setImageResource(R.mipmap.select_normal);
				zhifubaoimage.setImageResource(R.mipmap.select_selected);
				typePayid=2;
				break;
			case R.id.daijinquan_pay:
				if(isHaveQuan){
				     //优惠卷信息
				    Intent intent1=new Intent(this,MyVoucheActivity.class);
				    // A voucher chosen on that screen is applied here only through the broadcast
				    // handled by `mBroadcastReceiver`.
				    intent1.putExtra("orderid", orderdetail.getOrderID());
			        intent1.putExtra("price", orderdetail.getHejimoney());
			        intent1.putExtra("flag", 2);//维修界面中做判断用2
			        intent1.putExtra("nocailiao", nocailiao);//不含材料费的钱
	               startActivity(intent1);
				}else Tools.toast(this, "您暂时没有可用的优惠券!");


				break;
		}
	}

	/**
	 * 判断订单是否有代金卷，根据是否有代金券来显示界面
	 */
	private void isHaveQuan(){
		// Sends the stored user id (0 if none) and `nocailiao`; state 1 or 2 sets the flag and
		// label, and any other state leaves both unchanged.
		RequestParams params = new RequestParams();
		params.add("vipuserid", ""+MyApplication.editor.getInt("user_id",0));
		params.add("money",""+nocailiao);
		HttpUtil.post("getCashcouponisksy", 1, params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					switch (response.getInt("state")) {
						case 1://一般代金卷
							isHaveQuan=true;
							tv_isHave.setText("有可用代金券");
							tv_isHave.setTextColor(Color.parseColor("#FF5500"));
							break;
						case 2://没有可用代金卷
							isHaveQuan=false;
							tv_isHave.setText("无可用代金券");
							tv_isHave.setTextColor(Color.parseColor("#6c6c6c"));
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
	 * 调用微信支付
	 */

	public void getwxpay() {
		// The dialog is dismissed in `onFinish` whatever the outcome, and also in `WXPayRequest`
		// once the request is handed off.
		final CustomProgressDialog d = new CustomProgressDialog(this).createDialog(this);
		d.setMessage("正在跳转至微信...");
		d.show();
		RequestParams params = new RequestParams();
		params.add("userid", "" + MyApplication.editor.getInt("user_id",0));
		params.add("type", "2");
		params.add("orderid", "" + orderdetail.getOrderID());
		// `total` and `voucheid` carry any voucher picked earlier, so the server prices the prepay
		// order after the discount.
		params.add("hejimoney", total);
		params.add("Cashcouponid", "" + voucheid);
		HttpUtil.post("getwxpay", 1, params, new MyJsonHttpResponseHandler(this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("state") == 1) {
					// The server's payid is passed on as the prepay id of the WeChat request.
					String payid=response.getString("payid");
						String sign = response.getString("sign");
					String timeStamp = response.getString("timeStamp");
					String nonceStr = response.getString("nonceStr");
						WXPayRequest(payid, sign, timeStamp, nonceStr, d);
					} else {
						AppUtils.showInfo(UserPayActivity.this, response.getString("msg"));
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
	 * Packs the server-issued prepay id, nonce, timestamp and signature into a `PayReq`;
	 * `packageValue` must be the fixed `Sign=WXPay` that WeChat app payments expect.
	 */
	private void WXPayRequest(String prepayId, String sign, String timeStamp, String nonceStr, CustomProgressDialog d) {
		PayReq req = new PayReq();
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// the server signs the request (timestamp in seconds): the signing key stays on the server
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		// `sendReq` only hands the request over; the payment result comes back later through
		// `WXPayEntryActivity.handler`.
		msgApi.sendReq(req);
		d.dismiss();
	}
    /**
     * 支付宝支付记录
     */
	private void Addzfbjilu(){
		// The trade number is generated once and used both in the server record and in the Alipay
		// payment, so the two refer to the same transaction; Alipay starts only after the server
		// answers state 1.
		final String trade_NUm=AliPayUtil.getOutTradeNo();
        RequestParams params = new RequestParams();
        params.add("hejimoney",total);
		params.add("orderid", ""+orderdetail.getOrderID());
        params.add("Cashcouponid", ""+voucheid);
        params.add("zfbordernum",trade_NUm);

        HttpUtil.post("Addzfbjilu", 1, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("state")== 1) {
                        //提交成功
						getZHBpay(trade_NUm);
                    }else {
	                    AppUtils.showInfo(UserPayActivity.this,"系统繁忙，清稍后重试！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

	}
	//支付宝支付
	public void getZHBpay(String trade_NUm){
		aliayMoney=orderdetail.getHejimoney();
		// Charges `Double.parseDouble(total)`, the discounted amount; the receiver formats `total`
		// with `Locale.US`, so its decimal point parses here.
		AliPayUtil aliPay=new AliPayUtil(this, "支付服务费", Double.parseDouble(total),trade_NUm);
		aliPay.setAliPayListener(new AliPayUtil.AliPayListener() {
			@Override
			public void success(String resultStatus) {
				// After Alipay reports success, the server is told to mark the order paid; the
				// dialog is dismissed on every branch below, including a JSON error.
				dialog.setMessage("正在更新订单支付结果...");
				dialog.show();
				RequestParams params = new RequestParams();
				params.add("userid", "" + MyApplication.editor.getInt("user_id", 0));
				params.add("type", "1");
				params.add("orderid", "" +orderdetail.getOrderID());
				params.add("hejimoney", total);
				params.add("Cashcouponid", "" + voucheid);
				HttpUtil.post("getzfbpay", 1, params, new MyJsonHttpResponseHandler(UserPayActivity.this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							if (response.getInt("state") == 1) {
								dialog.dismiss();
								Intent intent = new Intent(UserPayActivity.this, OrderpaySuccessActivity.class);
								intent.putExtra("workerid", orderdetail.getWorkerID());
								intent.putExtra("orderid", orderdetail.getOrderID());
								startActivity(intent);
								finish();
							} else {
								dialog.dismiss();
								AppUtils.showInfo(UserPayActivity.this, response.getString("msg"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							AppUtils.showInfo(UserPayActivity.this, "解析数据错误");
						}
						// The parent handler runs only after this handling has finished.
						super.onSuccess(statusCode, headers, response);
					}
				});
			}

			@Override
			public void failed(String resultStatus) {
				// A failed Alipay result makes no server call, and the recorded trade number stays
				// unpaid on the server.
				AppUtils.showInfo(UserPayActivity.this,"支付失败");
			}
		});
		aliPay.pay();
	}

	//广播接收者
	private void registerBoradcastReceiver(){
		// Registered in `onCreate` and unregistered in `onDestroy`, so the receiver lives exactly
		// as long as this activity.
		IntentFilter myIntentFilter1 = new IntentFilter();  
		myIntentFilter1.addAction("refesh.broadcast.action");
		//注册广播        
		registerReceiver(mBroadcastReceiver, myIntentFilter1);
	} 
	//定义广播
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("refesh.broadcast.action")){ 
				//获取优惠券面值
				DecimalFormat df=new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
				// An id of 0 or a missing id changes nothing. Each voucher is subtracted from the
				// original order total, not from the previous `total`, so picking again replaces
				// the discount instead of stacking it. For example, 120.5 - 20 gives 100.50 in
				// `heji`, while `dingdan` still shows 120.5.
				if(intent.getIntExtra("voucheid", 0)>0){
					quanMoney=intent.getStringExtra("vouchemoney");
					dixianjine.setText("￥"+quanMoney);
					voucheid=intent.getIntExtra("voucheid", 0);
					double zong =orderdetail.getHejimoney();
					double You=Tools.StringToDouble(quanMoney);
					total=df.format(zong-You);//可用代金券后的钱数
					dingdan.setText("￥"+orderdetail.getHejimoney());
					heji.setText("￥"+total);
				}
		     
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		// Clearing the static handler drops its reference to this finished activity, so a late
		// WeChat result is not delivered here.
		WXPayEntryActivity.handler = null;
	}


}
