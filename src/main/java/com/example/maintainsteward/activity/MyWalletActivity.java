/*
 * Shows the user's coin balance and the total money of their cash coupons, and opens the coupon
 * list. onCreate binds the views and fetches the balance once from "getusermodel". onResume posts
 * "getallquanmoneynew", so the coupon total is fetched again each time the screen comes back to
 * the front. Tapping the coupon row starts MyVoucheActivity with flag 1, its browse-only mode.
 */
package com.example.maintainsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MyWalletActivity extends BaseActivity {

    private TextView heartTitile;
    private ImageView leftbtn;
    private ImageView rightbtn;
    private TextView coinNumberTextView;
    private TextView cashCouponMoneyTextView;
    private LinearLayout daijinquan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        MyApplication.instance.addActivities(this);
        inview();
        getUserInfo();
    }

    private void inview(){
        daijinquan = (LinearLayout) findViewById(R.id.daijinquan_list);
        daijinquan.setOnClickListener(this);
        // This binds the title bar and the two text views that both responses later fill, so it
        // must run before either request is sent.
        persononset();
    }
    private void persononset() {
        leftbtn = (ImageView) findViewById(R.id.left_img);
        leftbtn.setImageResource(R.mipmap.return_icon);
        leftbtn.setVisibility(View.VISIBLE);
        leftbtn.setOnClickListener(this);
        heartTitile = (TextView) findViewById(R.id.center_text);
        heartTitile.setText("我的钱包");
        coinNumberTextView = (TextView) findViewById(R.id.tv_coin_number);
        cashCouponMoneyTextView = (TextView) findViewById(R.id.tv_cash_coupon_money);
    }

    private void setCashCouponTotalMoney() {
        // The user id falls back to 0 here, while getUserInfo uses -1.
        int userid = MyApplication.editor.getInt("user_id", 0);
        RequestParams params = new RequestParams();
        params.add("vipuserid", "" + userid);
        HttpUtil.post("getallquanmoneynew", HttpUtil.USER_URL_TYPE, params,
                new MyJsonHttpResponseHandler(this) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // The money is parsed as a double before display, so "25" shows as
                            // "￥25.0", behind the fullwidth yen/yuan sign.
                            double money = Double.parseDouble(response.getString("money"));
                            cashCouponMoneyTextView.setText("\uffe5" + money);
                        } catch (Exception e) {
                            AppUtils.showInfo(MyWalletActivity.this, "解析数据错误");
                        }
                    }
                });
    }

    @Override
    protected void onResume() {

        // This runs on every resume, including the first one after onCreate, so returning from the
        // coupon list refreshes the total.
        setCashCouponTotalMoney();
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_img:
                finish();
                break;
            case R.id.daijinquan_list:
                Intent intent = new Intent(this , MyVoucheActivity.class);
                // Flag 1 opens the coupon list in browse mode, where taps choose nothing.
                intent.putExtra("flag" , 1);
                startActivity(intent);
                break;
        }
    }

    private void getUserInfo() {
        RequestParams params = new RequestParams();
        // The id is put as an int, with -1 when no user id is stored.
        params.put("userid" ,MyApplication.editor.getInt("user_id" ,-1));
        HttpUtil.post("getusermodel", HttpUtil.PUBLIC_URL_TYPE, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    int state = response.getInt("state");
                    // State 1 shows the balance with the "币" suffix. Any other state shows the
                    // server's "msg" text.
                    switch (state) {
                        case 1:
                            coinNumberTextView.setText(response.getString("balance") + "币");
                            break;
                        default:
                            AppUtils.showInfo(MyWalletActivity.this,
                                    response.getString("msg"));
                            break;
                    }
                } catch (JSONException e) {
                    // A missing "state" or "balance" key, or a missing "msg" in the error branch,
                    // ends here.
                    AppUtils.showInfo(MyWalletActivity.this, "解析数据错误");
                }
            }
        });
    }
}
