/*
 * Shows a grid of work types and opens UserChangeTwoActivity for the type tapped. The source of
 * the grid depends on MyApplication's state. When it is 0, the types tied to GlobalConsts.workerid
 * are posted for with getzhidingtype; otherwise the full list is fetched with getalltype. Either
 * reply is parsed by MainJsonUtil.getTopNewsHome into the list the adapter shares. The screen also
 * finishes itself when the cancel-order broadcast arrives.
 */
package com.example.maintainsteward.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.HomeItemGridAdapter;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MainJsonUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserChangetypeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

private GridView mGview;


    private TextView heartTitile;
    private ImageView leftbtn;
    /**
     * The same list is passed to the adapter, so appending here and calling notifyDataSetChanged
     * updates the grid.
     */
    private List<HomeItem> data = new ArrayList<HomeItem>();
    private HomeItemGridAdapter mGvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_changetype);
        MyApplication.instance.addActivities(this);
        inview();
        registerBoradcastReceiver();
    }

    private void inview() {
        mGview = (GridView) findViewById(R.id.gv_main_page);
        mGvAdapter = new HomeItemGridAdapter(this, data);
        mGview.setAdapter(mGvAdapter);

        // State 0 loads only the worker's types; any other value loads every type.
        if (MyApplication.getInstance().getState()==0){
            getWorkerGriview();
        }else {
            getGriview();
        }

        mGview.setOnItemClickListener(this);
        persononset();
    }
    private void persononset() {
        leftbtn = (ImageView) findViewById(R.id.left_img);
        leftbtn.setImageResource(R.mipmap.return_icon);
        leftbtn.setVisibility(View.VISIBLE);
        leftbtn.setOnClickListener(this);
        heartTitile = (TextView) findViewById(R.id.center_text);
        heartTitile.setText("选择工种");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position>=0){
            Intent intent=new Intent(UserChangetypeActivity.this,UserChangeTwoActivity.class);
            // The item's getmImgid value is what UserChangeTwoActivity receives as "typeid" and
            // sends as the server's typeid.
            intent.putExtra("typeid",data.get(position).getmImgid());
            intent.putExtra("typename",data.get(position).getTitle());
            startActivity(intent);
        }
    }

    public void getGriview() {
        HttpUtil.get("getalltype", HttpUtil.PUBLIC_URL_TYPE, new MyJsonHttpResponseHandler(UserChangetypeActivity.this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Unlike the worker variant, the base handler is called before the reply is
                // parsed.
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getInt("state")==1){
                        JSONArray jsonArray = new JSONArray(response.getString("List"));
                        if (jsonArray.length() > 0) {
                            // Items are appended without a clear; this request is made once, from
                            // inview.
                            data.addAll(MainJsonUtil.getTopNewsHome(jsonArray,UserChangetypeActivity.this));
                        }
                    }else {
                        AppUtils.showInfo(UserChangetypeActivity.this,response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Redrawn on every reply, including after an error message or a JSONException.
                mGvAdapter.notifyDataSetChanged();
            }
        });
    }


    public void getWorkerGriview() {
        // The list is cleared as the request is sent, not when the reply comes.
        data.clear();
        RequestParams params=new RequestParams();
        // The worker id is the static GlobalConsts.workerid at call time.
        params.add("worker",GlobalConsts.workerid+"");
        HttpUtil.post("getzhidingtype", HttpUtil.USER_URL_TYPE,params, new MyJsonHttpResponseHandler(UserChangetypeActivity.this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("state")==1){
                        JSONArray jsonArray = new JSONArray(response.getString("List"));
                        if (jsonArray.length() > 0) {
                            data.addAll(MainJsonUtil.getTopNewsHome(jsonArray,UserChangetypeActivity.this));
                        }
                    }else {
                        AppUtils.showInfo(UserChangetypeActivity.this,response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mGvAdapter.notifyDataSetChanged();
                super.onSuccess(statusCode, headers, response);
            }
        });
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Paired with unregisterReceiver in onDestroy.
     */
    private void registerBoradcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cancel.order.broadcast.action");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
}
