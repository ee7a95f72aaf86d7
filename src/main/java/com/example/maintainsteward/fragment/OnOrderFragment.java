/*
 * Builds the in-progress order page: a pull-to-refresh list whose rows come from a LinkedList
 * shared with the OrderjxStart adapter, filled from getorderlist replies, and opening one of two
 * detail activities on tap. One page counter is shared by the pull gestures, the order-state
 * callbacks, the broadcast receiver and network changes. Callbacks, broadcasts and network returns
 * set it back to 1 before requesting. Each reply clears the list only when it answers page 1, then
 * appends parsed orders, notifies the adapter and ends the refresh indicator. The three
 * registrations made in onCreateView are undone in onDestroy.
 */
package com.example.maintainsteward.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.maintainsteward.GlobelController;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.OrserverProceedActivity;
import com.example.maintainsteward.activity.WaitOrderManagerActivity;
import com.example.maintainsteward.adapter.OrderjxStart;
import com.example.maintainsteward.bean.OrderDetails;
import com.example.maintainsteward.listener.OrderStateListener;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.uitl.NetBroadcastReceiver;
import com.example.maintainsteward.uitl.NetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's ongoing orders (request type 1) in pages of 10. Pull down refreshes from page 1
 * and pull up loads the next page. Page 1 is requested again on order-state callbacks, on four
 * broadcast actions, and when the network returns.
 */
public class OnOrderFragment extends Fragment implements OrderStateListener,
        NetBroadcastReceiver.netEventHandler {
    private PullToRefreshListView listView;
    /**
     * Handed to the adapter through setlist, so clearing or appending here followed by
     * notifyDataSetChanged changes the shown rows.
     */
    private LinkedList<OrderDetails> listOver = new LinkedList<OrderDetails>();
    private OrderjxStart adapter;
    /**
     * Next page to ask for; pull up increments it before requesting, and a state 2 reply for a
     * later page moves it back by one.
     */
    private int page = 1;
    private LinearLayout noDataView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_on_order, container,
                false);
        initView(rootView);
        // These three registrations last until onDestroy.
        GlobelController.getInstance().addOrderStateListener(this);
        registerBoradcastReceiver();
        NetBroadcastReceiver.mListeners.add(this);
        initListener();
        // The first load asks for page 1, since the field starts at 1.
        requestOrderList(page);
        return rootView;
    }

    private void initView(View rootViews) {
        noDataView = (LinearLayout) rootViews.findViewById(R.id.ll_no_order);
        listView = (PullToRefreshListView) rootViews
                .findViewById(R.id.listView);
        adapter = new OrderjxStart(getActivity());
        adapter.setlist(listOver);
        listView.setAdapter(adapter);
        // Puts the list into its refreshing state before any data arrives; onRefreshComplete in
        // the reply ends it.
        listView.setRefreshing();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Intent intent;
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
            {
                // position - 1 maps the clicked row onto listOver, so position 1 reads
                // listOver.get(0); states 1 and 8 open WaitOrderManagerActivity with only the id,
                // and any other state opens OrserverProceedActivity with the id and the state.
                if(listOver.get(position-1).getOrderstate()==1 ||listOver.get(position-1).getOrderstate()==8)
                {
                    intent=new Intent(getActivity(),WaitOrderManagerActivity.class);
                    intent.putExtra("orderid", listOver.get(position-1).getOrderID());
                }else
                    {
                        intent=new Intent(getActivity(),OrserverProceedActivity.class);
                        intent.putExtra("orderid",listOver.get(position-1).getOrderID());
                        intent.putExtra("orderstate", listOver.get(position-1).getOrderstate());
                    }
                getActivity().startActivity(intent);
            }
        });
    }

    private void initListener() {
        // BOTH enables pull down, which reloads page 1, and pull up, which loads the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Stamps the current date and time, abbreviated, as the last-updated label before
                // the reload starts.
                String label = DateUtils
                        .formatDateTime(
                                getActivity(),
                                System.currentTimeMillis(),
                                DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE
                                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                page = 1;
                requestOrderList(page);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // The counter advances before the request; the reply sets it back when the page
                // comes back empty.
                page++;
                requestOrderList(page);
            }
        });
    }

    /**
     * The page argument is final so the reply knows which page it answers even if the field has
     * changed meanwhile; the reply writes the field back only through OnOrderFragment.this.page.
     */
    public void requestOrderList(final int page) {
        RequestParams params = new RequestParams();
        // Type 1, ten orders per page, and userid 0 when no id is stored.
        params.add("type", 1 + "");
        params.add("userid", MyApplication.editor.getInt("user_id", 0)+""  );
        params.add("page", page+"");
        params.add("pagenum", "10");
        HttpUtil.post("getorderlist", HttpUtil.USER_URL_TYPE, params,
                new MyJsonHttpResponseHandler(getActivity()) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject response) {
                        // Clearing waits for the reply, so old rows stay visible while page 1
                        // loads; it also runs before the state check, so a page 1 reply of any
                        // state empties the list.
                        if(page==1){
                            listOver.clear();
                        }
                        try {
                            switch (response.getInt("state")) {
                                case 1:
                                    listView.setRefreshing();
                                    // The List value is read as text and parsed again, which
                                    // accepts either an array or its string form.
                                    JSONArray jsonArray = new JSONArray(response.getString("List"));
                                    // An empty array shows the empty view only on page 1; on later
                                    // pages it is hidden because earlier rows remain.
                                    if(jsonArray.length()==0 && page==1)
                                    {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }else
                                        {
                                            noDataView.setVisibility(View.GONE);
                                        }
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jo = jsonArray.getJSONObject(i);
                                        OrderDetails order = new OrderDetails();
                                        order.setOrderID(jo.getInt("id")); //订单ID值
                                        order.setOrderCode(jo.getString("order_no"));//订单编号
                                        // The amount is read as a double and narrowed to float.
                                        order.setOrderMoney((float)jo.getDouble("hejimoney"));//订单金额
                                        order.setStartTime(jo.getString("create_time"));
                                        order.setEndTime(jo.getString("statustime"));
                                        order.setOrderTitle(jo.getString("potion"));
                                        order.setOrderstate(jo.getInt("status"));
                                        order.setOrderphone(jo.getString("contacts"));
                                        order.setWorker_icon(jo.getString("workerimage"));
                                        order.setWorker_name(jo.getString("workername"));
                                        order.setWorkerID(jo.getInt("workerid"));
                                        // Each order is appended after the rows already held, so
                                        // pages build up one after another.
                                        listOver.add(order);
                                    }
                                    break;
                                case 2:
                                    // State 2 means nothing came back. On page 1 the empty view is
                                    // shown. On later pages it is hidden, because rows from
                                    // earlier pages remain, and the next pull up asks for this
                                    // page again.
                                    if(page>1)
                                    {
                                        noDataView.setVisibility(View.GONE);
                                        OnOrderFragment.this.page = page - 1;
                                    }else
                                    {
                                        noDataView.setVisibility(View.VISIBLE);
                                    }
                                    break;

                            }

                        } catch (JSONException e) {
                            // A missing key stops parsing partway through the array; orders
                            // already added stay and are still shown by the notify below.
                            AppUtils.showInfo(getActivity(), "获取数据失败！");
                        }
                        // Runs for every successful HTTP reply, whatever its state or parse
                        // result, so the refresh indicator stops.
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }
                });
    }

    @Override
    public void orderGet(int orderId) {
        // page = 1 inside the call both resets the field and passes 1, so a later pull up asks for
        // page 2.
        requestOrderList(page = 1);
    }

    @Override
    public void orderCancel(int orderId) {
        requestOrderList(page = 1);
    }

    @Override
    public void orderPaySuccess(int orderId) {
        requestOrderList(page = 1);
    }

    /**
     * This callback does not reload.
     */
    @Override
    public void orderRobed(int orderId) {

    }

    @Override
    public void workerArrived(int orderId) {
        requestOrderList(page = 1);
    }

    @Override
    public void submitServiceFee(int orderId) {
        requestOrderList(page = 1);
    }


    @Override
    public void startService(int orderId) {
        requestOrderList(page = 1);
    }

    @Override
    public void stopService(int orderId) {
        requestOrderList(page = 1);
    }

    /**
     * Any of these four actions reloads page 1. The receiver is registered on the
     * activity and removed only in onDestroy.
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("refesh.broadcast.action");
        myIntentFilter.addAction("cancel.order.broadcast.action");
        myIntentFilter.addAction("comment.order.broadcast.action");
        myIntentFilter.addAction("cancel.fee.broadcast.action");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance that was registered.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            requestOrderList(page = 1);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the activity the receiver was registered on.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        NetBroadcastReceiver.mListeners.remove(this);
        GlobelController.getInstance().removeOrderStateListener(this);
    }

    @Override
    public void backgroundOrder(int orderId) {

    }

    @Override
    public void systemtongzhi(int orderId) {
        requestOrderList(page = 1);
    }
    /**
     * Toggles the empty view and the list by row count: with zero rows the empty view shows and
     * the list hides, otherwise the reverse.
     */
    private void setNoDataUIShow() {
        boolean noData = listOver.size() == 0;
        noDataView.setVisibility(noData ? View.VISIBLE : View.GONE);
        listView.setVisibility(noData ? View.GONE : View.VISIBLE);

    }

    @Override
    public void onNetChange() {
        // Like the callbacks, a network change to any state other than 0 reloads from page 1.
        if (NetUtil.getNetworkState(getActivity()) != 0) {
            requestOrderList(page = 1);
        }
    }
}
