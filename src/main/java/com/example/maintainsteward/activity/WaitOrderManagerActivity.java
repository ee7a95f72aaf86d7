/*
 * Shows one pending repair order and lets the user cancel it. onCreate reads the order id, then
 * asks the server for the cancel-reason list and the order details. The details callback fills the
 * screen, stores the order model and, when a worker is assigned, loads that worker's name, number
 * and icon. The cancel button opens a bottom popup whose picker offers the fetched reasons.
 * Confirming posts the cancellation, broadcasts it and closes the screen. A GlobelController
 * order-state listener and a refresh broadcast receiver are registered in onCreate and removed in
 * onDestroy.
 */
package com.example.maintainsteward.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.maintainsteward.GlobelController;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.bean.OrderDetails;
import com.example.maintainsteward.bean.WorkerInfo;
import com.example.maintainsteward.ui.CustomProgressDialog;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.example.maintainsteward.uitl.MainJsonUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.PickerView;
import com.example.maintainsteward.uitl.PickerView.onSelectListener;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitOrderManagerActivity extends BaseActivity {
	private ImageView leftbtn, rightbtn;
	private TextView heartTitile, workername, workercode;
	private LinearLayout ll_gongren;
	private ImageView wokerheat;
	/**
	 * Order id from the launching intent; -1 when the extra is absent. Network calls and the
	 * cancel popup only run while it is positive.
	 */
	private int orderid;
	private TextView tv_xiangmu, textxiangqing, dizhi, lianxi, miaoshu;

	private Button quxiao;
	private RelativeLayout parent_photo1;
	private LinearLayout ll_popup_photo1, liyou, hang;
	private Button noBtn, okBtn;
	private PickerView datePick;
	/**
	 * Starts as an empty model and is replaced by the one built in requestOrderDetails. The worker
	 * row's click handler reads its worker id, so a click before the details arrive sends the
	 * empty model's worker id.
	 */
	private OrderDetails ordermodel = new OrderDetails();
	private PopupWindow pop_time = null;
	/**
	 * reason holds the picker's current choice and is kept across popups, so a reopened popup
	 * keeps the earlier choice until the user picks another.
	 */
	private String quxiaoliyou = "", reason = "", dianhua = "";
	private CustomProgressDialog dialog = null;
	private TextView liyouneirong, xianshizhuangti,ordercode,tv_xiadan_time;
	private LinearLayout zijilinear;
	/**
	 * Order title from the last details response, passed to MyselfBuildActivity under the "build"
	 * extra.
	 */
	private String build = "";
	/**
	 * reasons feeds the cancel picker; getcancenlorder fills liyous from the server and then
	 * copies every entry into reasons.
	 */
	private List<String> reasons = new ArrayList<String>();
	private List<String> liyous = new ArrayList<String>();
	private ImageView image1, image2, image3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_order_details);
		MyApplication.instance.addActivities(this);
		GlobelController.getInstance().addOrderStateListener(this);
		orderid = getIntent().getIntExtra("orderid", -1);
		dialog = new CustomProgressDialog(this).createDialog(this);
		// With no valid id the screen still builds its views and receiver, but it loads nothing
		// and the cancel button does nothing.
		if (orderid > 0){
			getcancenlorder();
			requestOrderDetails(orderid);
		}
			
		persononset();
		initView();
		registerBoradcastReceiver();// 注册广播
	}

	/**
	 * Binds the detail views and click handlers. The cancel-reason row starts hidden and is shown
	 * only for orders the details response marks as not pending.
	 */
	private void initView() {
		ll_gongren = (LinearLayout) findViewById(R.id.ll_gongren);
		wokerheat = (ImageView) findViewById(R.id.iv_icon);
		workername = (TextView) findViewById(R.id.tv_name);
		workercode = (TextView) findViewById(R.id.tv_gonghao);
		tv_xiadan_time=(TextView) findViewById(R.id.tv_xiadan_time);
		ll_gongren.setOnClickListener(this);
		zijilinear = (LinearLayout) findViewById(R.id.ll_zijianzixiu);
		quxiao = (Button) findViewById(R.id.cancel_btn_pecced_cancel);
		liyou = (LinearLayout) findViewById(R.id.quxiaoliyou);
		liyouneirong = (TextView) findViewById(R.id.tv_quxiaoliyou);
		xianshizhuangti = (TextView) findViewById(R.id.tv_order_ststus);
	
		liyou.setVisibility(View.GONE);
		hang =(LinearLayout) findViewById(R.id.lyt_zhenghang);
		image1 =(ImageView) findViewById(R.id.wait_image_1);
		image2 =(ImageView) findViewById(R.id.wait_image_2);
		image3 =(ImageView) findViewById(R.id.wait_image_3);
		
		quxiao.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Guards against opening the cancel popup when the screen was started without a
				// usable order id.
				if(orderid>0){
					cancelOrderPopWindow();
				}
			}
		});
		zijilinear.setOnClickListener(this);
		tv_xiangmu =(TextView) findViewById(R.id.wait_project_name_details);
		textxiangqing=(TextView) findViewById(R.id.wait_select_time_details);
		dizhi=(TextView) findViewById(R.id.wait_ext_address_details);
		lianxi=(TextView) findViewById(R.id.wait_tel_person_details);
		miaoshu=(TextView) findViewById(R.id.wait_content_weixiu_details);
		ordercode =(TextView) findViewById(R.id.tv_order_code);
	}

	/**
	 * Sets up the shared title bar: a visible back arrow and the fixed page title.
	 */
	private void persononset() {
		leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		heartTitile = (TextView) findViewById(R.id.center_text);
		heartTitile.setText("订单详情");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:// 左上角按钮返回键按钮
			finish();
			break;
		case R.id.ll_gongren:
			Intent intent = new Intent(WaitOrderManagerActivity.this,
					WorkerInfoActivity.class);
			// Uses the member ordermodel, which requestOrderDetails sets; the worker row is
			// visible only when that id is positive.
			intent.putExtra("workerid", ordermodel.getWorkerID());
			startActivity(intent);
			break;
		
		case R.id.ll_zijianzixiu:
			Intent build = new Intent(this, MyselfBuildActivity.class);
			build.putExtra("build", this.build);
			startActivity(build);
			break;
		}
	}
	/**
	 * Fetches one worker's public profile. On state 1 it shows the "nickname" field after the 工号
	 * label and the "name" field as the name. The icon loads only when the icon string is
	 * non-empty, so an empty value keeps whatever the view already shows. Any other state changes
	 * nothing.
	 */
	public void getWokerIf(int workerid){
		RequestParams params = new RequestParams();
		params.add("worker", workerid + "");
		HttpUtil.post("getworker", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(WaitOrderManagerActivity.this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							switch (response.getInt("state")) {
							case 1:
								String type = response.getString("type");
								String icon = response.getString("icon");
								String name = response.getString("name");
								String number = response.getString("nickname");
								workercode.setText("工号：" + number);
								
								workername.setText(name);
								
								String[] types = type.split(",");
								// An empty icon URL skips the image request.
								if (response.getString("icon").length() > 0) {
									ImageLoader
											.getInstance()
											.displayImage(
													icon,
													wokerheat,
													ImageLoaderOptionUtil
															.getImageDisplayOption("moren_fang"));
								}
							
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Loads the order and redraws the screen from it. This runs once from onCreate and again
	 * whenever a refresh broadcast carries a positive id. A local model is filled first and then
	 * assigned to the member field, so click handlers only see a fully parsed order.
	 */
	public void requestOrderDetails(int orderid) {
		final OrderDetails ordermodel = new OrderDetails();
		RequestParams params = new RequestParams();
		params.add("orderid", orderid + "");
		HttpUtil.post("getorderxiangxi", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(WaitOrderManagerActivity.this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {

							// Any state other than 1 leaves the screen as it was. A missing key
							// throws JSONException, which is swallowed, so fields set before the
							// failing key stay applied.
							if (response.getInt("state") == 1) {
								ordermodel.setOrderID(response.getInt("id"));
								ordermodel.setOrderCode(response.getString("order_no"));
								ordermodel.setOrderMoney((float) response.getDouble("hejimoney"));
								ordermodel.setStartTime(response.getString("statustime"));
								ordermodel.setEndTime(response.getString("create_time"));
								ordermodel.setOrderTitle(response.getString("potion"));
								ordermodel.setOrderstate(response.getInt("status"));
								ordermodel.setOrderphone(response.getString("contacts"));
								ordermodel.setWorkerID(response.getInt("nursing"));
								ordermodel.setaAddress(response.getString("adress"));
								ordermodel.setMiaoshu(response.getString("Remarks"));
								ordermodel.setOrderphone(response.getString("contacts"));
								ordermodel.setOrderphone(response.getString("contacts"));
								// 供点击工人信息时使用
								WaitOrderManagerActivity.this.ordermodel = ordermodel;
								final String[] tuku;
								liyouneirong.setText(response.getString("qxwhy"));
								// Status 1 means the order is still waiting. It shows the orange
								// 待接单 label and the cancel and self-repair controls. Any other
								// status is shown as cancelled (已取消), hides those controls and
								// reveals the cancel reason.
								if (ordermodel.getOrderstate() != 1) {

									xianshizhuangti.setText("已取消");
									xianshizhuangti.setTextColor(Color.parseColor("#7F7F7F"));
									zijilinear.setVisibility(View.GONE);
									quxiao.setVisibility(View.GONE);
									liyou.setVisibility(View.VISIBLE);
									 
								} else {
									xianshizhuangti.setText("待接单");
									xianshizhuangti.setTextColor(Color.parseColor("#FF6D00"));
									zijilinear.setVisibility(View.VISIBLE);
									quxiao.setVisibility(View.VISIBLE);
									liyou.setVisibility(View.GONE);
								}
								// A worker id of 0 or below means no worker is assigned, so the
								// worker row is hidden and no profile request is made.
								if (ordermodel.getWorkerID() > 0) {
									ll_gongren.setVisibility(View.VISIBLE);
									getWokerIf(ordermodel.getWorkerID());
								} else {
									ll_gongren.setVisibility(View.GONE);
								}
								// Text fields are filled only when the response carries a positive
								// order id. The title is wrapped in 【】 brackets and also saved in
								// build.
								if (ordermodel.getOrderID()>0) {

									tv_xiangmu.setText("【"+ordermodel.getOrderTitle()+"】");
									build = ordermodel.getOrderTitle();
									textxiangqing.setText(ordermodel.getStartTime());
									tv_xiadan_time.setText(response.getString("create_time"));
									dizhi.setText(ordermodel.getaAddress());
									lianxi.setText(ordermodel.getOrderphone());
									miaoshu.setText(ordermodel.getMiaoshu());
									ordercode.setText("订单编号: "+ordermodel.getOrderCode());
									new WorkerInfo();
									try {
										MainJsonUtil.getWokerIf(WaitOrderManagerActivity.this,ordermodel.getWorkerID()); } catch (JSONException e) {
										e.printStackTrace();
									}
								}
							
									// images is a comma-separated URL list; for example
									// "a.jpg,b.jpg" splits into two entries and takes the
									// two-image branch. The row is shown when the raw string is
									// non-empty. The code handles 1, 2 or 3 URLs; with four or
									// more, the row is shown but no image is loaded.
									tuku=response.getString("images").split(",");
							
									if(response.getString("images").length()>0){
										hang.setVisibility(View.VISIBLE);
									
									if(tuku.length>0){
										// The single-image case loads into image1 without changing
										// any visibility. The two- and three-image cases make
										// their views visible explicitly.
										if(tuku.length==1){
											ImageLoader.getInstance()
									          .displayImage(tuku[0], image1, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
										}else if (tuku.length==2){
											image2.setVisibility(View.VISIBLE);
											image1.setVisibility(View.VISIBLE);
											ImageLoader.getInstance()
											.displayImage(tuku[0], image1, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
											ImageLoader.getInstance()
											.displayImage(tuku[1], image2, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
										}else if (tuku.length==3){
											image1.setVisibility(View.VISIBLE);
											image2.setVisibility(View.VISIBLE);
											image3.setVisibility(View.VISIBLE);
											ImageLoader.getInstance()
											.displayImage(tuku[0], image1, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
											ImageLoader.getInstance()
											.displayImage(tuku[1], image2, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
											ImageLoader.getInstance()
											.displayImage(tuku[2], image3, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
										}
									}
									}else{
										hang.setVisibility(View.GONE);
									}
									// Each thumbnail opens the full-screen pager with the whole
									// URL array and its own start index (0, 1 or 2). tuku is final
									// so the anonymous listeners can capture it.
									image1.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent =new Intent(WaitOrderManagerActivity.this,ImagePagerActivity.class);
											Bundle bundle = new Bundle();
											bundle.putStringArray("imgs", tuku);
											intent.putExtra("pos", 0);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
									image2.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent =new Intent(WaitOrderManagerActivity.this,ImagePagerActivity.class);
											Bundle bundle = new Bundle();
											bundle.putStringArray("imgs", tuku);
											intent.putExtra("pos", 1);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});
									image3.setOnClickListener(new OnClickListener() {
										
										@Override
										public void onClick(View v) {
											Intent intent =new Intent(WaitOrderManagerActivity.this,ImagePagerActivity.class);
											Bundle bundle = new Bundle();
											bundle.putStringArray("imgs", tuku);
											intent.putExtra("pos", 2);
											intent.putExtras(bundle);
											startActivity(intent);
										}
									});

							}
						} catch (JSONException e) {

						}
					}
				});
	}

	/**
	 * 取消订单弹框
	 */
	private void cancelOrderPopWindow() {
		// Builds a new popup each time the cancel button is pressed, replacing pop_time. The empty
		// BitmapDrawable background and focusable flag are the usual way to let a PopupWindow take
		// touches and close on back.
		View view = View.inflate(this, R.layout.order_popuwoindow, null);
		pop_time = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pop_time.setBackgroundDrawable(new BitmapDrawable());
		pop_time.setFocusable(true);
		pop_time.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		pop_time.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ll_popup_photo1 = (LinearLayout) view.findViewById(R.id.ll_popuporder);
		ll_popup_photo1.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		pop_time.showAtLocation(ll_popup_photo1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		final Button btn_cancel = (Button) view.findViewById(R.id.noorder);
		Button btn_sure = (Button) view.findViewById(R.id.okorder);
		PickerView pickerView = (PickerView) view.findViewById(R.id.pickorder);
		// A touch released above the top edge of the popup's content panel dismisses it. Returning
		// true consumes every touch on the popup root.
		view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.ll_popuporder).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop_time.dismiss();
					}
				}
				return true;
			}

		});

		// The picker gets whatever reasons have arrived so far. If the reason request has not
		// answered yet, the list is empty.
		pickerView.setData(reasons);
		// Seeds reason with the picker's initial selection only when no reason was chosen before.
		// Without this, confirming without scrolling would send an empty reason.
		if (reason == null || reason.equals("")) {
			reason = pickerView.getSelected();
		}

		pickerView.setOnSelectListener(new onSelectListener() {

			@Override
			public void onSelect(String text) {
				reason = text;
			}
		});

	
		// Confirm closes the popup, stops the slide-in animation and sends the cancellation with
		// the current reason.
		btn_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_time.dismiss();
				ll_popup_photo1.clearAnimation();
				cancelOrder(orderid, reason);
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_time.dismiss();
				ll_popup_photo1.clearAnimation();
			}
		});

	}
	
	/**
	 * Requests the cancel-reason list with type "2". The "List" field arrives as a string and is
	 * parsed as a JSON array. Each element's "Refusetoreason" is appended. Entries are added,
	 * never cleared, so the list is only safe to fill once per screen; onCreate calls this once.
	 */
	private void getcancenlorder() {

		RequestParams params = new RequestParams();
		params.add("type", "2");
		HttpUtil.post("getdeleteorderlist", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.getInt("state") == 1) {
								JSONArray arrylis = new JSONArray(response.getString("List"));
								
								if(arrylis.length()>0){
									for(int i=0;i<arrylis.length();i++){
										
										liyous.add(arrylis.getJSONObject(i).getString("Refusetoreason"));
											}
									reasons.addAll(liyous);
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The base handler runs after parsing, including when parsing threw.
						super.onSuccess(statusCode, headers, response);
					}

				});
	}
	/**
	 * 取消订单
	 */
	private void cancelOrder(int orderId, String reason) {
		// The progress dialog is dismissed on every path the handler covers: success, refusal and
		// a JSON error.
		dialog.setMessage("取消中...");
		dialog.show();
		RequestParams params = new RequestParams();
		params.add("orderid", orderId + "");
		// Appending "" turns a null reason into the text "null" rather than failing.
		params.add("qxwhy", reason + "");
		// Cancellation goes to the user endpoint type, while the detail and list lookups use the
		// public one.
		HttpUtil.post("cancelorder", HttpUtil.USER_URL_TYPE, params,
				new MyJsonHttpResponseHandler(WaitOrderManagerActivity.this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							// On success the server message is shown and the cancel broadcast lets
							// other screens react. The screen then finishes. On failure only the
							// message is shown and the screen stays open.
							if (response.getInt("state") == 1) {
								dialog.dismiss();
								AppUtils.showInfo(getApplicationContext(),
										response.getString("msg"));
								Intent i = new Intent("cancel.order.broadcast.action");
								sendBroadcast(i);
								finish();
							} else {
								dialog.dismiss();
								AppUtils.showInfo(getApplicationContext(),
										response.getString("msg"));
							}

						} catch (JSONException e) {
							dialog.dismiss();
						}
					}
				});
	}
	
	/**
	 * Parses the order into a local model only.
	 */
	private void getOrderxiangqing(int orderid) {

		// Fills the same fields as requestOrderDetails, minus worker, address and remarks. No view
		// is touched and the model goes out of scope when the callback returns.
		final OrderDetails ordermodel = new OrderDetails();
		RequestParams params = new RequestParams();
		params.add("orderid", orderid + "");
		HttpUtil.post("getorderxiangxi", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(WaitOrderManagerActivity.this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {

							if (response.getInt("state") == 1) {

								ordermodel.setOrderID(response.getInt("id"));
								ordermodel.setOrderCode(response.getString("order_no"));
								ordermodel.setOrderMoney((float) response.getDouble("hejimoney"));
								ordermodel.setStartTime(response.getString("statustime"));
								ordermodel.setEndTime(response.getString("create_time"));
								ordermodel.setOrderTitle(response.getString("potion"));
								ordermodel.setOrderstate(response.getInt("status"));
								ordermodel.setOrderphone(response.getString("contacts"));
							}
							
						} catch (JSONException e) {
							
						}
					}
				});
	}

	@Override
	public void orderGet(int orderId) {
		finish();
	}

	@Override
	public void orderCancel(int orderId) {
	}
	/**
	 * Reloads the details for the id carried in "guangboid". That id comes from the broadcast, not
	 * from this screen's orderid, and a missing or zero id is ignored.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context,
				Intent intent) {
			String action = intent.getAction();
			
			int id= intent.getIntExtra("guangboid", 0);
			if (action.equals("refesh.broadcast.action") && id>0) {
				requestOrderDetails(id);
			}
		}
	};

	/**
	 * Registered from onCreate and unregistered in onDestroy, so the receiver lives exactly as
	 * long as the activity.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter1 = new IntentFilter();
		myIntentFilter1.addAction("refesh.broadcast.action");
		registerReceiver(mBroadcastReceiver, myIntentFilter1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
		GlobelController.getInstance().removeOrderStateListener(this);
	}
}
