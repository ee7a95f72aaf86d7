/*
 * Shows the paid-order result screen and lets the user follow the worker who took the order. The
 * worker and order ids come from the launching intent. When a worker id is given, the server is
 * asked whether the current user already follows that worker, and the answer is kept in shifou.
 * The follow button reads shifou: it shows a notice if the worker is already followed, and
 * otherwise posts a follow request. The other button opens OrserverProceedActivity for the order
 * and closes this screen.
 */
package com.example.maintainsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderpaySuccessActivity extends BaseActivity {



    private Button fabu;
    private Button guanzhu;
    private TextView heartTitile;
    private ImageView rightbtn;
    private ImageView leftbtn;

    /**
     * Both ids fall back to 0 when the intent lacks the extra. shifou is 1 once the server reports
     * the worker as followed and 0 otherwise; it is written only from the isguanzhu reply.
     */
    private int workerid=0;
    private int orderid=0;
    private int shifou=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderpay_success);
        MyApplication.instance.addActivities(this);
        Intent intent=getIntent();
        workerid=intent.getIntExtra("workerid",0);
        orderid=intent.getIntExtra("orderid",0);

        // A worker id of 0 skips the status check. The follow button also ignores taps in that
        // case, so it does nothing.
        if (workerid>0) {
            try {
                // The request is asynchronous, so shifou is still 0 until the reply arrives; a tap
                // before then goes straight to a follow request.
                getIsOrWokerInfo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Views are bound after the request is started; the reply handler writes only shifou and
        // shows a message, so it does not depend on these views.
        inview();
    }

    private void inview() {
        fabu = (Button) findViewById(R.id.btn_fabu);
        // Routed by view id to onClick below, unlike the follow button, which has its own
        // listener.
        fabu.setOnClickListener(this);
        guanzhu = (Button) findViewById(R.id.btn_guanzhu);
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shifou == 1 blocks the request; any other value, including an unanswered
                // check, lets it through.
                if (shifou==1){
                    AppUtils.showInfo(OrderpaySuccessActivity.this,"该工人信息已关注");
                }else {
                    if (workerid>0) {
                        try {
                            getGuanzhuWokerInfo(workerid);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        persononset();
    }

    private void persononset() {
        leftbtn = (ImageView) findViewById(R.id.left_img);
        leftbtn.setOnClickListener(this);
        leftbtn.setVisibility(View.VISIBLE);
        heartTitile = (TextView) findViewById(R.id.center_text);
        heartTitile.setText("支付成功");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img:
                finish();
                break;
            case R.id.btn_fabu:
                Intent intent=new Intent(OrderpaySuccessActivity.this,OrserverProceedActivity.class);
                intent.putExtra("orderid",orderid);
                startActivity(intent);
                // Finishing after starting the next screen keeps this one off the back stack.
                finish();
                break;
        }
    }

    public void getIsOrWokerInfo() throws JSONException {
        RequestParams params=new RequestParams();
        params.add("worker",workerid+"");
        // The current user id is read from MyApplication.editor under "user_id", sent as "0" if
        // absent.
        params.add("vipuser",MyApplication.editor.getInt("user_id",0)+"");
        HttpUtil.post("isguanzhu", HttpUtil.USER_URL_TYPE,params, new MyJsonHttpResponseHandler(OrderpaySuccessActivity.this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // state 1 means already followed, state 2 means not followed; any other state
                    // shows the server's msg and leaves shifou unchanged.
                    if (response.getInt("state")==1){
                        shifou=1;
                    }else if (response.getInt("state")==2) {
                        shifou=0;
                    }else {
                        AppUtils.showInfo(OrderpaySuccessActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }

    public void getGuanzhuWokerInfo(int worker) throws JSONException {
        RequestParams params=new RequestParams();
        params.add("worker",worker+"");
        params.add("vipuser",MyApplication.editor.getInt("user_id",0)+"");
        HttpUtil.post("guanzhu", HttpUtil.USER_URL_TYPE,params, new MyJsonHttpResponseHandler(OrderpaySuccessActivity.this){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Either state just shows the server's msg; shifou is left as it was.
                    if (response.getInt("state")==1){
                        AppUtils.showInfo(OrderpaySuccessActivity.this, response.getString("msg"));
                    }else {
                        AppUtils.showInfo(OrderpaySuccessActivity.this, response.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onSuccess(statusCode, headers, response);
            }
        });
    }




}
