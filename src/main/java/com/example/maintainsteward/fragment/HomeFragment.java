/*
 * Builds the home screen: a banner carousel, a paged grid of service categories with dot
 * indicators, a list of hot services for the current district, and a box for sending a repair
 * message. onCreateView loads the saved area, joins the network-change listener list, then starts
 * two GET requests and a location fix. The banner and category responses post messages 1 and 2 to
 * the handler, which builds the carousel and the category pager on the UI. A successful location
 * fix sets district, which drives the hot-list request and the "more" button. A broadcast receiver
 * swaps the chat icon on new messages, and onDestroy unregisters the receiver, leaves the listener
 * list and destroys the location client.
 */
package com.example.maintainsteward.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.example.maintainsteward.LoginActiviy;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.HotServerListActivity;
import com.example.maintainsteward.activity.WebShowActivity;
import com.example.maintainsteward.adapter.GridViewAdapter;
import com.example.maintainsteward.adapter.HotServiceApdater2;
import com.example.maintainsteward.adapter.MyViewPagerAdapter;
import com.example.maintainsteward.bean.ADInfo;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.bean.ShowServers;
import com.example.maintainsteward.hxchat.ChatListActivity;
import com.example.maintainsteward.ui.Banner;
import com.example.maintainsteward.ui.CustomProgressDialog;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.example.maintainsteward.uitl.MainJsonUtil;
import com.example.maintainsteward.uitl.MyImageCycleViewListener;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler2;
import com.example.maintainsteward.uitl.NetBroadcastReceiver;
import com.example.maintainsteward.uitl.NetUtil;
import com.example.maintainsteward.view.ImageCycleView;
import com.example.maintainsteward.view.MyGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页 Fragment
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        NetBroadcastReceiver.netEventHandler, AMapLocationListener, ViewPager.OnPageChangeListener {
    /**
     * Area string saved under key "area" in the "area" preferences file, or null when nothing was
     * saved.
     */
    private String area;
    private MyGridView gv_hot;
    private TextView tv_location;
    private TextView tv_fabu;
    private EditText edit;
    private Context mContext;
    private TextView gengduo;
    /**
     * Set only by a successful location fix and null until then; sent with the hot-list request
     * and passed as an extra to HotServerListActivity.
     */
    private String district;
    // 自定义轮播图的资源
    private ImageCycleView imageCycleView;
    /**
     * Carousel entries built from homeImageList; initialize appends to this list for each banner
     * response it handles.
     */
    private ArrayList<ADInfo> infos = new ArrayList<>();
    /**
     * Replaced by each successful banner response; onImageClick reads it by carousel position, so
     * its order must match infos.
     */
    private LinkedList<Banner> homeImageList = new LinkedList<>();
    private SharedPreferences preferences;
    //网格view
    private GridView mGview;
    /**
     * One dot per category page, created in setScroll; onPageSelected walks this array to light
     * the current page's dot.
     */
    private ImageView[] imageViews;
    private ImageView imageView;
    private ViewPager mViewPagerGrid;
    private ArrayList<View> mViewPagerGridList;
    private ViewGroup viewPoints;
    /**
     * Screen density, used to turn the 11dp dot size into pixels.
     */
    private float mScale;
    private HotServiceApdater2 adapter;
    private ImageView newmessage;
    /**
     * Progress dialog shown while a repair message is being submitted.
     */
    private CustomProgressDialog dialog = null;
    /**
     * Category items; getWorkType replaces this list and message 2 hands the new one to setScroll.
     */
    private List<HomeItem> mDatas = new ArrayList<>();
    /**
     * Backs the hot-services adapter, so it is cleared and refilled in place rather than
     * reassigned.
     */
    private List<ShowServers> hotServers = new ArrayList<>();
    /**
     * Moves network results into UI building: message 1 builds the carousel from homeImageList and
     * message 2 builds the category pager from mDatas, each reading the field when the message is
     * handled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    initialize(homeImageList);
                    break;
                case 2:
                    // Case 2 falls through into default, which only breaks.
                    setScroll(mDatas);
                default:
                    break;
            }
        }

        ;
    };

    // 高德定位
    private AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption mLocationOption = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the container attaches the returned view.
        View rootView = inflater.inflate(R.layout.activity_home_fragment,
                container, false);
        this.mContext = this.getActivity();
        // Preferences are loaded only once per fragment instance and are kept when the view is
        // recreated.
        if (preferences == null) {
            preferences = getActivity().getSharedPreferences("area", Context.MODE_PRIVATE);
            //取出区域
            area = preferences.getString("area", null);
        }
        // Receives onNetChange callbacks until onDestroy removes this fragment again.
        NetBroadcastReceiver.mListeners.add(this);
        // Views and adapters must exist before the requests start, because their callbacks write
        // into imageCycleView, viewPoints, the pager and the hot-list adapter.
        initViews(rootView);
        getBanner();
        getWorkType();
        initMap();
        // Registered after initViews, because onReceive changes newmessage.
        registerBoradcastReceiver();
        return rootView;
    }

    private void initViews(View view) {
        dialog = new CustomProgressDialog(getActivity()).createDialog(getActivity());
        tv_location = ((TextView) view.findViewById(R.id.tv_location));
        area = preferences.getString("area", null);
        gengduo = ((TextView) view.findViewById(R.id.tv_more_hot_list));
        edit = (EditText) view.findViewById(R.id.homet_editie);
        // The hint shows the example text in a smaller font.
        edit.setHint(Html
                .fromHtml("请输入要维修的项目<font><small>(例如:更换水龙头)</small></font>"));
        imageCycleView = ((ImageCycleView) view
                .findViewById(R.id.imageCycleView));
        newmessage = ((ImageView) view.findViewById(R.id.iv_chat));
        newmessage.setOnClickListener(this);
        tv_fabu = (TextView) view.findViewById(R.id.tv_fabu);
        tv_fabu.setOnClickListener(this);
        gengduo.setOnClickListener(this);

        gv_hot = (MyGridView) view.findViewById(R.id.gv_hot);
        // The adapter wraps the hotServers list itself, so getHotmessge only needs
        // notifyDataSetChanged after refilling it.
        adapter = new HotServiceApdater2(getActivity(), hotServers);
        gv_hot.setAdapter(adapter);
        // The transparent selector removes the pressed highlight from hot-list cells.
        gv_hot.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gv_hot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mViewPagerGrid = (ViewPager) view.findViewById(R.id.vp);
        // Page changes update the dot indicators in onPageSelected.
        mViewPagerGrid.setOnPageChangeListener(this);
        viewPoints = (ViewGroup) view.findViewById(R.id.viewPoints);
        // For example, a density of 2.0 gives dots of (int)(11 * 2.0 + 0.5) = 22 pixels.
        mScale = getActivity().getResources().getDisplayMetrics().density;


    }

    /**
     * A banner click opens WebShowActivity with that banner's id and typeid 1 when
     * AppUtils.orUserInfo passes; otherwise it opens the login screen.
     */
    private MyImageCycleViewListener mAdCycleViewListener = new MyImageCycleViewListener() {
        @Override
        public void onImageClick(ADInfo info, int postion, View imageView) {
            if (AppUtils.orUserInfo(HomeFragment.this.getActivity())) {
                Intent intent = new Intent(getActivity(), WebShowActivity.class);
                // postion indexes homeImageList, which lines up with infos because initialize
                // builds infos in the same order.
                intent.putExtra("id", homeImageList.get(postion).getId());
                intent.putExtra("typeid", 1);
                getActivity().startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActiviy.class);
                getActivity().startActivity(intent);
            }
        }

        @Override
        public void displayImage(String imageURL,
                                 ImageView imageView) {
            // Images are loaded through the shared ImageLoader with the "lunbo" display option.
            ImageLoader.getInstance().displayImage(imageURL, imageView,
                    ImageLoaderOptionUtil.getImageDisplayOption("lunbo"));
        }
    };

    /**
     * Copies each Banner into an ADInfo, with the id as a string, the image as the URL and
     * "top-->" plus its index as content, then hands the whole list to the carousel.
     */
    private void initialize(List<Banner> res) {
        for (int i = 0; i < res.size(); i++) {
            ADInfo info = new ADInfo();
            info.setId(res.get(i).getId() + "");
            info.setUrl(res.get(i).getImage());
            info.setContent("top-->" + i);
            infos.add(info);
        }
        imageCycleView.setImageResources(infos, mAdCycleViewListener, true);
    }

    /**
     * Splits the categories into pages of two rows: pageSize is the column count times 2. Each
     * page's GridViewAdapter gets the whole list plus its page index. For example, 4 columns and
     * 10 items give pageSize 8 and pageCount ceil(10 / 8.0) = 2.
     */
    private void setScroll(List<HomeItem> mDatas) {
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        int homeColumn = getResources().getInteger(R.integer.HomePageHeaderColumn);
        int pageSize = homeColumn * 2;
        // Multiplying by 1.0 avoids integer division, so a partly filled last page still counts.
        // An empty list gives 0 pages, no dots and an empty pager.
        int pageCount = (int) Math.ceil(mDatas.size() * 1.0 / pageSize);
        mViewPagerGridList = new ArrayList<View>();
        // 为分页小圆点设置容器
        imageViews = new ImageView[pageCount];
        // 分页加载图标数据
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            // Inflated against the pager for its layout params only; MyViewPagerAdapter adds the
            // view later.
            GridView mGview = (GridView) mInflater.inflate(R.layout.item_viewpager, mViewPagerGrid, false);
            mGview.setAdapter(new GridViewAdapter(getActivity(), mDatas, pageIndex));
            mViewPagerGridList.add(mGview);
        }
        // 分页小圆点设置
        for (int i = 0; i < pageCount; i++) {
            imageView = new ImageView(getActivity());
            // Adding 0.5 before the int cast rounds the scaled 11dp size to the nearest pixel.
            imageView.setLayoutParams(new ViewGroup.LayoutParams((int) (11 * mScale + 0.5f), (int) (11 * mScale + 0.5f)));
            imageView.setPadding(5, 0, 5, 0);
            imageViews[i] = imageView;
            // The pager opens on page 0, so only the first dot starts selected.
            if (i == 0) {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.type_point));
            } else {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.type_point_no));
            }
            // Dots are appended to whatever viewPoints already holds.
            viewPoints.addView(imageViews[i]);
        }
        mViewPagerGrid.setAdapter(new MyViewPagerAdapter(mViewPagerGridList));
    }

    //初始化定位
    private void initMap() {
        // Starts a single high-accuracy fix that asks for address details; the result arrives in
        // onLocationChanged.
        mLocationClient = new AMapLocationClient(getActivity());
        //设置定位回调监听
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(60000);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动
        mLocationClient.startLocation();
    }

    @Override
    public void onClick(View v) {
        // The chat and submit buttons require AppUtils.orUserInfo to pass and open the login
        // screen when it fails; the "more" button has no such check.
        switch (v.getId()) {
            case R.id.iv_chat:
                if (AppUtils.orUserInfo(getActivity())) {
                    Intent intent = new Intent(getActivity(),
                            ChatListActivity.class);
                    getActivity().startActivity(intent);
                    // Resets the icon to the plain chat image, clearing the new-message image set
                    // by mBroadcastReceiver.
                    newmessage.setImageResource(R.mipmap.chat);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActiviy.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_fabu:
                if (AppUtils.orUserInfo(getActivity())) {
                    // Any non-empty text is submitted, including text that is only spaces.
                    if (edit.length() > 0) {
                        potHotmessge(edit.getText().toString());
                    } else {
                        AppUtils.showInfo(mContext, "请输入你要维修的项目");
                    }

                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActiviy.class);
                    startActivity(intent);
                }
                break;
            case R.id.tv_more_hot_list:
                Intent intents = new Intent(getActivity(), HotServerListActivity.class);
                // district is null here if no location fix has succeeded yet.
                intents.putExtra("district", district);
                getActivity().startActivity(intents);
                break;
        }
    }

    /**
     * On state 1, the "List" array is parsed into homeImageList and message 1 is posted to build
     * the carousel. Any other state shows the server's "msg". JSON errors are only printed.
     */
    public void getBanner() {
        HttpUtil.get("getbanner", HttpUtil.USER_URL_TYPE, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    switch (response.getInt("state")) {
                        case 1:
                            homeImageList.clear();
                            // "List" is read as a string and parsed again, which accepts either an
                            // array or its text form.
                            JSONArray jsonArray = new JSONArray(response.getString("List"));
                            homeImageList = MainJsonUtil.getBannerNewsHome(jsonArray);
                            // Posted after the new list is assigned, so the handler reads the
                            // fresh list.
                            handler.sendEmptyMessage(1);
                            int size = homeImageList.size();
                            break;
                        default:
                            AppUtils.showInfo(getActivity(), response.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    //获取工作类型
    private void getWorkType() {
        // A separate progress dialog is given to MyJsonHttpResponseHandler2 for this request.
        final CustomProgressDialog dialog2 = new CustomProgressDialog(getActivity()).createDialog(getActivity());
        HttpUtil.get("getalltype", HttpUtil.PUBLIC_URL_TYPE, new MyJsonHttpResponseHandler2(getActivity(), dialog2) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Unlike getBanner, the base handler runs before the response is parsed.
                super.onSuccess(statusCode, headers, response);
                try {
                    switch (response.getInt("state")) {
                        case 1:
                            mDatas.clear();
                            JSONArray jsonArray = new JSONArray(response.getString("List"));
                            // The field is reassigned, and message 2 reads it when handled.
                            mDatas = MainJsonUtil.getTopNewsHome(jsonArray, getActivity());
                            handler.sendEmptyMessage(2);
                            break;
                        default:
                            AppUtils.showInfo(getActivity(), response.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //获取热门列表
    public void getHotmessge(String name) {
        // Clears the list the adapter holds before the request; the grid is refreshed only when
        // the response arrives.
        hotServers.clear();
        RequestParams params = new RequestParams();
        params.put("district", name);
        HttpUtil.post("getindexthree", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    // Any state other than 0 counts as success here, while the other requests
                    // accept only state 1.
                    if (response.getInt("state") != 0) {
                        JSONArray jsonArray = new JSONArray(response.getString("List"));
                        if (jsonArray.length() > 0) {
                            // An empty array leaves the list empty.
                            hotServers.addAll(MainJsonUtil.getHotmessge(jsonArray));
                        }
                    } else {
                        AppUtils.showInfo(getActivity(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSON error, so the grid then shows the cleared list.
                adapter.notifyDataSetChanged();
            }
        });
    }

    //提交维修留言
    public void potHotmessge(String mesage) {
        // Sends the user's phone, the message text and the user id as "vipid". The id is read with
        // a default of 0, so a missing id is sent as "0".
        dialog.setMessage("留言提交中...");
        dialog.show();
        RequestParams params = new RequestParams();
        params.put("phone", GlobalConsts.USER_PHONE);
        params.put("mess", mesage);
        params.put("vipid", MyApplication.editor.getInt("user_id", 0) + "");
        HttpUtil.post("addliuyanorder", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // On state 1, the progress dialog closes, the server's message is shown in a
                    // dialog and the input is cleared; otherwise the message is shown through
                    // AppUtils.showInfo.
                    if (response.getInt("state") == 1) {
                        dialog.dismiss();
                        tipsDialog(response.getString("msg"));
                        edit.setText("");
                    } else {
                        dialog.dismiss();
                        AppUtils.showInfo(getActivity(), response.getString("msg"));
                    }
                } catch (JSONException e) {
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    /**
     * Shows a small dialog with the given text and an OK button that closes it.
     */
    private void tipsDialog(String tips) {
        final AlertDialog d = new AlertDialog.Builder(getActivity())
                .create();
        // Touches outside the dialog do not close it; the OK button dismisses it.
        d.setCanceledOnTouchOutside(false);
        // show() runs before setContentView, so the dialog has built its own window and the custom
        // layout then replaces that content.
        d.show();
        View view = View.inflate(getActivity(), R.layout.share_to_dialog, null);
        d.getWindow().setContentView(view);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        tv_tips.setText(tips);
        btn_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                d.dismiss();
            }
        });
    }

    /**
     * Listens for "msg.broadcast.action" on the activity context; onDestroy unregisters it.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter1 = new IntentFilter();
        myIntentFilter1.addAction("msg.broadcast.action");
        //注册广播
        mContext.registerReceiver(mBroadcastReceiver, myIntentFilter1);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These three steps undo the receiver registration, the listener-list entry and the
        // location client from onCreateView.
        mContext.unregisterReceiver(mBroadcastReceiver);
        NetBroadcastReceiver.mListeners.remove(this);
        mLocationClient.onDestroy();
    }

    @Override
    public void onNetChange() {
        // 0 表示无网络
        if (NetUtil.getNetworkState(getActivity()) != 0) {
            // Restarting the location fix reloads the hot list for the district once a fix
            // succeeds.
            mLocationClient.startLocation();
        }

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Every good fix (error code 0) updates the label and reloads the hot list for that district.
        if (aMapLocation.getErrorCode() == 0) {
            district = aMapLocation.getDistrict();
            tv_location.setText(district);
            getHotmessge(district);
        }
    }

    /**
     * Switches the chat icon to the new-message image; opening the chat screen switches it back.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //新消息
            if (intent.getAction().equals("msg.broadcast.action")) {
                newmessage.setImageResource(R.mipmap.xiaoxi_new);
            }
        }
    };

    /**
     * Only completed page selections update the dots.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every dot is set to selected, and then each dot except the current one is set back to
        // unselected. For example, position 1 of 3 pages leaves dot 1 lit and dots 0 and 2 unlit.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.type_point));
            if (position != i) {
                imageViews[i].setImageDrawable(getResources().getDrawable(R.mipmap.type_point_no));
            }
        }
    }
}
