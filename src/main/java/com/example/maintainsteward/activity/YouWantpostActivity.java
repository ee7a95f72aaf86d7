/*
 * Shows the waiting-order screen with a back arrow and a cancel button, and lets the user cancel
 * the order with a reason picked from a bottom popup. onCreate reads the order id from the intent,
 * wires the header and the button, and starts an asynchronous fetch that fills reasons.
 * cancelOrderPopWindow later hands that list to a PickerView, and its confirm button calls
 * cancelOrder, which posts the cancellation and broadcasts it on success. The activity registers
 * with GlobelController as an order-state listener in onCreate and unregisters in onDestroy, and
 * orderGet moves on to OrserverProceedActivity.
 */
package com.example.maintainsteward.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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
import com.example.maintainsteward.ui.CustomProgressDialog;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.PickerView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouWantpostActivity extends BaseActivity {
	private View parentView;
	private ImageView leftbtn; // 头部左边
	private TextView heartTitile;
	/**
	 * Read from the "orderid" intent extra and 0 when the extra is absent; sent as the orderid
	 * parameter of every cancel request.
	 */
	private int orderid = 0;
	/**
	 * A new popup is built each time the cancel button is pressed, and this field always points at
	 * the latest one so the listeners can dismiss it.
	 */
	private PopupWindow pop_time = null;
	List<String> reasonList = new ArrayList<String>();
	private String reason = "";// 选中的取消理由
	private CustomProgressDialog dialog2;// 对话框
	private TextView fanhui;// 返回按钮
	/**
	 * Filled by the getcancenlorder response and read by cancelOrderPopWindow when the popup
	 * opens.
	 */
	private List<String> reasons = new ArrayList<String>();
	/**
	 * Collects the Refusetoreason strings from the server before they are appended to reasons.
	 */
	private List<String> liyous = new ArrayList<String>();
	private Button okBtn;
	private Button noBtn;
	private String selectReason;
	private RelativeLayout parent_photo;
	private LinearLayout ll_popup_photo;
	private LinearLayout ll_popup_photo1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(
				R.layout.activity_you_wantpost, null);
		setContentView(parentView);
		// Needed for orderGet and the other order-state callbacks to reach this screen; the
		// matching removal is in onDestroy.
		GlobelController.getInstance().addOrderStateListener(this);
		MyApplication.instance.addActivities(this);
		orderid = getIntent().getIntExtra("orderid", 0);
		inview();
		persononset();
		// The request is asynchronous, so onCreate returns before reasons is filled; the picker
		// gets whatever reasons holds when the popup is opened.
		getcancenlorder();
	}

	private void inview() {
		fanhui = (TextView) findViewById(R.id.btn_guanzhu_quxiao_order);
		fanhui.setOnClickListener(this);
	}

	private void persononset() {
		leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setOnClickListener(this);
		leftbtn.setVisibility(View.VISIBLE);
		heartTitile = (TextView) findViewById(R.id.center_text);
		heartTitile.setText("预约");
	}

	/**
	 * Receives clicks from the views that were given this as their listener in inview and
	 * persononset.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.btn_guanzhu_quxiao_order:
			cancelOrderPopWindow();
			break;
			case R.id.no:
				pop_time.dismiss();
				ll_popup_photo.clearAnimation();
				break;
			case R.id.ok:
				getquxiaomessge();
				pop_time.dismiss();
				ll_popup_photo.clearAnimation();
				break;
		default:
			break;
		}
	}

	/**
	 * 点击完成取消订单
	 */
	public void getquxiaomessge() {
		// Posts cancelorder with the order id and a reason; on state 1 it clears
		// GlobalConsts.workerid, shows the server message and closes the screen, and otherwise
		// only shows the message.
		RequestParams params = new RequestParams();
		params.add("orderid", "" + orderid);
		params.add("qxwhy", selectReason);
		HttpUtil.post("cancelorder", HttpUtil.USER_URL_TYPE, params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.getInt("state") == 1) {
								GlobalConsts.workerid = 0;
								AppUtils.showInfo(YouWantpostActivity.this,
										response.getString("msg"));
								finish();
							} else {
								AppUtils.showInfo(YouWantpostActivity.this,
										response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The base handler runs after this screen has handled the response.
						super.onSuccess(statusCode, headers, response);
					}

				});
	}

	/**
	 * pop布局
	 */
	private void cancelOrderPopWindow() {
		View view = View.inflate(this, R.layout.order_popuwoindow, null);
		pop_time = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A background drawable, together with setFocusable, lets the popup react to outside
		// touches and the back key.
		pop_time.setBackgroundDrawable(new BitmapDrawable());

		pop_time.setFocusable(true);
		pop_time.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		// This second call replaces the mode set just above, so ADJUST_RESIZE is the one in
		// effect.
		pop_time.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ll_popup_photo1 = (LinearLayout) view
				.findViewById(R.id.ll_popuporder);
		ll_popup_photo1.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		pop_time.showAtLocation(ll_popup_photo1, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		Button btn_cancel = (Button) view.findViewById(R.id.noorder);
		Button btn_sure = (Button) view.findViewById(R.id.okorder);
		PickerView pickerView = (PickerView) view.findViewById(R.id.pickorder);
		// The popup is MATCH_PARENT wide and its content may leave space above the ll_popuporder
		// panel; a finger lifted above the panel's top dismisses the popup, e.g. with the panel
		// top at 400px a release at y=150 closes it and one at y=500 does not. Returning true
		// consumes every touch.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = v.findViewById(R.id.ll_popuporder)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						pop_time.dismiss();
					}
				}
				return true;
			}

		});

		pickerView.setData(reasons);
		pickerView.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				// The field stays "" until the user moves the picker, so confirming sends the
				// reason the picker shows instead.
				reason = text;
			}
		});

		// Confirm reads the picker's current selection directly, so it works even when the user
		// never scrolled the picker.
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_time.dismiss();
				// The popup closes first and cancelOrder then shows its own progress dialog.
				cancelOrder(orderid, pickerView.getSelected());
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop_time.dismiss();
			}
		});
	}

	// 取消订单进度条接口
	private void cancelOrder(final int orderId,
			final String reason) {
		// The progress dialog is dismissed in each branch of the success handler, including the
		// JSON error path, so it does not stay on screen after a reply.
		dialog2 = new CustomProgressDialog(this).createDialog(this);
		dialog2.setMessage("取消提交中...");
		dialog2.show();

		RequestParams params = new RequestParams();
		params.add("orderid", orderId + "");
		// Concatenating with "" turns a null reason into the text "null" instead of leaving the
		// parameter out.
		params.add("qxwhy", reason + "");
		HttpUtil.post("cancelorder", HttpUtil.USER_URL_TYPE, params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.getInt("state") == 1) {
								dialog2.dismiss();
								AppUtils.showInfo(getApplicationContext(),
										response.getString("msg"));
								// Receivers registered for this action are told that the order was
								// cancelled before this screen finishes.
								final Intent i = new Intent("cancel.order.broadcast.action");
								sendBroadcast(i);
								finish();
							} else {
								dialog2.dismiss();
								AppUtils.showInfo(getApplicationContext(),
										response.getString("msg"));
							}
						} catch (JSONException e) {
							dialog2.dismiss();
						}
					}

				});
	}

	/**
	 * 预约取消理由接口
	 */
	private void getcancenlorder() {
		// Asks the public endpoint for the cancel-reason list of type "2". A state other than 1 or
		// an empty array leaves reasons unchanged. Each call appends to liyous and then adds all
		// of liyous to reasons, so a second call would repeat entries; onCreate calls it once.
		RequestParams params = new RequestParams();
        params.add("type", "2");
		HttpUtil.post("getdeleteorderlist", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.getInt("state") == 1) {
								// getString returns the text of the "List" value, which is then
								// parsed as a JSON array; a value that is not an array ends in the
								// JSONException branch.
								JSONArray arrylis = new JSONArray(
										response.getString("List"));
								if (arrylis.length() > 0) {
									for (int i = 0; i < arrylis.length(); i++) {
										liyous.add(arrylis.getJSONObject(i)
												.getString("Refusetoreason"));
									}
									reasons.addAll(liyous);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}

				});
	}

	@Override
	public void orderGet(int orderId) {
		Intent intent = new Intent(this, OrserverProceedActivity.class);
		intent.putExtra("orderid", orderId);
		startActivity(intent);
		finish();

	}

	/**
	 * The other order-state callbacks do nothing on this screen.
	 */
	@Override
	public void orderCancel(int orderId) {
	}

	@Override
	public void workerArrived(int orderId) {
	}

	@Override
	public void orderPaySuccess(int orderId) {
	}

	@Override
	public void submitServiceFee(int orderId) {
	}

	@Override
	public void backgroundOrder(int orderId) {
	}

	@Override
	public void systemtongzhi(int orderId) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters so the controller no longer calls back into a destroyed activity.
		GlobelController.getInstance().removeOrderStateListener(this);
	}

}
