/*
 * Shows the user's cash coupons in a pull-to-refresh list, five per page, in one of two modes
 * picked by the "flag" intent extra. Flag 1 posts to "getCashcouponnew" for every coupon. Flag 2
 * reads the order extras and posts "getCashcouponksy" with the "nocailiao" amount, and lets a
 * tapped coupon be chosen for the order. Both fetches share couponList, the page counter and the
 * adapter: page 1 replaces the list, later pages append to it, and a failed later page steps the
 * counter back. Choosing a coupon stores its id in GlobalConsts.vouche, closes the screen and
 * broadcasts "refesh.broadcast.action" with the coupon's money and id.
 */
package com.example.maintainsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.CashCouponListAdpater;
import com.example.maintainsteward.bean.CashCoupon;
import com.example.maintainsteward.uitl.DateUtil;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.JSONDataParse;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.Tools;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVoucheActivity extends BaseActivity {


    private ImageView leftbtn;
    private CashCouponListAdpater cashCouponListAdpater;
    private List<CashCoupon> couponList = new ArrayList<>();
    private PullToRefreshListView couponListView;
    private View noDataView;
    /**
     * Current page, starting at 1. Pull down resets it to 1, pull up increments it, and a failed
     * request for a later page decrements it again.
     */
    private int page = 1;
    /**
     * Page size, sent as "pagenum" in both requests.
     */
    private int pageNumber = 5;
    /**
     * Mode from the intent: 1 browses, 2 chooses. With any other value, including the default -1,
     * no switch here has a matching case, so nothing is ever fetched.
     */
    private int flag;
    private int orderid = 0;
    /**
     * Order amount that a chosen coupon may not exceed. It is -1 when the extra is missing.
     */
    private double price;
    /**
     * Amount sent as "money" in the flag 2 request. It stays 0 unless the extra supplies a value.
     */
    private double nocailiao = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vouche);
        MyApplication.instance.addActivities(this);
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag", -1);
        // initView runs after flag is read, because it adds the item-click listener only when flag
        // is 2. It also runs before any fetch, so the adapter exists when a response arrives.
        initView();
        switch (flag) {
            case 1:
                getAllQuanList(page);
                break;
            case 2:
                // These extras are read before getUseQuanList, which sends nocailiao in its
                // request.
                orderid = intent.getIntExtra("orderid" , -1);
                 price = intent.getDoubleExtra("price" , -1);
                 nocailiao = intent.getDoubleExtra("nocailiao" , 0);
                getUseQuanList(page);
                break;
        }
    }

    private void initView() {
        leftbtn = (ImageView) findViewById(R.id.left_img_voucher);
        leftbtn.setOnClickListener(this);
        noDataView = findViewById(R.id.layout_no_data_coupon);
        couponListView = (PullToRefreshListView)
                findViewById(R.id.lv_cash_coupon);
        couponListView.setMode(PullToRefreshBase.Mode.BOTH);
        addListener();
        cashCouponListAdpater = new CashCouponListAdpater(
                this, couponList);
        couponListView.setAdapter(cashCouponListAdpater);
        couponListView.setRefreshing();
        // Only the choosing mode reacts to taps. In flag 1 the list is read-only.
        if(flag==2){
            couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The coupon is read at position-1, so tapped position 1 is couponList
                        // index 0. With price 50, a 60 coupon is refused; a 50 coupon passes,
                        // because equal is not less.
                        if(price<couponList.get(position-1).getMoney()){
                        Tools.toast(MyVoucheActivity.this, "优惠券金额不能大于订单金额!");
                    }else {
                        // The id is stored globally as well as broadcast, so a reader of
                        // GlobalConsts also sees the choice after this screen closes.
                        GlobalConsts.vouche = couponList.get(position-1).getId();
                        finish();
                        Intent intent = new Intent("refesh.broadcast.action");
                        // The money goes out as a string built by concatenation, so a money of
                        // 10.0 is sent as "10.0".
                        intent.putExtra("vouchemoney", ""+couponList.get(position-1).getMoney());
                        intent.putExtra("voucheid", couponList.get(position - 1).getId());
                        sendBroadcast(intent);

                    }

                }
            });
        }

    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.left_img_voucher:
                finish();
                break;
        }
    }

    private void addListener() {
        couponListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                String label = DateUtil.getTime();
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // The list is cleared at once, not on response, and the adapter is told so.
                couponList.clear();
                // An empty adapter is shown while the new first page loads.
                cashCouponListAdpater.notifyDataSetChanged();
                // The page is reset before the request, so the response carries page 1 and its
                // handler clears the list once more.
                page = 1;
                switch (flag) {
                    case 1:
                        getAllQuanList(page);
                        break;
                    case 2:
                        getUseQuanList(page);
                        break;


                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The page is incremented before the request; onFailure undoes this if the request
                // fails.
                page++;
                switch (flag) {
                    case 1:
                        getAllQuanList(page);
                        break;
                    case 2:
                        getUseQuanList(page);
                        break;


                }
            }
        });
    }

    /**
     * Posts the user id, the page and the page size. The user id falls back to 0 when none is
     * stored.
     */
    private void getAllQuanList (final int page){
        RequestParams params = new RequestParams();
        int userId = MyApplication.editor.getInt("user_id", 0);
        params.add("vipuserid" , "" + userId);
        params.add("page" , "" + page);
        params.add("pagenum" , "" + pageNumber);
        HttpUtil.post("getCashcouponnew", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The check uses the page this request was made for, not the field, so a
                // first-page response replaces the list even if the field has moved on since.
                if (page == 1) {
                    couponList.clear();
                }
                try {
                    int responseState = response.getInt("state");
                    switch (responseState) {
                        case 1:
                            // "List" is read as a string and then parsed, so the server must send
                            // the array as valid JSON text.
                            JSONArray jsonArray = new JSONArray(response.getString("List"));
                            couponList.addAll(JSONDataParse.parseCashCouponList(jsonArray));
                            break;
                        // The no-data view is chosen by the list's size at this moment. After a
                        // page-1 clear an empty list shows it; on a later page with coupons
                        // already loaded, the list stays visible.
                        case 2:
                            setNoDataUIShow();
                            break;
                    }
                } catch (JSONException e) {
                    // A parse error only prints. Control still reaches the two lines below, so the
                    // list redraws and the refresh spinner stops.
                    e.printStackTrace();
                }
                cashCouponListAdpater.notifyDataSetChanged();
                couponListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The failed page is asked for again at the next pull up.
                if (page > 1) MyVoucheActivity.this.page = page - 1;
                couponListView.onRefreshComplete();
            }
        });
    }
    /**
     * Posts like getAllQuanList but to "getCashcouponksy", and adds "money" = nocailiao; for
     * example 120.0 is sent as "120.0".
     */
    private void getUseQuanList (final int page){
        RequestParams params = new RequestParams();
        int userId = MyApplication.editor.getInt("user_id", 0);
        params.add("vipuserid" , "" + userId);
        params.add("money" , ""+nocailiao);
        params.add("page" , "" + page);
        params.add("pagenum" , "" + pageNumber);
        HttpUtil.post("getCashcouponksy", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(this) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A first-page response replaces the list; later pages append to it.
                if (page == 1) {
                    couponList.clear();
                }
                try {
                    int responseState = response.getInt("state");
                    switch (responseState) {
                        case 1:
                            JSONArray jsonArray = new JSONArray(response.getString("List"));
                            couponList.addAll(JSONDataParse.parseCashCouponList(jsonArray));
                            break;
                        case 2:
                            // The same empty-state rule applies as in getAllQuanList.
                            setNoDataUIShow();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                cashCouponListAdpater.notifyDataSetChanged();
                couponListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The failed page is asked for again at the next pull up.
                if (page > 1) MyVoucheActivity.this.page = page - 1;
                couponListView.onRefreshComplete();
            }
        });
    }

    private void setNoDataUIShow() {
        // The check is true only for an empty list. The two views are then toggled so exactly one
        // of them shows.
        boolean isNoData = couponList.size() == 0 ? true : false;
        noDataView.setVisibility(isNoData ? View.VISIBLE : View.GONE);
        couponListView.setVisibility(isNoData ? View.GONE : View.VISIBLE);
    }

}
