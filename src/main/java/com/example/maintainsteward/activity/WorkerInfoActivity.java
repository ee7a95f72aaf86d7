/*
 * Shows one worker's profile, work types, impression tags and a paged list of reviews, and lets
 * the user follow the worker, chat with them, or start a booking. onCreate reads the "workerid"
 * and "workerjuli" extras and starts getWokerInfo() and requestEvaluationList() before calling
 * inview(). The response handlers write to views and adapters that only inview() assigns. Follow
 * state is kept in guanzhustatu (1 followed, 2 not); getIsOrWokerInfo(), getGuanzhuWokerInfo() and
 * getdeletWokerInfo() set it. Booking takes two server checks in a row, isCanCreateOrder() then
 * isCanReceiveOrder(), and opens UserChangetypeActivity only when both answer state 2.
 */
package com.example.maintainsteward.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.EvalueptewApdater;
import com.example.maintainsteward.adapter.PingjiaApdater;
import com.example.maintainsteward.adapter.WorkTypeApdater;
import com.example.maintainsteward.bean.EvaluepteBean;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.bean.WorkerInfo;
import com.example.maintainsteward.hxchat.ChatActivity;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.example.maintainsteward.uitl.JSONDataParse;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkerInfoActivity extends BaseActivity {
    /**
     * workerid is sent with every request made here. guanzhustatu starts at 2 (not followed), so a
     * tap on the follow area before isguanzhu answers sends a follow request.
     */
    private int workerid = 0, guanzhustatu = 2;
    private PullToRefreshScrollView scrollview;
    private ListView ListViewEvaluate;
    private EvalueptewApdater Evalueadapter;
    /**
     * 1-based page number of the review list. A pull down resets it to 1 and a pull up increments
     * it.
     */
    private int pageIndex = 1;
    /**
     * Reviews collected across all loaded pages. Evalueadapter shows this same list object.
     */
    private LinkedList<EvaluepteBean> listOver = new LinkedList<EvaluepteBean>();
    private TextView workername, fuwujilu, workercode, ordercount, yearold, jiguan, tvjuli, guanzhuanstatename;
    private ImageView hear_image, guanzhuimage;
    private WorkerInfo workerInfo;
    private LinearLayout onlinexiadan, chat, linear_guanzhu;
    /**
     * Distance text from the Intent, shown as given, or "0.0km" when it is null or empty.
     */
    private String juli = "";
    /**
     * Comes from "isorder" in the getworker response: 0 lets a booking check start, 1 shows the
     * resting dialog. Until that response arrives it keeps the default 0.
     */
    private int workState;
    /**
     * Tiles for gvGongzhong, one per comma-separated entry of "type", each with typeId 1.
     */
    private List<HomeItem> data = new ArrayList<>();
    private WorkTypeApdater adapter;
    private GridView gvGongzhong, biaoQian;
    /**
     * Tiles for the tag grid, one per entry of "yinxiang", each with typeId 2.
     */
    private List<HomeItem> biaoqian = new ArrayList<>();
    private PingjiaApdater pingjiaAdapter;
    /**
     * Chat login name taken from "hxloginname"; it stays null until the worker response sets it
     * and is passed as "userId" to ChatActivity.
     */
    private String im;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_worker_info);
        MyApplication.instance.addActivities(this);
        Intent intent = getIntent();
        workerid = intent.getIntExtra("workerid", 0);
        juli = intent.getStringExtra("workerjuli");
        // Both requests are sent before inview(); their handlers use views and adapters that
        // inview() assigns.
        getWokerInfo();
        requestEvaluationList(1, true);
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences("im", MODE_PRIVATE);
        }
        inview();
    }

    private void inview() {
        scrollview = (PullToRefreshScrollView) findViewById(R.id.scrollview);
        // BOTH turns on pull down, which reloads page 1, and pull up, which appends the next page.
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewEvaluate = (ListView) findViewById(R.id.lv_worker_evaluate_list);
        onlinexiadan = (LinearLayout) findViewById(R.id.online_order);
        chat = (LinearLayout) findViewById(R.id.chat);
        chat.setOnClickListener(this);
        linear_guanzhu = (LinearLayout) findViewById(R.id.danji_linear_guanzhu);
        guanzhuanstatename = (TextView) findViewById(R.id.tv_guanzhu_state);
        guanzhuimage = (ImageView) findViewById(R.id.guanzhu_image);
        workername = (TextView) findViewById(R.id.worker_name);
        fuwujilu = (TextView) findViewById(R.id.tv_jilu_count);
        tvjuli = (TextView) findViewById(R.id.worker_name_long);
        workercode = (TextView) findViewById(R.id.worker_code);
        ordercount = (TextView) findViewById(R.id.order_count);
        yearold = (TextView) findViewById(R.id.year_count);
        jiguan = (TextView) findViewById(R.id.jiguan_name);
        hear_image = (ImageView) findViewById(R.id.iv_selfphoto_shuju);
        initListener();
        Evalueadapter = new EvalueptewApdater(this);
        // The adapter holds listOver itself, so requestEvaluationList() fills that same list and then
        // notifies.
        Evalueadapter.setlist(listOver);
        ListViewEvaluate.setAdapter(Evalueadapter);
        // A tap sends a follow request only while guanzhustatu is 2.
        linear_guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guanzhustatu == 2) {
                    getGuanzhuWokerInfo();
                } else if (guanzhustatu == 1) {

                }
            }
        });
        onlinexiadan.setOnClickListener(this);
        gvGongzhong = (GridView) findViewById(R.id.gv_gognzhong);
        adapter = new WorkTypeApdater(this, data);
        gvGongzhong.setAdapter(adapter);
        biaoQian = (GridView) findViewById(R.id.gv_biaoqian);
        pingjiaAdapter = new PingjiaApdater(this, biaoqian);
        biaoQian.setAdapter(pingjiaAdapter);
        // Asked after the follow label and icon are bound, since its handler sets them.
        getIsOrWokerInfo();
    }

    private void initListener() {
        scrollview.setMode(PullToRefreshBase.Mode.BOTH);
        scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // The refresh header shows the date and time of this pull.
                String label = DateUtils.formatDateTime(WorkerInfoActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // cleardate true makes the response replace the list instead of appending to it.
                pageIndex = 1;
                requestEvaluationList(pageIndex, true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                // pageIndex advances before the response. A failed request sets it back; a page
                // that comes back empty does not.
                pageIndex++;
                requestEvaluationList(pageIndex, false);
            }

        });
    }




    /**
     * Gives a ListView inside a scroll view a fixed height that fits every row, so the outer
     * scroll view does all the scrolling. Each row is built with a null convertView and measured
     * with measure(0,0), which means UNSPECIFIED in both directions. The row heights are summed,
     * and one divider is added between each pair of rows. Example: 3 rows of 100px and a 2px
     * divider give 300 + 2*2 = 304. With zero rows, Math.max keeps the divider count at 0, so the
     * height becomes 0.
     */
    public void setListViewheight(ListView listevew) {
        ListAdapter listapter = listevew.getAdapter();
        if (listapter != null) {
            int totalheght = 0;
            int len = listapter.getCount();
            for (int i = 0; i < len; i++) {
                View ListItem = listapter.getView(i, null, listevew);
                ListItem.measure(0, 0);
                totalheght += ListItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = listevew.getLayoutParams();
            params.height = totalheght + (listevew.getDividerHeight() * Math.max(0, listapter.getCount() - 1));
            listevew.setLayoutParams(params);

        }
    }

    @Override
    public void onClick(View v) {
        // Handles the header back image, the chat button and the booking button.
        switch (v.getId()) {
            case R.id.left_img:
                finish();
                break;
            case R.id.chat:
                Intent intent = new Intent(WorkerInfoActivity.this, ChatActivity.class);
                // If the worker response has not arrived yet, im is still null here.
                intent.putExtra("userId", im);
                startActivity(intent);
                break;
            case R.id.online_order:
                //预约接单
                switch (workState) {
                    case 0:
                        isCanCreateOrder();
                        break;
                    case 1:
                        tipDialog("该工人正在休息，暂时无法接单");
                        break;
                }
                break;
        }
    }

    //判断是否可以接单
    private void isCanReceiveOrder() {
        // Second booking check, reached only from isCanCreateOrder() when it gets state 2. State 1
        // means the worker is busy. State 2 saves the worker id in both GlobalConsts and
        // MyApplication, sets the app state to 0 and opens UserChangetypeActivity with "state" 0.
        // Any other state, or a JSONException, does nothing.
        RequestParams params = new RequestParams();
        params.add("workerid", workerid + "");

        HttpUtil.post("getisjiedan", HttpUtil.PUBLIC_URL_TYPE, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    switch (response.getInt("state")) {
                        case 1:
                            tipDialog("抱歉，师傅正在忙碌的服务中，暂时不能接受您的预约！");
                            break;
                        case 2:
                            GlobalConsts.workerid = workerid;
                            MyApplication.instance.setState(0);
                            MyApplication.instance.setWorkerId(workerid);
                            Intent intent = new Intent(WorkerInfoActivity.this, UserChangetypeActivity.class);
                            intent.putExtra("state", 0);
                            startActivity(intent);
                            // This screen closes so that going back from the booking screen does
                            // not return to it.
                            finish();
                            break;
                    }
                } catch (JSONException e) {

                }
            }
        });
    }

    //判断是否可以下单
    private void isCanCreateOrder() {
        // First booking check, run for the signed-in user. State 1 shows the server's "msg" and
        // stops. State 2 goes on to the worker check.
        RequestParams params = new RequestParams();
        // "user_id" is read with 0 as the fallback when no user is stored.
        params.add("vipid", MyApplication.editor.getInt("user_id", 0) + "");

        HttpUtil.post("getnopay", 1, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {

                    switch (response.getInt("state")) {
                        case 1:
                            tipDialog(response.getString("msg"));
                            break;
                        case 2:
                            isCanReceiveOrder();
                            break;
                    }
                } catch (JSONException e) {

                }
            }
        });
    }

    /**
     * Shows a modal tip with a single OK button that dismisses it; touching outside also closes
     * it.
     */
    private void tipDialog(String tips) {
        View view = View.inflate(this, R.layout.tips_dialog, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
        tv_title.setText("温馨提示");
        tv_tips.setText(tips);
        Button btn_sure = (Button) view.findViewById(R.id.btn_ok);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        // The content is set after show(), once AlertDialog has put in its own layout, which would
        // otherwise replace this view.
        dialog.getWindow().setContentView(view);

        WindowManager wm = this.getWindowManager();
        Display d = wm.getDefaultDisplay();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width is 80% of the display, for example 864px on a 1080px-wide screen.
        params.width = (int) (d.getWidth() * 0.8);
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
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


    //获取工人信息
    public void getWokerInfo() {
        // Loads the worker header. State 1 fills the views; any other state shows the server's
        // "msg". A missing key throws JSONException, which skips every assignment after it in the
        // block. super.onSuccess runs after the views are updated.
        RequestParams params = new RequestParams();
        params.add("worker", workerid + "");
        HttpUtil.post("getworker", HttpUtil.PUBLIC_URL_TYPE, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                try {
                    if (response.getInt("state") == 1) {
                        // im is set first, so chat works even if a later key is missing.
                        im=response.getString("hxloginname");
                        workerInfo = new WorkerInfo(response.getInt("totalorder"), response.getString("nativeplace"), response.getString("icon"),
                                response.getString("worknum"), response.getString("name"), response.getString("type"), response.getString("phone_number"));
                        if (String.valueOf(workerInfo.getTotalorder()).isEmpty()) {
                            ordercount.setText("— —");
                        } else {
                            ordercount.setText(workerInfo.getTotalorder() + "次");
                        }
                        if (String.valueOf(workerInfo.getWorknum()).isEmpty()) {
                            yearold.setText("— —");
                        } else {
                            yearold.setText(workerInfo.getWorknum() + "年");
                        }

                        if (workerInfo.getNativeplace().isEmpty()) {
                            jiguan.setText("— —");
                        } else {
                            jiguan.setText(workerInfo.getNativeplace() + "");
                        }
                        workercode.setText(response.getString("nickname"));
                        workername.setText(workerInfo.getWorkerName());
                        fuwujilu.setText("(" + workerInfo.getTotalorder() + ")");
                        workState = response.getInt("isorder");//0:可以接单,1:休息中
                        MyApplication.getInstance().setWorkerName(workerInfo.getWorkerName());
                        // The distance is shown as passed in; a null or empty value falls back to
                        // "0.0km".
                        if (juli != null && !juli.equals("") && juli.length() > 0) {
                            tvjuli.setText("" + juli);
                        } else {
                            tvjuli.setText("0.0km");
                        }
                        // The avatar is loaded only when the icon URL is non-empty.
                        if (workerInfo.getWorkerImage().length() > 0) {
                            ImageLoader.getInstance().displayImage(workerInfo.getWorkerImage(), hear_image, ImageLoaderOptionUtil.getImageDisplayOption("moren_fang"));
                        }
                        // "type" is a comma-separated list that becomes one tile per entry; "A,B"
                        // gives two tiles. A value of only commas splits into an empty array, so
                        // no tiles are added and the adapter is not notified. New tiles are
                        // appended to data, not put in place of it.
                        if (response.getString("type").length() > 0) {
                            String[] gongZhong = response.getString("type").split(",");
                            if (gongZhong.length > 0) {
                                for (int i = 0; i < gongZhong.length; i++) {
                                    HomeItem homeItem = new HomeItem();
                                    homeItem.setTitle(gongZhong[i].toString());
                                    homeItem.setTypeId(1);
                                    data.add(homeItem);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Same splitting for the impression tags, which go into biaoqian with
                        // typeId 2.
                        if (response.getString("yinxiang").length() > 0) {
                            String[] biaoQain = response.getString("yinxiang").split(",");
                            if (biaoQain.length > 0) {
                                for (int i = 0; i < biaoQain.length; i++) {
                                    HomeItem homeItem = new HomeItem();
                                    homeItem.setTitle(biaoQain[i].toString());
                                    homeItem.setTypeId(2);
                                    biaoqian.add(homeItem);
                                }
                                pingjiaAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        AppUtils.showInfo(WorkerInfoActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    //关注工人
    public void getGuanzhuWokerInfo() {
        // Follows the worker for the current user. State 1 switches the label, icon and
        // guanzhustatu to followed, then rebuilds workerInfo from worker fields expected in the
        // same response. If those keys are missing, the JSONException is swallowed after the
        // follow state is already shown.
        RequestParams params = new RequestParams();
        params.add("worker", workerid + "");
        params.add("vipuser", MyApplication.editor.getInt("user_id", 0) + "");
        HttpUtil.post("guanzhu", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(WorkerInfoActivity.this) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                try {
                    if (response.getInt("state") == 1) {
                        guanzhustatu = 1;
                        guanzhuanstatename.setText("已关注");
                        guanzhuimage.setImageResource(R.mipmap.guanzhu);
                        workerInfo = new WorkerInfo(response.getInt("totalorder"), response.getString("nativeplace"), response.getString("icon"),
                                response.getString("worknum"), response.getString("name"), response.getString("type"), response.getString("phone_number"));
                    } else {
                        AppUtils.showInfo(WorkerInfoActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    //判断是否关注
    public void getIsOrWokerInfo() {
        // Reads the follow state from the server. It sets guanzhustatu, the label and the icon for
        // state 1 or 2, and shows "msg" for any other state.
        RequestParams params = new RequestParams();
        params.add("worker", workerid + "");
        params.add("vipuser", MyApplication.editor.getInt("user_id", 0) + "");
        HttpUtil.post("isguanzhu", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(WorkerInfoActivity.this) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                try {
                    // state==1 已关注   2未关注
                    if (response.getInt("state") == 1) {
                        guanzhustatu = response.getInt("state");
                        guanzhuanstatename.setText("已关注");
                        guanzhuimage.setImageResource(R.mipmap.guanzhu);
                    } else if (response.getInt("state") == 2) {
                        guanzhustatu = response.getInt("state");
                        guanzhuanstatename.setText("关注");
                        guanzhuimage.setImageResource(R.mipmap.concern_normal);
                    } else {
                        AppUtils.showInfo(WorkerInfoActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    //取消关注
    public void getdeletWokerInfo() {
        // Unfollows the worker. On state 1 it shows the server message and goes back to the
        // not-followed label, icon and guanzhustatu 2; otherwise it only shows the message.
        RequestParams params = new RequestParams();
        params.add("worker", workerid + "");
        params.add("vipuser", MyApplication.editor.getInt("user_id", 0) + "");
        HttpUtil.post("deleteguanzhu", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(WorkerInfoActivity.this) {
            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, org.json.JSONObject response) {
                try {
                    if (response.getInt("state") == 1) {
                        AppUtils.showInfo(WorkerInfoActivity.this, response.getString("msg"));
                        guanzhuanstatename.setText("关注");
                        guanzhustatu = 2;
                        guanzhuimage.setImageResource(R.mipmap.concern_normal);
                    } else {
                        AppUtils.showInfo(WorkerInfoActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    //获取评价列表
    public void requestEvaluationList(int pagei, final boolean cleardate) {
        // Requests one page of 10 reviews. On success the parsed items are appended to listOver,
        // after clearing it first when cleardate is true. The adapter is then notified, the
        // ListView is resized and the refresh header is closed.
        RequestParams params = new RequestParams();
        params.add("worker", workerid + "");
        params.add("page", pagei + "");
        params.add("pagenum", "10");
        HttpUtil.post("getpjlist", HttpUtil.PUBLIC_URL_TYPE, params, new MyJsonHttpResponseHandler(WorkerInfoActivity.this) {
            @Override
            public void onSuccess(
                    int statusCode,
                    org.apache.http.Header[] headers,
                    org.json.JSONObject response
            ) {
                // With cleardate true the list is emptied when the new page arrives, just before
                // the adapter is told.
                if (cleardate) {
                    listOver.clear();
                }
                try {
                    if (response.getInt("state") == 1) {
                        // "List" is read with getString and parsed again, which works whether the
                        // server sends the array inline or as text.
                        JSONArray jsonArray = new JSONArray(response.getString("List"));
                        listOver.addAll(JSONDataParse.parseWorkerCommentList(jsonArray));

                    }
                } catch (JSONException e) {
                    AppUtils.showInfo(WorkerInfoActivity.this, "获取数据失败！");
                }
                // These three steps run whether parsing succeeded or not, so a bad page still
                // stops the refresh spinner.
                Evalueadapter.notifyDataSetChanged();
                // The height is recomputed after every change, because the ListView sits inside
                // the scroll view with a fixed height.
                setListViewheight(ListViewEvaluate);
                scrollview.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, Throwable throwable, org.json.JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The failed page is asked for again at the next pull up.
                if (pagei > 1) pageIndex = pagei - 1;
                // The refresh header is closed on failure as well, so the next pull can start.
                scrollview.onRefreshComplete();
            }
        });


    }
}
