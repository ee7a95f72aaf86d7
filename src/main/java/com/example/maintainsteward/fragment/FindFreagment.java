/*
 * Shows the user's current position on an AMap map, finds workers around it with AMap's nearby
 * search, and lists them page by page from the app's server. Control runs as a chain: a single
 * location fix moves the camera and calls searchNearby. onNearbyInfoSearched then draws markers
 * and builds workIds and the ID-to-distance map, and calls getNearbyWorker for page 1. A fix can
 * be started from setUpMap, onResume, the back arrow, a "refresh" broadcast or a network change.
 * The server reply fills list, which the grid adapter and the pull-to-refresh list adapter both
 * read along with the distance map. Pull gestures only page the server query with the last workIds
 * and never repeat the location or nearby search.
 */
package com.example.maintainsteward.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.nearby.NearbyInfo;
import com.amap.api.services.nearby.NearbySearch;
import com.amap.api.services.nearby.NearbySearchFunctionType;
import com.amap.api.services.nearby.NearbySearchResult;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.TopWorkerApdater;
import com.example.maintainsteward.adapter.WorkerAdapter;
import com.example.maintainsteward.bean.WorkerInfo;
import com.example.maintainsteward.ui.CustomProgressDialog;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MainJsonUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.NetBroadcastReceiver;
import com.example.maintainsteward.uitl.NetUtil;
import com.example.maintainsteward.uitl.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFreagment extends Fragment implements View.OnClickListener,AMapLocationListener,AMap.InfoWindowAdapter,NearbySearch.NearbyListener,NetBroadcastReceiver.netEventHandler{
	private MapView mapView;//地图的控件
	private AMap aMap;//地图总控制器
	private UiSettings mUiSettings;//地图的所有设置
	public AMapLocationClient mLocationClient=null;//定位服务
	public AMapLocationClientOption mLocationOption = null;//定位服务设置
	private MyReceiver receiver;  //本地广播接收器
	private PullToRefreshListView mListView;
	private ImageView left_img;
	private TextView tv_more,tv_address;
	private GridView gridview;
	private double latitude;//当前位置纬度
	private double longitude;//当前位置经度
	private String address;//当前位置的地址
	/**
	 * Shared by both adapters; a page 1 reply replaces its contents and later pages append to it.
	 */
	private List<WorkerInfo> list=new ArrayList<WorkerInfo>();
	private List<WorkerInfo> topList=new ArrayList<WorkerInfo>();
	private WorkerAdapter adapter;
	private TopWorkerApdater gridAdapter;
	/**
	 * Reset to 1 by each finished nearby search and by pull-down; pull-up increments it before
	 * requesting, so two pull-ups after a search send page 3.
	 */
	private int page=1;//页数
	private Circle circle;
	private int radius=10000;//周边半径
	private float zoom=13.0f;//地图缩放比例大小
	private LatLonPoint lp;//地图的中心点
	private NearbySearch mNearbySearch;//查询周边
	/**
	 * Comma-separated worker IDs such as "12,34" with no trailing comma, sent as the worker
	 * parameter and copied into MyApplication after each search.
	 */
	private String workIds="";//周边工人的id集合
	/**
	 * Worker ID to distance from the nearby results, read by both adapters; entries are only added
	 * or overwritten, so IDs from earlier searches remain.
	 */
	private HashMap<String,Double> map=new HashMap<String, Double>();
	private LinearLayout ll_layout1;
	private LinearLayout ll_layout2;
	/**
	 * Shown by the back arrow; dismissed only by a successful location fix or a server reply.
	 */
	private CustomProgressDialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_find_freagment, container, false);
		// Must run first: the map view, dialog and address label used by initMap and the later
		// callbacks are assigned here.
		initView(view);
		//地图的生命周期，必须保存
		mapView.onCreate(savedInstanceState); 
		// Registration makes onNetChange fire; onDestroy removes the fragment from the same list.
		NetBroadcastReceiver.mListeners.add(this);
		// Reads the map from mapView, so mapView.onCreate above has to come first; this also
		// requests the first location fix.
		initMap();
		registerBoradcastReceiver();
		return view;
	}

	private void initView(View view) {
		dialog=new CustomProgressDialog(getActivity()).createDialog(getActivity());
		mapView = (MapView) view.findViewById(R.id.map);
		tv_more=(TextView) view.findViewById(R.id.tv_more);
		tv_address=(TextView) view.findViewById(R.id.tv_address);
		tv_more.setOnClickListener(this);
		left_img=(ImageView) view.findViewById(R.id.left_img);
		left_img.setOnClickListener(this);
		ll_layout1=(LinearLayout) view.findViewById(R.id.ll_layout1);
		ll_layout2=(LinearLayout) view.findViewById(R.id.ll_layout2);
		gridview=(GridView) view.findViewById(R.id.gridView);
		// The grid is given the same list and distance map as the full list, so one server reply
		// updates both views.
		gridAdapter=new TopWorkerApdater(getActivity(),list,map);
		gridview.setAdapter(gridAdapter);
		 //设置刷新的方式
		mListView=(PullToRefreshListView) view.findViewById(R.id.listview);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter=new WorkerAdapter(getActivity(), list, map);
		mListView.setAdapter(adapter);
		// The refreshing indicator stays until the first server reply calls onRefreshComplete.
		mListView.setRefreshing();
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_more:
				//展开为附近工人信息列表
				ll_layout1.setVisibility(View.GONE);
				ll_layout2.setVisibility(View.VISIBLE);
				left_img.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				// Refresh listeners are only installed on expanding, so pulls before tv_more is
				// tapped trigger no request; each later tap replaces the listener with an
				// identical one.
				addListener();
				break;
			case R.id.left_img:
				//点击后退按钮，进行重新定位和搜索
				dialog.setMessage("正在搜索...");
				dialog.show();
				// Clearing markers and IDs first keeps the old search from showing or being sent
				// while the new fix is pending.
				aMap.clear();
				workIds="";
				//收缩为附近发现界面
				ll_layout1.setVisibility(View.VISIBLE);
				ll_layout2.setVisibility(View.GONE);
				left_img.setVisibility(View.GONE);
				//界面收缩之后，进行重新定位并进行周边搜索
				mLocationClient.startLocation();
				break;

			default:
				break;
			}
	}
	//进行地图的初始化
	private void initMap() {
		// Keeps the existing map controller if initMap runs again.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings=aMap.getUiSettings();
		}
		setUpMap();
	}
	//地图的基本设置
	private void setUpMap() {
		// Placeholder camera position that the first successful fix replaces.
		LatLng cenpt = new LatLng(34.223,108.952);//定义地图的中心点
		//移动摄像机到地图中心点
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(cenpt));
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
		//显示定位图层
		aMap.setMyLocationEnabled(true);
		//显示地图弹窗
		aMap.setInfoWindowAdapter(this);
		/******地图的基本设置******/
		//地图是否可以拖拽
		mUiSettings.setScrollGesturesEnabled(true);
		//地图是否允许缩放
		mUiSettings.setZoomGesturesEnabled(true);
		//地图的缩放比例
		mUiSettings.setScaleControlsEnabled(true);
		//放大缩小是否显示按钮
		mUiSettings.setZoomControlsEnabled(false);
		//是否显示指南针
		mUiSettings.setCompassEnabled(false);
		//是否显示定位按钮
		mUiSettings.setMyLocationButtonEnabled(false);
//定位服务设置--------------------------------------------
			aMap.setMyLocationEnabled(true);
			mLocationClient=new AMapLocationClient(getActivity());
			//设置定位回调监听
			mLocationClient.setLocationListener(this);
			mLocationOption=new AMapLocationClientOption();
			//设置定位模式为高精度模式（网络+GPS）
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			//设置获取到的地址是否需要详细地址
			mLocationOption.setNeedAddress(true);
			//设置定位是否为单次定位
			mLocationOption.setOnceLocation(true);
			//设置是否主动刷新WiFi
			mLocationOption.setWifiActiveScan(true);
            //设置是否允许模拟位置
			mLocationOption.setMockEnable(false);
			//设置定位周期
			mLocationOption.setInterval(3000);
			//给定位客户端的设置定位参数
			mLocationClient.setLocationOption(mLocationOption);
			// One fix per start. Each successful fix starts a new nearby search; the relocate
			// arrow starts location again.
			mLocationClient.startLocation();
//------------------------------------------------------------------
			//初始化查询周边的类
			mNearbySearch=NearbySearch.getInstance(getActivity());
			//设置周边查询监听
			mNearbySearch.addNearbyListener(this);
	}
//	搜索周边的工人 ，参数传递搜索周边的纬度和经度
	private void searchNearby(double latitude,double longitude) {
	//初始化NearbySearchQuery类
		NearbySearch.NearbyQuery nq=new NearbySearch.NearbyQuery();
		//设置中心点
		nq.setCenterPoint(new LatLonPoint(latitude,longitude));
		//设置周边检索的坐标类型
		nq.setCoordType(NearbySearch.AMAP);
		//设置周边检索的半径
		nq.setRadius(radius);
		//设置查询的时间间隔
		nq.setTimeRange(1800);
		//选择检索的类型
		nq.setType(NearbySearchFunctionType.DISTANCE_SEARCH);
		// The result arrives later in onNearbyInfoSearched, because setUpMap registered this
		// fragment as the nearby listener.
		mNearbySearch.searchNearbyInfoAsyn(nq);
	}
	//定位服务的回调方法，当定位的位置发生改变的时候调用
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// On a null result or an error code, nothing beyond the log happens: the dialog stays open
		// and no search starts.
		if (amapLocation != null) {  
            if (amapLocation.getErrorCode() == 0) {  
                //定位成功回调信息，设置相关消息  
                latitude=amapLocation.getLatitude();//获取纬度  
                longitude=amapLocation.getLongitude();//获取经度  
                address=amapLocation.getAddress();//获取地址详细信息 
                tv_address.setText(address);
                dialog.dismiss();
                //将摄像机聚焦到当前点
	      	     aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoom));
                //以当前位置为圆心，开始附近的工人搜索
                searchNearby(latitude,longitude);
            } else {  
                //显示错误信息，ErrCode是错误码，errInfo是错误信息
                Log.e("AmapErr","定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo());  
            }  
        } 
	}
	//弹窗
	@Override
	public View getInfoWindow(Marker marker) {
		// Called when a marker's window opens, including from showInfoWindow in addMarkersToMap.
		View infoWindow=getActivity().getLayoutInflater().inflate(R.layout.location_bg, null);
	      render(marker, infoWindow);
	      return infoWindow;
	}
	public void render(Marker marker, View view) {
		String title=marker.getTitle()	;
		TextView tv_title=(TextView) view.findViewById(R.id.tv_title);
		// Worker pins are added without a title, so their windows show an empty label; only centre
		// markers carry text.
		if (title != null) {
			  tv_title.setTextSize(12);
			  tv_title.setText(title);
		}
		else{
			  tv_title.setText("");
		 }
	}
	@Override
	public View getInfoContents(Marker marker) {
		// Returning null here leaves the full custom window from getInfoWindow in use.
		return null;
	}
	//广播接收器
	class MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Makes the map visible again before the new fix redraws it.
			mapView.setVisibility(View.VISIBLE);
			//重新定位
			mLocationClient.startLocation();
		}
    }
    //注册一个广播接收器
	private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Only the "refresh" action reaches MyReceiver.
        myIntentFilter.addAction("refresh");
        //注册广播
        receiver=new MyReceiver();
        getActivity().registerReceiver(receiver, myIntentFilter);
    }
	@Override
	public void onResume() {
		super.onResume();
		//在onResume时执行mapView.onResume()，重新绘制加载地图
		mapView.onResume();
		// Each return to the fragment requests a new fix, which repeats the nearby search and
		// reloads page 1.
		mLocationClient.startLocation();
	}
	@Override
	public void onPause() {
		super.onPause();
		//在onPause时执行mapView.onPause()
		mapView.onPause();
		// Stopping location here also stops a fix still pending while the fragment is paused.
		mLocationClient.stopLocation();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		//在onDestroy时执行mapView.onDestroy()，销毁地图
		mapView.onDestroy();
		mLocationClient.stopLocation();
		mLocationClient.onDestroy();
		// Called after stopping the location client so no late fix can start a search on the
		// destroyed search instance.
		NearbySearch.destroy();
		//注销广播
		getActivity().unregisterReceiver(receiver);
		// Removed last, after the receiver, so neither broadcast path can start location on the
		// destroyed client.
		NetBroadcastReceiver.mListeners.remove(this);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//在onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，保存地图当前的状态
		mapView.onSaveInstanceState(outState);
	}
    //周边工人查询接口实现的方法------------------------------------
	@Override
	//周边工人的回调方法
	public void onNearbyInfoSearched(NearbySearchResult result, int rcode) {
		//清除周边信息
		aMap.clear();
		//有周边的搜索信息
		if (rcode==0) {
			// The map was cleared above even when rcode is not 0; in that case no markers are
			// drawn, workIds is not reset and no server request follows.
			workIds="";//每次进行初始化，避免上次的信息残留
			MyApplication.getInstance().setWorkIds("");
			if (!(result==null)&&!(result.getNearbyInfoList()==null)&&(result.getNearbyInfoList().size()>0)) {
	    		List<NearbyInfo> nearbyList=result.getNearbyInfoList();
	    		for (int i = 0; i < nearbyList.size(); i++) {
	    			String workerId=nearbyList.get(i).getUserID();
	    			double distance =nearbyList.get(i).getDistance();
	    			double lat=	nearbyList.get(i).getPoint().getLatitude();
	    			double lon=nearbyList.get(i).getPoint().getLongitude();
	    			// The distance is stored before the -1 filter, so excluded entries still get a
	    			// map entry.
	    			map.put(workerId, distance);
	    			//测试的时候，会有异常工人，不让标记在地图上
	    			if ((Integer.valueOf(workerId)==-1)&&workerId.equals("-1")) {
	    				continue;
					}
	    			aMap.addMarker(new MarkerOptions().position(new LatLng(lat, lon))
	    	                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_01)));
	    	        workIds=workIds+workerId+",";
				}
	    		//去掉末尾的逗号
	    		if (workIds.length()>0) {
	    			// Drops the trailing comma, turning "12,34," into "12,34".
	    			workIds=workIds.substring(0, workIds.length()-1);
	    		}
	    		// If every result was skipped, workIds is empty here and addMarkersToMap shows the
	    		// no-workers title.
	    		addMarkersToMap(latitude, longitude, workIds);
	    		MyApplication.getInstance().setWorkIds(workIds);
			}else{
				addMarkersToMap(latitude, longitude, null);
			}
	    	// A new search loads page 1, which replaces the list.
	    	getNearbyWorker(page = 1);
		}
	}
	@Override
	public void onNearbyInfoUploaded(int arg0) {	
	}
	@Override
	public void onUserInfoCleared(int arg0) {} 
	/**
	 * 在地图中添加中心点，和周边信息
	 */
	private void addMarkersToMap(double latitude,double longitude,String workerIds) {
		// "".split(",") has length 1, so the isEmpty test is what catches an empty string; for
		// "12,34" split gives 2 and the title reports 2 workers.
		if ((workerIds==null)||(workerIds.split(",").length==0)||(workerIds.isEmpty())) {
			aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
			      .title("周边暂未发现工人")
			      .draggable(true)
			      .icon(BitmapDescriptorFactory
			      .fromResource(R.mipmap.dibiao)))
			      .showInfoWindow();
		}else{
			aMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
				      .title("周边发现"+workerIds.split(",").length+"个工人")
				      .draggable(true)
				      .icon(BitmapDescriptorFactory
				      .fromResource(R.mipmap.dibiao)))
				      .showInfoWindow();
		}
	}
	/**
	 * 获取周边的工人的方法
	 */
	private void getNearbyWorker(final int page){
		RequestParams params=new RequestParams();
		// Both branches send the current workIds, which is empty when the last search found
		// nobody.
		if (!(workIds.equals(""))) {		
			params.put("worker", workIds);
		}else{
			params.put("worker", "");
		}
		params.put("page", page);
		params.put("pagenum", "10");
		// The callback uses the final page argument rather than the field, so it handles the page
		// that was actually requested even if the field has changed since.
		HttpUtil.post("getfaxian", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(getActivity()){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				dialog.dismiss();
				// Only a page 1 reply clears the list; later pages append to it.
				if (page==1) {
					list.clear();
				}
				try {
					switch (response.getInt("state")) {
					case 1:
						// The List value is read as a string and parsed into an array.
						JSONArray array=new JSONArray(response.getString("List"));
						if (array.length()>0) {
							list.addAll(MainJsonUtil.getWorkerList(array));
						}else{
							// An empty page leaves the list as it is and only shows the message.
							AppUtils.showInfo(getActivity(), "没有更多工人了");	
						}
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after any state and after a parse error, so the adapters refresh and the
				// pull indicator stops either way.
				gridAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
				mListView.onRefreshComplete();
			}
		});
	}
    /**
     * 设置列表的下拉刷新和上拉加载监听
     */
	private void addListener() {
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				//设置更新时间
	            String label=Tools.getTime();
	            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
	            // Pull-down restarts at page 1 with the last workIds; it does not locate again.
	            page=1;
	            getNearbyWorker(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The page is incremented before the request, so the reply is appended after the
				// current rows.
				page++;
				getNearbyWorker(page);
			}
		});
	}
	/**
	 * 当网络状态发生改变时调用
	 */
	@Override
	public void onNetChange() {
		//重新定位，进行周边搜索
		mLocationClient.startLocation();
		// Location is restarted before the check, and a state of 0 is treated as disconnected and
		// reported to the user.
		if (NetUtil.getNetworkState(getActivity())==0) {
			AppUtils.showInfo(getActivity(), "网络已断开");
		}
	}
}
