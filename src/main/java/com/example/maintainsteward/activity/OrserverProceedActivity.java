/*
 * Shows one service order, chosen by the "orderid" extra, as three switchable tabs: details,
 * status flow and a map. onCreate starts HTTP requests for the order details, its status history
 * and the list of cancellation reasons; the details reply then fetches the assigned worker and
 * sets which status label and buttons are visible. The map follows the device location and, after
 * each location fix, runs a nearby search that places a marker for the order's worker. Cancelling
 * goes popup picker, then isPay, then either a fee dialog leading to a payment screen or
 * okcancenlorder. Broadcasts and order-event callbacks re-fetch the flow list and details so the
 * screen tracks status changes, and ordermodel, workerInfo, orderid and reason are the state these
 * paths share.
 */
package com.example.maintainsteward.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.example.maintainsteward.GlobelController;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.OrderInfoAdapter;
import com.example.maintainsteward.bean.OrderDetails;
import com.example.maintainsteward.bean.OrderStateInfo;
import com.example.maintainsteward.bean.WorkerInfo;
import com.example.maintainsteward.ui.CustomProgressDialog;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.PickerView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a location listener and a nearby-search listener in setUpMap, and as an
 * order-state listener in onCreate; all three are removed again in onDestroy.
 */
public class OrserverProceedActivity extends BaseActivity implements
		AMapLocationListener, NearbySearch.NearbyListener{
	private ImageView leftbtn;// 返回
	private ImageView rightbtn;// 拨号
	private TextView heartTitile;// 标题
	private LinearLayout liuacheng;// 流程
	private LinearLayout ditu;// 地图
	private TextView textliucheng;// 流程的字
	private LinearLayout zhanshi;// 图片展示
	private TextView textxiangqing;// 详情的字
	private TextView gongren;// 工人的字
	private LinearLayout xiangqing;// 详情
	private ImageView IV_image1, IV_image2, IV_image3;// 三张图片
	private RelativeLayout parent_photo1; // 原图的父控件
	private LinearLayout ll_popup_photo1;
	private View parentView;
	private TextView bianhao, xiangmu, shijian, dizhi, zuizhong, lianxiren,
			miaoshu;// 选人单号，选人项目名称，时间，地址，最终金额，联系人电话，描述
	private Button btn_pay, btn_cancel, btn_comment;// 支付,取消,评价服务
	private PickerView datePick;// 日期选择器
	private LinearLayout workerTypename;// 工人类型名字
	private ListView lvliucheng = null;
	/**
	 * Backs the flow ListView; it is the same list instance handed to every OrderInfoAdapter built
	 * in getOrderLiucheng.
	 */
	private List<OrderStateInfo> severOrderLiucheng = new ArrayList<OrderStateInfo>();
	private OrderInfoAdapter orderinfoAdater = null;
	private PopupWindow pop_time = null;
	private LinearLayout ll_order;
	private TextView xianShistateName; /* 显示订单的当前状态 */

	private String quxiaoliyou = "";
	/**
	 * Raw reason texts collected by getcancenlorder; they are copied into reasons, which is what
	 * the cancel picker shows.
	 */
	private List<String> liyou = new ArrayList<String>();
	/**
	 * Filled field by field by requestOrderDetails and requestPayOrder, then read by the pay,
	 * worker-info and comment buttons and by the nearby search to match the worker.
	 */
	private OrderDetails ordermodel = new OrderDetails();
	/**
	 * Comes from the "call" extra; 2 makes the comment button visible in inview, though pandaun
	 * and the details reply can hide it again.
	 */
	private int num = 0;// 判断是否已点评
	/**
	 * Filled by getWokerIf; the comment button passes its image, id and name on to the evaluation
	 * screen.
	 */
	private WorkerInfo workerInfo = new WorkerInfo();
	public ArrayAdapter<String> aAdapter;

	private ImageView wokerheat;// 工人头像
	private TextView workername;// 工人名字
	private TextView workercode;// 工人工号
	private TextView shoujihao;// 工人手机号
	private LinearLayout ll_xiangqing;// 工人详细信息
	private TextView fuwuzhong;// 服务中
	private List<String> reasons = new ArrayList<String>();// 取消理由集合
	/**
	 * Cancellation reason chosen in the picker; it keeps its value between popup openings and is
	 * sent by okcancenlorder or passed to the fee payment screen.
	 */
	private String reason = "";
	/**
	 * Worker phone number set by getWokerIf and dialled by the title-bar right button.
	 */
	private String dianhua = "";

	/**
	 * Defaults to 0 when the extra is missing, and onCreate then skips loading the order.
	 */
	private int orderid;
	/**
	 * Starts from the intent extra and is overwritten with the server "status" each time details
	 * arrive.
	 */
	private int orderstate;
	private TextView tv_xiadan_time;

	/**
	 * Progress dialog shown only while okcancenlorder waits for the server.
	 */
	private CustomProgressDialog dialog = null;

	/**
	 * 地图增加
	 */
	private AMap aMap;
	private UiSettings mUiSettings; // 定义一个UiSettings对象
	private MapView mapView;

	/**
	 * marker is the device position and marker2 the worker position; each is created once and then
	 * reused.
	 */
	private Marker marker, marker2; // 标记
	private int walkMode = 0;
	private int busMode = 0;
	/**
	 * 定位参数
	 */
	public AMapLocationClient mLocationClient = null;
	public AMapLocationClientOption mLocationOption = null;
	private double latitude;
	private double longitude;

	private BusRouteResult busRouteResult; // 公交路线
	private WalkRouteResult walkRouteResult; // 步行路线
	private RouteSearch routeSearch; // 路线搜索

	/**
	 * 搜索
	 */
	private GeocodeSearch geocoderSearch;
	private LatLonPoint lp;
	private Marker mPositionMark;
	private Button okBtn; // 确定按钮
	private Button noBtn; // 取消按钮
	private Marker detailMarker;
	private NearbySearch mNearbySearch;
	/**
	 * Radius passed to every nearby query.
	 */
	private int radius = 10000;
	/**
	 * Zoom used for the first camera move and for every recentre on a location fix.
	 */
	private float zoom = 13.0f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orserver_proceed);
		// The receiver is registered before anything else so refresh broadcasts are caught from
		// the start; onDestroy unregisters it.
		registerBoradcastReceiver();
		GlobelController.getInstance().addOrderStateListener(this);
		mapView = (MapView) findViewById(R.id.map);
		// MapView needs the lifecycle forwarded to it, starting here with the saved state, before
		// getMap is used in initMap.
		mapView.onCreate(savedInstanceState);// 此方法必须重写

		MyApplication.instance.addActivities(this); // 添加到application中

		Intent intent = getIntent();
		num = intent.getIntExtra("call", 0);
		orderid = intent.getIntExtra("orderid", 0);
		orderstate = intent.getIntExtra("orderstate", 0);
		// createDialog returns the dialog that okcancenlorder shows and dismisses.
		dialog = new CustomProgressDialog(OrserverProceedActivity.this)
				.createDialog(OrserverProceedActivity.this);
		// The requests are started before inview binds the views they write to, so their handlers
		// must not run before onCreate has returned.
		if (orderid > 0) {
			requestOrderDetails(orderid);
			getOrderLiucheng(orderid);
		}
		// initMap must come after mapView.onCreate, because it reads the map from the view.
		initMap(); // 初始化地图设置
		inview();
		// Reason texts load in the background; the cancel popup only shows what has arrived by the
		// time it opens.
		getcancenlorder();
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		// The map and its UiSettings are fetched only once, and setUpMap is applied on each call.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
		}
		// 设置一些amap的属性
		setUpMap();
	}

	/**
	 * Sets the camera and gestures, then starts continuous high-accuracy location updates every
	 * 5000 ms; each fix arrives in onLocationChanged.
	 */
	private void setUpMap() {
		// Fixed starting centre, shown until the first location fix moves the camera.
		LatLng cenpt = new LatLng(34.223, 108.952);

		// 将地图移动到默认中心点
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(cenpt));
		// 设置缩放级别
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
		// 显示定位图层
		aMap.setMyLocationEnabled(true);
		// 设置是否可以拖动地图
		mUiSettings.setScrollGesturesEnabled(true);
		// 设置是否可以通过手势缩放地图
		mUiSettings.setZoomGesturesEnabled(true);
		// 显示比例尺
		mUiSettings.setScaleControlsEnabled(true);
		// 不显示缩放按钮
		mUiSettings.setZoomControlsEnabled(false);
		// 不显示指南针
		mUiSettings.setCompassEnabled(false);
		/**
		 * 是否显示定位按钮
		 * */
		mUiSettings.setMyLocationButtonEnabled(false);
		// 设置是否显示定位图层
		aMap.setMyLocationEnabled(true);
		// 地图开始定位
		mLocationClient = new AMapLocationClient(this);
		// 设置定位回调监听
		mLocationClient.setLocationListener(this);
		// 初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否需要显示地址信息
		mLocationOption.setNeedAddress(true);
		// 设置是否只定位一次,默认为false
		mLocationOption.setOnceLocation(false);
		// 设置是否强制刷新WIFI，默认为强制刷新
		mLocationOption.setWifiActiveScan(true);
		// 设置是否允许模拟位置,默认为false，不允许模拟位置
		mLocationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒,默认为2000ms
		mLocationOption.setInterval(5000);
		// 给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		// 启动定位
		mLocationClient.startLocation();

		// Registering here lets onNearbyInfoSearched receive the results of searchNearby;
		// onDestroy removes the listener.
		mNearbySearch = NearbySearch.getInstance(this);
		mNearbySearch.addNearbyListener(this);
	}


	/**
	 * Binds every view field, wires the tab and title-bar clicks, opens on the details tab and
	 * applies the status from the intent.
	 */
	private void inview() {
		// 工人详细
		ll_xiangqing = (LinearLayout) findViewById(R.id.ll_xiangqing);
		wokerheat = (ImageView) findViewById(R.id.iv_icon);
		workername = (TextView) findViewById(R.id.tv_name);
		workercode = (TextView) findViewById(R.id.tv_gonghao);
		// The worker card opens the worker profile through onClick.
		ll_xiangqing.setOnClickListener(this);
		shoujihao = (TextView) findViewById(R.id.worker_phone);
		fuwuzhong = (TextView) findViewById(R.id.daodai_tishi);

		tv_xiadan_time = (TextView) findViewById(R.id.tv_xiadan_time);
		bianhao = (TextView) findViewById(R.id.server_want_select_worker_person_details_number);
		xiangmu = (TextView) findViewById(R.id.server_want_project_name_details);
		shijian = (TextView) findViewById(R.id.server_want_select_time_details);
		dizhi = (TextView) findViewById(R.id.server_want_ext_address_details);
		zuizhong = (TextView) findViewById(R.id.want_select_sever_money);
		lianxiren = (TextView) findViewById(R.id.server_want_tel_person_details);
		miaoshu = (TextView) findViewById(R.id.server_want_content_weixiu_details);
		IV_image1 = (ImageView) findViewById(R.id.IV_image1);
		IV_image2 = (ImageView) findViewById(R.id.IV_image2);
		IV_image3 = (ImageView) findViewById(R.id.IV_image3);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		lvliucheng = (ListView) findViewById(R.id.lv_message_liu_help);

		liuacheng = (LinearLayout) findViewById(R.id.liucheng);
		zhanshi = (LinearLayout) findViewById(R.id.tupian_zhanshi);
		feiyong = (LinearLayout) findViewById(R.id.ll_feiyong);
		ll_order = (LinearLayout) findViewById(R.id.ll_order);
		xiangqing = (LinearLayout) findViewById(R.id.order_detail_server);
		ditu = (LinearLayout) findViewById(R.id.detail_map_worker_message);

		textxiangqing = (TextView) findViewById(R.id.server_order_details);
		textliucheng = (TextView) findViewById(R.id.server_order_liucheng);
		gongren = (TextView) findViewById(R.id.biaoti_want_details);
		xianShistateName = (TextView) findViewById(R.id.tv_status);

		textxiangqing.setOnClickListener(this);
		textliucheng.setOnClickListener(this);
		gongren.setOnClickListener(this);
		persononset();
		workerTypename = (LinearLayout) findViewById(R.id.details_title);
		// Flow and map tabs start hidden, so the details tab is the default.
		liuacheng.setVisibility(View.GONE);
		ditu.setVisibility(View.GONE);
		if (num == 2) {
			btn_comment.setVisibility(View.VISIBLE);
		}
		// Uses the intent status only; the details reply calls pandaun again with the server
		// status.
		pandaun(orderstate);

	}

	/* 判断订单的状态 */
	public void pandaun(int id) {
		// Maps status codes 2 to 8 to a label, a colour and button visibility; any other code
		// leaves the views as they are. For example, 6 shows the button row with only the comment
		// button.
		if (id == 2) {
			// 已接单
			xianShistateName.setText("已接单");
			xianShistateName.setTextColor(Color.parseColor("#008EFF"));
			ll_order.setVisibility(View.VISIBLE);
			btn_pay.setVisibility(View.GONE);
			btn_comment.setVisibility(View.GONE);
		} else if (id == 3) {
			// 已到达
			xianShistateName.setText("已到达");
			// Status 3 sets no colour, so the label keeps whatever colour it had before.
			ll_order.setVisibility(View.VISIBLE);
			btn_comment.setVisibility(View.GONE);
		} else if (id == 4) {
			// 已支付
			xianShistateName.setTextColor(Color.parseColor("#2EBC73"));
			xianShistateName.setText("已支付");
			// Statuses 4, 5, 7 and 8 hide the whole button row.
			ll_order.setVisibility(View.GONE);
		} else if (id == 5) {
			// 服务中
			xianShistateName.setTextColor(Color.parseColor("#FF6D00"));
			xianShistateName.setText("服务中");
			ll_order.setVisibility(View.GONE);
		} else if (id == 6) {
			// 待评价
			xianShistateName.setTextColor(Color.parseColor("#FF6D00"));
			xianShistateName.setText("待评价");
			ll_order.setVisibility(View.VISIBLE);
			btn_pay.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.GONE);
			btn_comment.setVisibility(View.VISIBLE);
		} else if (id == 7) {
			// 已完成
			xianShistateName.setText("已完成");
			xianShistateName.setTextColor(Color.parseColor("#FF6D00"));
			ll_order.setVisibility(View.GONE);
		} else if (id == 8) {
			// 已取消
			xianShistateName.setText("已取消");
			xianShistateName.setTextColor(Color.parseColor("#7F7F7F"));
			ll_order.setVisibility(View.GONE);
		}

	}

	/**
	 * Fee section; the details reply shows it for status 6 and above.
	 */
	private LinearLayout feiyong;

	/**
	 * Title bar: the left image closes the screen and the right image dials the worker.
	 */
	private void persononset() {
		leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setOnClickListener(this);
		leftbtn.setVisibility(View.VISIBLE);

		rightbtn = (ImageView) findViewById(R.id.right_img);
		rightbtn.setImageResource(R.mipmap.bohao);
		rightbtn.setOnClickListener(this);
		rightbtn.setVisibility(View.VISIBLE);

		heartTitile = (TextView) findViewById(R.id.center_text);
		heartTitile.setText("订单详情");
	}

	/**
	 * Click handler for the title bar, the tabs, the worker card and the three order buttons.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_img:

			finish();
			break;

		case R.id.right_img:
			// ACTION_CALL dials straight away rather than opening the dialler, using the number
			// getWokerIf stored.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.CALL");
			intent.setData(Uri.parse("tel:" + dianhua));
			startActivity(intent);
			break;

		case R.id.biaoti_want_details:
			panduanxin(3);
			break;
		case R.id.ll_xiangqing:
			// The worker id comes from the details reply, so the profile opens only after that
			// reply gave a positive id.
			if (ordermodel.getWorkerID() > 0) {
				Intent intents = new Intent(OrserverProceedActivity.this,
						WorkerInfoActivity.class);
				intents.putExtra("workerid", ordermodel.getWorkerID());
				startActivity(intents);
				// Also records state 0 and the worker id in the application object before leaving.
				MyApplication.getInstance().setState(0);
				MyApplication.getInstance().setWorkerId(ordermodel.getWorkerID());
			} else {
				AppUtils.showInfo(OrserverProceedActivity.this, "获取工人失败");
			}

			break;
		case R.id.server_order_details:
			// Tab ids given to panduanxin: 1 details, 2 flow, 3 map.
			int xiangqing = 1;
			panduanxin(xiangqing);
			break;
		case R.id.server_order_liucheng:
			int liucheng = 2;
			panduanxin(liucheng);
			break;
		case R.id.btn_cancel:
			cancelOrderPopWindow();
			break;
		case R.id.btn_pay:
			// Re-fetches the order before paying instead of using ordermodel as it stands.
			requestPayOrder(ordermodel.getOrderID());
			break;
		case R.id.btn_comment:

			// Hands the order and worker data to the evaluation screen and closes this one.
			Intent intentpingjia = new Intent(OrserverProceedActivity.this,
					EvaluateOrderActivity.class);
			intentpingjia.putExtra("orderid", orderid);
			intentpingjia.putExtra("workerimage", workerInfo.getWorkerImage());
			intentpingjia.putExtra("workerid", workerInfo.getWorkeID()); // 工人id
			intentpingjia.putExtra("ordernum", ordermodel.getOrderCode());// 订单号
			intentpingjia.putExtra("service", ordermodel.getOrderTitle());
			intentpingjia.putExtra("worker_name", workerInfo.getWorkerName());
			// getEndTime holds the "create_time" value, which is why it is sent as the order time.
			intentpingjia.putExtra("xiadan_time", ordermodel.getEndTime()); // 下单时间
			startActivity(intentpingjia);
			finish();
			break;
		}
	}

	/**
	 * Switches tabs: the chosen tab label turns orange, the other two black, and only its panel
	 * stays visible. Values other than 1 to 3 change nothing.
	 */
	public void panduanxin(int num) {
		if (num == 1) {
			gongren.setTextColor(getResources().getColor(R.color.black));
			textliucheng.setTextColor(getResources().getColor(R.color.black));
			textxiangqing.setTextColor(getResources().getColor(R.color.orange));
			liuacheng.setVisibility(View.GONE);
			ditu.setVisibility(View.GONE);
			xiangqing.setVisibility(View.VISIBLE);

		} else if (num == 2) {
			textliucheng
					.setTextColor(getResources().getColor(R.color.orange));
			textxiangqing.setTextColor(getResources().getColor(R.color.black));
			gongren.setTextColor(getResources().getColor(R.color.black));
			liuacheng.setVisibility(View.VISIBLE);
			xiangqing.setVisibility(View.GONE);
			ditu.setVisibility(View.GONE);
		} else if (num == 3) {
			textliucheng
					.setTextColor(getResources().getColor(R.color.black));
			textxiangqing.setTextColor(getResources().getColor(R.color.black));
			gongren.setTextColor(getResources().getColor(R.color.orange));
			liuacheng.setVisibility(View.GONE);
			xiangqing.setVisibility(View.GONE);
			ditu.setVisibility(View.VISIBLE);
		}
	}

	//查询地址
	public void getAddress(final LatLonPoint latLonPoint) {
		// Asynchronous reverse geocoding of the point within 200 metres, in the AMap coordinate
		// system.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}


	/**
	 * Loads the status history for the order and fills the flow list, then sizes the ListView to
	 * show every row.
	 */
	public void getOrderLiucheng(int orderid) {
		RequestParams params = new RequestParams();

		params.add("orderid", "" + orderid);
		HttpUtil.post("getorderstartlist", HttpUtil.USER_URL_TYPE, params,
				new MyJsonHttpResponseHandler(OrserverProceedActivity.this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							// Rows are parsed only when state is 1; otherwise the previous rows
							// stay in the list.
							if (response.getInt("state") == 1) {
								// The list is cleared as the rows arrive, so rows from earlier
								// or overlapping calls are not repeated.
								severOrderLiucheng.clear();
								// "List" arrives as a string holding a JSON array, so it is parsed
								// a second time.
								JSONArray arylist = new JSONArray(response
										.getString("List"));

								if (arylist.length() > 0) {
									for (int i = 0; i < arylist.length(); i++) {
										OrderStateInfo StateInfo = new OrderStateInfo();
										// 流程记录id
										StateInfo.setInfoId(arylist
												.getJSONObject(i).getInt("id"));
										// 订单id
										StateInfo.setOrderId(arylist
												.getJSONObject(i).getInt(
														"orderid"));

										// 订单状态
										StateInfo.setOrderState(arylist
												.getJSONObject(i).getInt(
														"start"));
										// 订单时间
										StateInfo.setTime(arylist.getJSONObject(
												i).getString("Addtime"));
										severOrderLiucheng.add(StateInfo);
									}
								}
							}

							// A new adapter is built on each non-empty reply, while an empty
							// result leaves the old adapter in place.
							if (severOrderLiucheng.size() > 0) {

								orderinfoAdater = new OrderInfoAdapter(
										OrserverProceedActivity.this);
								orderinfoAdater.setlist(severOrderLiucheng);
								lvliucheng.setAdapter(orderinfoAdater);
								// The ListView gets an explicit height, presumably so that all
								// rows show inside the outer layout.
								setListViewheight(lvliucheng);
							}
						} catch (JSONException e) {

						}

					}

				});

	}

	/**
	 * Asks the server whether this user still has free cancellations before cancelling the current
	 * order with the chosen reason.
	 */
	private void isPay() {
		RequestParams params = new RequestParams();

		// User id is read from MyApplication.editor and defaults to 0.
		params.add("vipid", "" + MyApplication.editor.getInt("user_id", 0));

		HttpUtil.post("ispay", 1, params, new MyJsonHttpResponseHandler(
				OrserverProceedActivity.this) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  JSONObject response) {
				super.onSuccess(statusCode, headers, response);

				try {
					// State 1 means a fee is due, so a dialog is shown; state 2 cancels at once;
					// any other state does nothing.
					switch (response.getInt("state")) {
						case 1:
							String money = response.getString("money");
							// The dialog text is fixed, while the amount carried to the payment
							// screen is the server's "money".
							tipDialog("被接单后两次免费取消订单机会已经用完，您本次取消订单需支付10元费用！", money);
							break;
						case 2:
							okcancenlorder(orderid, reason);
							break;
						default:
							break;
					}

				} catch (JSONException e) {

				}
			}
		});
	}

	/**
	 * Fee confirmation dialog; confirming opens the fee payment screen with the amount, order id
	 * and reason.
	 */
	private void tipDialog(String tips, final String money) {
		View view = View.inflate(OrserverProceedActivity.this,
				R.layout.tips_dialog2, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
		Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		tv_title.setText("温馨提示");
		tv_tips.setText(tips);

		final AlertDialog dialog = new AlertDialog.Builder(
				OrserverProceedActivity.this).create();
		// The dialog is shown before setContentView, because its window has to exist before the
		// content is replaced.
		dialog.show();
		dialog.getWindow().setContentView(view);

		// 设置对话框宽度为屏幕宽度的80%
		WindowManager wm = getWindowManager();
		Display d = wm.getDefaultDisplay();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Width is 80% of the screen, e.g. 1080 px wide gives 864 px.
		params.width = (int) (d.getWidth() * 0.8);
		dialog.getWindow().setAttributes(params);

		dialog.setCanceledOnTouchOutside(true);

		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_cancel:
					dialog.dismiss();
					// pop_time was set by cancelOrderPopWindow, the only path that leads to this
					// dialog.
					pop_time.dismiss();
					break;
				case R.id.btn_sure:
					dialog.dismiss();
					pop_time.dismiss();
					// 跳转到支付取消费用页面
					Intent intent = new Intent(OrserverProceedActivity.this,
							UserPayActivity2.class);
					intent.putExtra("money", money);
					intent.putExtra("orderId", orderid);
					intent.putExtra("reason", reason);
					startActivity(intent);
					break;
				default:
					break;
				}
			}
		};
		btn_sure.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
	}

	/**
	 * Loads the order, stores it in ordermodel, renders the details, sets the status-dependent
	 * buttons and then loads the worker.
	 */
	public void requestOrderDetails(int orderid) {

		RequestParams params = new RequestParams();

		params.add("orderid", "" + orderid);

		HttpUtil.post("getorderxiangxi", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(OrserverProceedActivity.this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							// Any other state shows the server "msg"; a JSONException leaves the
							// screen unchanged.
							if (response.getInt("state") == 1) {

								ordermodel.setOrderID(response.getInt("id"));
								// 订单号
								ordermodel
										.setOrderCode(response.getString("order_no"));
								// 订单的金额
								ordermodel.setOrderMoney((float) response
										.getDouble("hejimoney"));
								// 开始时间
								ordermodel.setStartTime(response
										.getString("statustime"));
								// 报修时间
								ordermodel.setEndTime(response
										.getString("create_time"));
								// 大类名称
								ordermodel
										.setOrderTitle(response
												.getString("potion"));
								// 订单状态
								ordermodel.setOrderstate(response
										.getInt("status"));
								ordermodel.setOrderphone(response.getString("contacts"));
								ordermodel.setHejimoney(response
										.getDouble("hejimoney"));
								ordermodel.setGuide_price(response.getString("guide_price"));
								ordermodel.setMyprice(response
										.getString("myprice"));
								ordermodel.setWeixian(response.getString("weixian"));
								ordermodel.setOthemoney(response
										.getString("othemoney"));
								ordermodel.setYiwaibaoxian(response
										.getString("yiwaibaoxian"));
								// The worker id comes from the "nursing" field.
								ordermodel.setWorkerID(response.getInt("nursing"));

								orderstate = ordermodel.getOrderstate();
								orderstate = response.getInt("status");
								// pandaun runs first, and the checks below override its button
								// visibility.
								pandaun(response.getInt("status"));
								// An arrived order (status 3) opens directly on the map tab.
								if (response.getInt("status") == 3) {
									textliucheng.setTextColor(getResources().getColor(R.color.black));
									textxiangqing.setTextColor(getResources().getColor(R.color.black));
									gongren.setTextColor(getResources().getColor(R.color.orange));
									liuacheng.setVisibility(View.GONE);
									xiangqing.setVisibility(View.GONE);
									ditu.setVisibility(View.VISIBLE);
								}else if (response.getInt("status")==8){

								}
								// Traced for status 6: pandaun shows the row, this check hides it
								// again, and the check for 6 further down shows it with only the
								// comment button.
								if (ordermodel.getOrderstate() > 3) {//结束服务以后的
									ll_order.setVisibility(View.GONE);
								} else {//否则按照原来的正常流程走
									ll_order.setVisibility(View.VISIBLE);
								}

								// Status 3 shows the row again, since the pay button belongs to
								// it.
								if (ordermodel.getOrderstate() == 3) {//如果已经到达，那么就需要支付工人提交的费用
									ll_order.setVisibility(View.VISIBLE);
									// The pay button appears only once the total is above zero,
									// e.g. 120.5 shows "总计支付:120.5元".
									if (ordermodel.getHejimoney() > 0.0000) {
										btn_pay.setVisibility(View.VISIBLE);
										btn_pay.setText("总计支付:"
												+ ordermodel.getHejimoney()
												+ "元");
									} else {
										btn_pay.setVisibility(View.GONE);
									}
								}

								// The comment button is hidden in both branches here; only the
								// status 6 check below turns it back on.
								if (ordermodel.getOrderstate() < 6) {
									btn_comment.setVisibility(View.GONE);
								} else {
									btn_comment.setVisibility(View.GONE);
									feiyong.setVisibility(View.VISIBLE);
								}

								if (ordermodel.getOrderstate() == 6) {
									ll_order.setVisibility(View.VISIBLE);
									btn_pay.setVisibility(View.GONE);
									btn_cancel.setVisibility(View.GONE);
									btn_comment.setVisibility(View.VISIBLE);
								}
								// The worker fetch depends on the worker id stored just above, so
								// it runs after that.
								getWokerIf(ordermodel.getWorkerID());

								xiangmu.setText("【"
										+ response.getString("potion") + "】");
								tv_xiadan_time.setText(response
										.getString("create_time"));
								shijian.setText(response
										.getString("statustime"));
								dizhi.setText(response.getString("adress"));
								lianxiren.setText(response
										.getString("contacts"));
								miaoshu.setText(response
										.getString("Remarks"));
								bianhao.setText(response
										.getString("order_no"));

								final String iamgeList = response
										.getString("images");
								// "a,b" splits into two URLs; an empty string is handled by the
								// length check below.
								final String[] images = iamgeList.split(",");
								zuizhong.setText("￥"
										+ response.getString("hejimoney"));
								// An empty image string hides the whole image strip.
								if (iamgeList.length() > 0) {
									int shulaing = images.length;
									if (shulaing > 0) {
										// Unused slots are hidden: one image hides slots 2 and 3,
										// two images hide slot 3.
										if (shulaing == 1) {
											IV_image2.setVisibility(View.GONE);
											IV_image3.setVisibility(View.GONE);
										} else if (shulaing == 2) {
											IV_image3.setVisibility(View.GONE);

										}
										// Only the first three URLs are displayed, but the full
										// array goes to the pager.
										for (int k = 0; k < images.length; k++) {
											if (k == 0) {
												ImageLoader
														.getInstance()
														.displayImage(
																images[k],
																IV_image1,
																ImageLoaderOptionUtil
																		.getImageDisplayOption("top_gg"));
											}
											if (k == 1) {
												ImageLoader
														.getInstance()
														.displayImage(
																images[k],
																IV_image2,
																ImageLoaderOptionUtil
																		.getImageDisplayOption("top_gg"));
											}
											if (k == 2) {
												ImageLoader
														.getInstance()
														.displayImage(
																images[k],
																IV_image3,
																ImageLoaderOptionUtil
																		.getImageDisplayOption("top_gg"));

											}

										}
									}

								} else {
									zhanshi.setVisibility(View.GONE);
								}

								// Each thumbnail opens the pager at its own index (0, 1, 2) over
								// the same URL array.
								IV_image1
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														OrserverProceedActivity.this,
														ImagePagerActivity.class);
												Bundle bundle = new Bundle();
												bundle.putStringArray("imgs",
														images);

												intent.putExtra("pos", 0);
												intent.putExtras(bundle);
												startActivity(intent);

											}
										});

								IV_image2
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														OrserverProceedActivity.this,
														ImagePagerActivity.class);
												Bundle bundle = new Bundle();
												bundle.putStringArray("imgs",
														images);

												intent.putExtra("pos", 1);
												intent.putExtras(bundle);
												startActivity(intent);
											}
										});
								IV_image3
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														OrserverProceedActivity.this,
														ImagePagerActivity.class);
												Bundle bundle = new Bundle();
												bundle.putStringArray("imgs",
														images);

												intent.putExtra("pos", 2);
												intent.putExtras(bundle);
												startActivity(intent);
											}
										});

							} else {
								// State other than 1 shows the server message and renders nothing.
								AppUtils.showInfo(OrserverProceedActivity.this,
										response.getString("msg"));
							}

						} catch (JSONException e) {

						}

					}

				});
	}

	/**
	 * Uses the same details endpoint as requestOrderDetails, but goes on to payment only when the
	 * total is positive.
	 */
	public void requestPayOrder(int orderid) {

		RequestParams params = new RequestParams();

		params.add("orderid", "" + orderid);

		HttpUtil.post("getorderxiangxi", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(OrserverProceedActivity.this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						try {
							if (response.getInt("state") == 1) {
								String count = response.getString("hejimoney");
								// The total is parsed from its string form, so "0.00" stops here
								// and shows the no-quote message.
								if (Double.valueOf(count) > 0) {
									ordermodel.setOrderID(response
											.getInt("id"));
									// 订单号
									ordermodel.setOrderCode(response
											.getString("order_no"));
									// 订单的金额
									ordermodel.setOrderMoney((float) response
											.getDouble("hejimoney"));
									// 开始时间
									ordermodel.setStartTime(response
											.getString("statustime"));
									// 报修时间
									ordermodel.setEndTime(response
											.getString("create_time"));
									// 大类名称
									ordermodel.setOrderTitle(response
											.getString("potion"));
									// 订单状态
									ordermodel.setOrderstate(response
											.getInt("status"));
									ordermodel.setOrderphone(response
											.getString("contacts"));
									ordermodel.setHejimoney(response
											.getDouble("hejimoney"));
									ordermodel.setGuide_price(response.getString("guide_price"));
									ordermodel.setMyprice(response
											.getString("myprice"));
									ordermodel.setWeixian(response
											.getString("weixian"));
									ordermodel.setOthemoney(response
											.getString("othemoney"));
									ordermodel.setYiwaibaoxian(response
											.getString("yiwaibaoxian"));
									ordermodel.setWorkerID(response
											.getInt("nursing"));

									// The payment screen receives the total and the whole
									// OrderDetails object.
									Intent intentPay = new Intent(
											OrserverProceedActivity.this,
											UserPayActivity.class);
									intentPay.putExtra("aliayMoney", ordermodel
											.getHejimoney());
									intentPay.putExtra("orderinfos",
											ordermodel);

									startActivity(intentPay);
									// This screen closes once payment starts.
									finish();
								} else {

									AppUtils.showInfo(
											OrserverProceedActivity.this,
											"工人报价单尚未提交,不可支付");
								}

							} else {
								AppUtils.showInfo(OrserverProceedActivity.this,
										response.getString("msg"));
							}

						} catch (JSONException e) {

						}

					}

				});
	}

	/**
	 * Loads the worker profile into workerInfo and the worker card, and stores the phone number
	 * for the dial button.
	 */
	public void getWokerIf(int workerid) {
		RequestParams params = new RequestParams();

		params.add("worker", "" + workerid);

		HttpUtil.post("getworker", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(OrserverProceedActivity.this) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						try {
							if (response.getInt("state") == 1) {
								workerInfo.setTotalorder(response
										.getInt("totalorder"));
								// 工人号码
								workerInfo.setWorkerNumber(response
										.getString("phone_number"));
								workerInfo.setWorkeID(response.getInt("id"));
								workerInfo
										.setWorkerName(response.getString("name"));
								workerInfo.setWorkerTypeEditie(response
										.getString("type"));
								// 头像
								workerInfo.setWorkerImage(response
										.getString("icon"));
								workerInfo.setSex(response.getInt("gender"));
								workerInfo.setWorkerImage(response
										.getString("icon"));
								workerInfo.setWorknum(response
										.getString("worknum"));
								workerInfo.setYinxiang(response
										.getString("yinxiang"));
								workerInfo.setGradeid(response.getInt("grade"));
								workername.setText(response.getString("name"));
								fuwuzhong.setText(response.getString("name")
										+ "为您服务");
								// Later dial button presses use this number.
								dianhua = response.getString("phone_number");
								workercode.setText("工号："
										+ response.getString("nickname"));
								shoujihao.setText("工人电话："
										+ response.getString("phone_number"));
								String workType = response.getString("type");
								String[] workdatas = workType.split(",");
								// 头像
								if (response.getString("icon").length() > 0) {
									ImageLoader
											.getInstance()
											.displayImage(
													response.getString("icon"),
													wokerheat,
													ImageLoaderOptionUtil
															.getImageDisplayOption("moren_fang"));
								}

							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						super.onSuccess(statusCode, headers, response);
					}
				});
	}

	/**
	 * Sums every row's natural height plus the dividers between rows and sets that as the ListView
	 * height. Example: 3 rows of 80 px with a 2 px divider gives 240 + 2×2 = 244 px.
	 */
	public void setListViewheight(ListView listevew) {
		ListAdapter listapter = listevew.getAdapter();
		if (listapter != null) {
			int totalheght = 0;
			int len = listapter.getCount();
			for (int i = 0; i < len; i++) {
				View ListItem = listapter.getView(i, null, listevew);
				// measure(0, 0) means UNSPECIFIED in both directions, so each row reports its
				// natural size.
				ListItem.measure(0, 0);
				totalheght += ListItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listevew.getLayoutParams();
			// n rows have n−1 dividers; the callers shown set an adapter only when there is at
			// least one row.
			params.height = totalheght
					+ (listevew.getDividerHeight() * (listapter.getCount() - 1));
			listevew.setLayoutParams(params);
		}

	}

	/**
	 * 自定义pop
	 */
	private void cancelOrderPopWindow() {
		// Bottom popup with a reason picker; confirming hands over to isPay, and cancelling or
		// tapping above the panel closes it.
		View view = View.inflate(this, R.layout.order_popuwoindow, null);

		pop_time = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable lets the popup respond to the back key and outside touches.
		pop_time.setBackgroundDrawable(new BitmapDrawable());
		pop_time.setFocusable(true);
		pop_time.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
		pop_time.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		ll_popup_photo1 = (LinearLayout) view.findViewById(R.id.ll_popuporder);
		ll_popup_photo1.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		// Shown at the bottom, centred, with the panel sliding in.
		pop_time.showAtLocation(ll_popup_photo1,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		Button btn_cancel = (Button) view.findViewById(R.id.noorder);
		Button btn_sure = (Button) view.findViewById(R.id.okorder);
		PickerView pickerView = (PickerView) view
				.findViewById(R.id.pickorder);

		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches are compared with the top of the panel: a release above it dismisses the
				// popup, and true consumes every touch.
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
		// Shows whatever getcancenlorder has loaded so far.
		pickerView.setData(reasons);// 理由
		// A reason chosen earlier is kept; otherwise the picker's current selection becomes the
		// default.
		if (reason == null || reason.equals("")) {
			reason = pickerView.getSelected();
		}
		pickerView.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				reason = text;

			}
		});

		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				pop_time.dismiss();
				ll_popup_photo1.clearAnimation();
				// The server check decides whether a fee is needed before anything is cancelled.
				isPay();
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pop_time.dismiss();
				ll_popup_photo1.clearAnimation();
			}
		});

	}

	/**
	 * Loads the cancellation reason texts (type "2") for the picker; called once from onCreate.
	 */
	public void getcancenlorder() {
		RequestParams params = new RequestParams();

		params.add("type", "2");
		HttpUtil.post("getdeleteorderlist", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(OrserverProceedActivity.this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						super.onSuccess(statusCode, headers, response);
						try {
							if (response.getInt("state") == 1) {
								JSONArray arrylis = new JSONArray(
										response.getString("List"));
								if (arrylis.length() > 0) {
									// Each "Refusetoreason" is appended to liyou in server order.
									for (int i = 0; i < arrylis.length(); i++) {
										liyou.add(arrylis.getJSONObject(i)
												.getString("Refusetoreason"));
									}

									// The whole of liyou is appended to reasons, so the picker
									// list grows with each successful reply.
									reasons.addAll(liyou);

								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * Cancels the order with the given reason under a progress dialog; on success it opens the
	 * waiting-order screen, broadcasts the cancellation and closes.
	 */
	public void okcancenlorder(final int orderid, String liyou) {
		RequestParams params = new RequestParams();

		params.add("orderid", "" + orderid);

		params.add("qxwhy", liyou);

		params.add("type", "0");
		// The dialog is dismissed on every handled outcome: success, server error state, or a
		// JSONException.
		dialog.setMessage("取消中...");
		dialog.show();
		HttpUtil.post("cancelhouorder", HttpUtil.PUBLIC_URL_TYPE, params,
				new MyJsonHttpResponseHandler(OrserverProceedActivity.this) {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {

						super.onSuccess(statusCode, headers, response);
						try {
							if (response.getInt("state") == 1) {

								dialog.dismiss();
								AppUtils.showInfo(OrserverProceedActivity.this,
										response.getString("msg"));
								// The waiting-order screen receives the cancelled order id.
								Intent waitintent = new Intent(
										OrserverProceedActivity.this,
										WaitOrderManagerActivity.class);
								waitintent.putExtra("orderid", orderid);
								startActivity(waitintent);
								// Lets other screens listening for this action know the order was
								// cancelled.
								Intent intent = new Intent(
										"cancel.order.broadcast.action");
								sendBroadcast(intent);
								finish();
							} else {
								dialog.dismiss();
								AppUtils.showInfo(OrserverProceedActivity.this,
										response.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}

				});

	}
	/**
	 * 周围搜索服务工人
	 */
	@Override
	public void onNearbyInfoSearched(NearbySearchResult nearbySearchResult,
			int resultCode) {
		// Only resultCode 0 with a non-empty list is processed; anything else is ignored.
		if (resultCode == 0) { // 附近搜索成功
			if (nearbySearchResult != null
					&& nearbySearchResult.getNearbyInfoList() != null
					&& nearbySearchResult.getNearbyInfoList().size() > 0) {
				List<NearbyInfo> nearbyList = nearbySearchResult
						.getNearbyInfoList();
				for (int i = 0; i < nearbyList.size(); i++) {
					String workerId = nearbyList.get(i).getUserID();
					double lat = nearbyList.get(i).getPoint().getLatitude();
					double lon = nearbyList.get(i).getPoint().getLongitude();

					// The uploaded user ID is matched numerically against the worker id from the
					// order details.
					if (Integer.valueOf(workerId) == ordermodel.getWorkerID()) {
						// The worker marker is placed once, at its first match, and later searches
						// leave it where it is.
						if (marker2 == null) {
							marker2 = aMap.addMarker(new MarkerOptions().position(
									new LatLng(lat, lon)).icon(
									BitmapDescriptorFactory
											.fromResource(R.mipmap.location_01)));
						}
					}

				}
			}
		}
	}

	@Override
	public void orderCancel(int orderId) {
		// Only the cancellation of the order shown here closes this screen.
		if(orderId==orderid){
			finish();
		}
	}

	/**
	 * Refreshes flow and details for the given id, then switches to the map tab just as the status
	 * 3 branch does.
	 */
	@Override
	public void workerArrived(int orderId) {
		getOrderLiucheng(orderId);
        requestOrderDetails(orderId);
        textliucheng
                .setTextColor(getResources().getColor(R.color.black));
        textxiangqing.setTextColor(getResources().getColor(R.color.black));
        gongren.setTextColor(getResources().getColor(R.color.orange));
        liuacheng.setVisibility(View.GONE);
        xiangqing.setVisibility(View.GONE);
        ditu.setVisibility(View.VISIBLE);
	}

	/**
	 * This and the callbacks after it each re-fetch the flow list and the details for the given
	 * id, which re-renders the status and buttons.
	 */
	@Override
	public void orderGet(int orderId) {
		getOrderLiucheng(orderId);
        requestOrderDetails(orderId);
	}

	@Override
	public void submitServiceFee(int orderId) {
		getOrderLiucheng(orderId);
        requestOrderDetails(orderId);
	}

	@Override
	public void startService(int orderId) {
		getOrderLiucheng(orderId);
        requestOrderDetails(orderId);
	}

	@Override
	public void stopService(int orderId) {
		getOrderLiucheng(orderId);
        requestOrderDetails(orderId);
	}

	@Override
	public void orderPaySuccess(int orderId) {
		getOrderLiucheng(orderId);
        requestOrderDetails(orderId);
	}

    @Override
    public void backgroundOrder(int orderId) {
        getOrderLiucheng(orderId);
        requestOrderDetails(orderId);
    }

    @Override
	public void systemtongzhi(int orderId) {
		getOrderLiucheng(orderId);
        requestOrderDetails(orderId);
	}

	/**
	 * Upload and clear results are not used by this screen.
	 */
	@Override
	public void onNearbyInfoUploaded(int i) {

	}

	@Override
	public void onUserInfoCleared(int i) {

	}

	/**
	 * Each fix recentres the camera and runs a nearby search for the worker; with the 5000 ms
	 * interval that happens roughly every five seconds.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// A failed fix (error code not 0) carries no position.
		if (amapLocation.getErrorCode() != 0) return;
		latitude = amapLocation.getLatitude();//获取纬度
		longitude = amapLocation.getLongitude();//获取经度
		// The camera follows every fix at the fixed zoom.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude,longitude), zoom));
		// The device marker is created on the first fix and is not moved after that.
		if (marker == null) {
			marker = aMap.addMarker(new MarkerOptions().position(
					new LatLng(latitude, longitude)).icon(
					BitmapDescriptorFactory
							.fromResource(R.mipmap.dibiao)));			}
		// Results arrive in onNearbyInfoSearched.
		searchNearby(latitude,longitude);
	}


	/**
	 * 开始进行附近查询
	 */
	private void searchNearby(double latitude,double longitude) {
		// Asynchronous distance search around the device within radius, in AMap coordinates.
		NearbySearch.NearbyQuery query = new NearbySearch.NearbyQuery();
		query.setCenterPoint(new LatLonPoint(latitude,longitude));
		query.setCoordType(NearbySearch.AMAP);
		query.setRadius(radius);
		// Time range passed to the query as 10000.
		query.setTimeRange(10000);
		query.setType(NearbySearchFunctionType.DISTANCE_SEARCH);
		mNearbySearch.searchNearbyInfoAsyn(query);
	}

	/**********************************
	 * 订单相关广播，用于刷新订单状态
	 *********************************************/

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// Handles the three actions registered in registerBoradcastReceiver.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("refesh.broadcast.action")) {
				// A missing "orderid" extra becomes -1 and is sent to the server as it stands.
				int orderId = intent.getIntExtra("orderid", -1);
				getOrderLiucheng(orderId);
				requestOrderDetails(orderId);
			}
			if(action.equals("money.broadcast.action")){
				// Re-renders the pay text from the cached ordermodel total without a new request.
				btn_pay.setText("总计支付:"+ordermodel.getHejimoney()+"元");
			}
			// This action only closes the screen.
			if(action.equals("cancel.fee.broadcast.action")){
				finish();
			}

		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as long
	 * as the activity.
	 */
	private void registerBoradcastReceiver() {

		IntentFilter myIntentFilter1 = new IntentFilter();
		myIntentFilter1.addAction("refesh.broadcast.action");
		myIntentFilter1.addAction("money.broadcast.action");
		myIntentFilter1.addAction("cancel.fee.broadcast.action");
		registerReceiver(mBroadcastReceiver, myIntentFilter1);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering matches the registration in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		// Releases the map, the location client and the nearby listener set up in setUpMap.
		mapView.onDestroy();
		mLocationClient.onDestroy();
		mNearbySearch.removeNearbyListener(this);
		GlobelController.getInstance().removeOrderStateListener(this);
	}
}
