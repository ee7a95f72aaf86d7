/*
 * Lists information messages for a topic given by the "build" intent extra, ten per page, in a
 * pull-to-refresh list titled "自检自修". requestInfoList posts the page index, page size and topic to
 * "getinfolist" and appends the parsed entries to the shared list; its boolean says whether to
 * clear the list first. Pull down resets pageindex to 1 and clears the list. Pull up increments
 * pageindex and appends. onCreate makes the first request only after the adapter is set up.
 */
package com.example.maintainsteward.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.MessageApdater;
import com.example.maintainsteward.bean.MessageInfo;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MainJsonUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyselfBuildActivity extends BaseActivity {

    private TextView heartTitile;
    private ImageView leftbtn;
    private ImageView rightbtn;
    private PullToRefreshListView lv_message;
    private List<MessageInfo> list = new ArrayList<MessageInfo>();
    private MessageApdater adapter = null;
    /**
     * Current page. Only pull down resets it, and only pull up advances it.
     */
    private int pageindex = 1;
    /**
     * Topic sent as "potion". It is null when the intent has no "build" extra.
     */
    private  String TITLEnam ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myself_build);
        MyApplication.instance.addActivities(this);
        TITLEnam =getIntent().getStringExtra("build");
        inview();
        try {
            // This must follow inview, because a clearing request calls notifyDataSetChanged on
            // the adapter that inview creates.
            requestInfoList(true , TITLEnam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void inview(){
        lv_message = (PullToRefreshListView) findViewById(R.id.lv_message_help);
        //添加事件
        initListener();
        adapter = new MessageApdater(this , list);
        lv_message.setAdapter(adapter);
        lv_message.setRefreshing();
        persononset();
    }

    private void initListener(){
        lv_message.setMode(PullToRefreshBase.Mode.BOTH);
        lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // The last-updated label shows the abbreviated date and time of this pull.
                String label = DateUtils.formatDateTime(
                        MyselfBuildActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The index is reset before the request, so the cleared list is refilled from page
                // 1.
                pageindex = 1;
                try {
                    requestInfoList(true , TITLEnam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                // The next page is appended without clearing what is already shown.
                pageindex ++;
                try {
                    requestInfoList(false , TITLEnam);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    private void persononset() {
        leftbtn = (ImageView) findViewById(R.id.left_img);
        leftbtn.setImageResource(R.mipmap.return_icon);
        leftbtn.setOnClickListener(this);
        leftbtn.setVisibility(View.VISIBLE);
        heartTitile = (TextView) findViewById(R.id.center_text);
        heartTitile.setText("自检自修");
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
     * When shifou is true, the list is emptied and redrawn at once, before the request, so it
     * stays empty if the request brings nothing.
     */
    public void requestInfoList(final boolean shifou, String titlename) throws JSONException {

        if (shifou){
            list.clear();
            adapter.notifyDataSetChanged();
        }

        RequestParams params = new RequestParams();
        params.add("page", ""+pageindex);
        // The page size is fixed at 10 here.
        params.add("pagenum", "10");
        params.add("potion",titlename);
        HttpUtil.post("getinfolist", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(this) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int state = response.getInt("state");
                    // Any state other than 1 shows the server's "msg" and leaves the list as it
                    // was.
                    if (state == 1){
                        JSONArray jsonmesage =   new JSONArray(response.getString("List"));

                        list.addAll(MainJsonUtil.getMessageList(jsonmesage));

                    } else {
                        AppUtils.showInfo(MyselfBuildActivity.this ,  response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after a parse error too, so the spinner always stops once a success
                // callback arrives.
                adapter.notifyDataSetChanged();
                lv_message.onRefreshComplete();
                super.onSuccess(statusCode, headers, response);
            }
        });
    }
}
