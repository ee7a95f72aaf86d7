/*
 * Lists the second-level service items of one work type and opens PostYourWantActivity for the
 * item tapped. The type id and name come from the launching intent, and the items are fetched 10
 * per page into a pull-to-refresh list. Pulling down reloads page 1 and pulling up appends the
 * next page. While open, the screen also runs continuous location that stores the latest address
 * and city in MyApplication. It closes itself on a cancel-order broadcast, and onDestroy undoes
 * both the receiver and the location client.
 */
package com.example.maintainsteward.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.WorkerChangetwo;
import com.example.maintainsteward.bean.ShowServers;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MainJsonUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserChangeTwoActivity extends BaseActivity implements AdapterView.OnItemClickListener,AMapLocationListener {

    /**
     * TypeID is 0 when the extra is missing, and getHotmessge then sends no request at all.
     */
    private int TypeID;
    private String typeName;

    private TextView heartTitile;
    private ImageView rightbtn;
    private ImageView leftbtn;

    private  PullToRefreshListView  mPullRefreshListView;
    private  WorkerChangetwo adapter;

    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationOption;

    /**
     * Page number, starting at 1, that the two pull handlers set before each request.
     */
    private int page=1;

    /**
     * The same list instance is handed to the adapter, so changes made here followed by
     * notifyDataSetChanged are what the list shows.
     */
    private LinkedList<ShowServers> list=new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_change_two);
        MyApplication.instance.addActivities(this);
        // Location starts here in onCreate and keeps running until onDestroy stops it.
        initMap();
        Intent intent=getIntent();
        TypeID=intent.getIntExtra("typeid",0);
        typeName=intent.getStringExtra("typename");

        leftbtn = (ImageView) findViewById(R.id.left_img);
        leftbtn.setImageResource(R.mipmap.return_icon);
        leftbtn.setVisibility(View.VISIBLE);
        leftbtn.setOnClickListener(this);
        heartTitile = (TextView) findViewById(R.id.center_text);
        heartTitile.setText(typeName+"服务项");
        inview();
        initListener();
        getHotmessge(page);
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
        registerBoradcastReceiver();
    }

    private void initMap() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        //声明mLocationOption对象
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //返回地址信息，持续定位
        mLocationOption.setNeedAddress(true);
        // Non-one-shot mode with a 2000 ms interval asks for a new fix about every 2 seconds; mock
        // locations are refused.
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000l);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }


    private void inview(){
        mPullRefreshListView=(PullToRefreshListView)findViewById(R.id.lv_worker_self_List);
        // BOTH enables pull-down (reload) and pull-up (next page) on the same list.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new WorkerChangetwo(this);
        adapter.setlist(list);
        mPullRefreshListView.setAdapter(adapter);
        // Shows the refresh indicator for the first load, which onCreate starts. onRefreshComplete
        // hides it when a reply comes, parsed or not.
        mPullRefreshListView.setRefreshing();
        mPullRefreshListView.setOnItemClickListener(this);

    }

    private void initListener(){
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtils.formatDateTime(UserChangeTwoActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Resetting to 1 makes the reply handler clear the list before adding, so the
                // refresh replaces rather than appends.
                page=1;

                getHotmessge(page);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The field is advanced before the request; e.g. after the first load and two
                // pull-ups, page 3 is requested and its items are appended.
                page+=1;

                getHotmessge(page);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img:
                finish();
                break;
        }
    }




    /**
     * The final parameter shadows the field so the reply handler sees the page that was actually
     * requested, even if the field changes meanwhile.
     */
    public void getHotmessge(final int page) {

        if (TypeID>0){
            RequestParams params=new RequestParams();
            params.add("typeid",TypeID+"");
            params.add("page",page+"");
            // Fixed page size of 10 items.
            params.add("pagenum","10");
            HttpUtil.post("gettwoservice", HttpUtil.USER_URL_TYPE,params, new MyJsonHttpResponseHandler(UserChangeTwoActivity.this){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // The clear happens before state is checked, so a page-1 reply with an error
                    // state leaves the list empty.
                    if (page==1) {
                        list.clear();
                    }
                    try {
                        if (response.getInt("state") == 1) {
                            // The server sends the array under "List" as a string, so it is parsed
                            // a second time into a JSONArray.
                            JSONArray jsonArray = new JSONArray(response.getString("List"));
                            if (jsonArray.length() > 0) {
                                list.addAll(MainJsonUtil.getHottwoTypename(jsonArray));
                            }
                        }else {
                            AppUtils.showInfo(UserChangeTwoActivity.this,response.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These run after parsing whatever its outcome, including a JSONException, so
                    // the list is redrawn and the refresh indicator stops on every reply.
                    adapter.notifyDataSetChanged();
                    mPullRefreshListView.onRefreshComplete();

                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(UserChangeTwoActivity.this,PostYourWantActivity.class);
        // List positions are one ahead of list indexes here: position 1 maps to list index 0.
        intent.putExtra("ErTypeidname",list.get(position-1).getTitle());
        intent.putExtra("typeid",TypeID);
        startActivity(intent);
    }

    /**
     * Finishes on any broadcast matching the filter below, whatever its extras.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cancel.order.broadcast.action");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // Location is stopped before the client is destroyed.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Runs on every fix while location is on. The latest address and city of a good fix
        // (error code 0) overwrite those held by MyApplication.
        if (aMapLocation.getErrorCode() == 0) {
            String address=aMapLocation.getAddress();
            String city=aMapLocation.getCity();
            MyApplication.getInstance().setAddress(address);
            MyApplication.getInstance().setCity(city);
        }
    }
}
