/*
 * Shows the user's finished orders in a pull-to-refresh list, ten per page. onCreateView builds
 * the views, registers for three broadcast actions, order-state callbacks and network-change
 * callbacks, then requests page 1; onDestroy removes all three registrations. Pull-down, each
 * broadcast, several order-state callbacks and a regained connection all reset the page field to 1
 * and call requestOrderList, while pull-up increments it first. The response handler turns each
 * returned order into an OrderDetails, appends it to listOver and toggles the no-data view, then
 * notifies the adapter and ends the refresh animation.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.maintainsteward.GlobelController;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.OrderOverAdapter;
import com.example.maintainsteward.bean.OrderDetails;
import com.example.maintainsteward.listener.OrderStateListener;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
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
 * 完成的订单
 *
 */
public class OverOrderFragment extends Fragment implements OrderStateListener,
		NetBroadcastReceiver.netEventHandler {

	/**
	 * Backing list for the adapter; it is only cleared and appended to in place, never reassigned,
	 * and a page-1 reply empties it before rows are added.
	 */
	private LinkedList<OrderDetails> listOver = new LinkedList<OrderDetails>();

	private PullToRefreshListView listView;
	private LinearLayout noDataView;
	private OrderOverAdapter adapter;

	/**
	 * Next page to request, counted from 1; pull-up increments it before requesting, and a state 2
	 * reply for a later page steps it back.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_over_order,
				container, false);
		// initView has to run before initListener and the first request, since both use listView,
		// noDataView and adapter created there.
		initView(rootView);
		// 注册广播
		registerBoradcastReceiver();
		// 监听订单状态
		GlobelController.getInstance().addOrderStateListener(this);
		// 接收网络通知消息
		NetBroadcastReceiver.mListeners.add(this);
		initListener();
		requestOrderList(page);
		return rootView;
	}

	private void initView(View rootViews) {
		noDataView = (LinearLayout) rootViews
				.findViewById(R.id.layout_no_data_comment);
		listView = (PullToRefreshListView) rootViews
				.findViewById(R.id.listView);

		adapter = new OrderOverAdapter(getActivity());
		adapter.setlist(listOver);
		listView.setAdapter(adapter);
		// Starts the refresh indicator at once; onRefreshComplete in the response handler stops
		// it.
		listView.setRefreshing();
	}

	private void initListener() {

		// BOTH enables the pull-down and pull-up gestures, which map to the two callbacks below.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down restarts from the first page, so the reply rebuilds the list instead
				// of appending to it.
				page = 1;
				// 下拉刷新
				requestOrderList(page);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				page++;
				// 上拉加载更多
				requestOrderList(page);
			}

		});
	}

	/**
	 * The handler reads this final parameter, not the field, so it clears the list and picks the
	 * no-data branch by the page actually requested even if the field changes before the reply
	 * arrives.
	 */
	public void requestOrderList(final int page) {
		RequestParams params = new RequestParams();
		params.add("type", "2");
		// Sends the stored user_id, or 0 when none is stored.
		params.add("userid", MyApplication.editor.getInt("user_id",0) + "");
		params.add("page", page + "");
		params.add("pagenum", 10 + "");
		HttpUtil.post(GlobalConsts.GETORDERLIST,
				HttpUtil.USER_URL_TYPE, params,
				new MyJsonHttpResponseHandler(getActivity()) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Clearing happens before the state is checked, so a page-1 reply with
						// state 2 or a parse error still leaves an empty list.
						if (page == 1) {
							listOver.clear();
						}
						try {
							switch (response.getInt("state")) {
							case 1:
								listView.setRefreshing();
								JSONArray jsonArray = new JSONArray(
										response.getString("List"));
								if (jsonArray.length() == 0) {
									noDataView.setVisibility(View.VISIBLE);
								} else {
									noDataView.setVisibility(View.GONE);
								}
								// A missing or mistyped key throws JSONException and ends the
								// loop: orders parsed before it stay in the list, a toast is
								// shown, and the adapter is still notified below.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object = jsonArray
											.getJSONObject(i);
									OrderDetails order = new OrderDetails();
									order.setOrderID(object.getInt("id"));
									order.setOrderCode(object
											.getString("order_no"));
									order
											.setOrderMoney((float) object
													.getDouble("hejimoney"));
									order.setStartTime(object
											.getString("create_time"));
									order.setEndTime(object
											.getString("statustime"));
									order.setOrderTitle(object
											.getString("potion"));
									order.setOrderstate(object
											.getInt("status"));
									order.setOrderphone(object
											.getString("contacts"));
									order.setWorker_icon(object
											.getString("workerimage"));
									order.setWorker_name(object
											.getString("workername"));
									order.setGrade(object.getInt("pjdengji"));
									order
											.setWorkerID(object.getInt("workerid"));
									listOver.add(order);
								}
								break;
							case 2:
								// Example: the field is 3 after a pull-up and the reply for page 3
								// has state 2, so the field goes back to 2 and the next pull-up
								// asks for page 3 again; for page 1 the no-data view is shown
								// instead.
								if (page > 1) {
									noDataView.setVisibility(View.GONE);
									// 没有更多: 下次上拉仍请求这一页
									OverOrderFragment.this.page = page - 1;
								} else {
									noDataView.setVisibility(View.VISIBLE);
								}
								break;
							}
						} catch (JSONException e) {
							AppUtils.showInfo(getActivity(), "获取数据失败！");
						}
						// Runs after every state value, including parse failure and states other
						// than 1 and 2, so the list redraws and the pull indicator stops.
						adapter.notifyDataSetChanged();
						listView.onRefreshComplete();
					}
				});
	}

	/**
	 * Only cancel, pay success, system notice, stop service and start service reload the list; the
	 * other order-state callbacks do nothing here.
	 */
	@Override
	public void backgroundOrder(int orderId) {
	}

	@Override
	public void submitServiceFee(int orderId) {

	}

	@Override
	public void orderRobed(int orderId) {

	}

	@Override
	public void orderGet(int orderId) {

	}

	@Override
	public void orderCancel(int orderId) {
		// Assigns 1 to the field and passes that same value, so a later pull-up continues from
		// page 2.
		requestOrderList(page = 1);
	}

	@Override
	public void workerArrived(int orderId) {

	}

	@Override
	public void orderPaySuccess(int orderId) {
		requestOrderList(page = 1);
	}

	@Override
	public void systemtongzhi(int orderId) {
		requestOrderList(page = 1);
	}

	@Override
	public void stopService(int orderId) {
		requestOrderList(page = 1);
	}

	@Override
	public void startService(int orderId) {
		requestOrderList(page = 1);
	}

	/*************************************************************************
	 * 描述 :注册广播
	 *************************************************************************/
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter1 = new IntentFilter();
		// All three actions lead to the same page-1 reload in mBroadcastReceiver.
		myIntentFilter1.addAction(GlobalConsts.REFESH);
		myIntentFilter1.addAction(GlobalConsts.COMMENT_ORDER);
		myIntentFilter1.addAction(GlobalConsts.CANCEL_ORDER);
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter1);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 收到刷新、评价、取消订单广播后重新加载
			requestOrderList(page = 1);
		}
	};

	private void setNoDataUIShow() {
		boolean noData = listOver.size() == 0;
		noDataView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		if (noData) {
			noDataView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads page 1 only while a connection exists; losing the network leaves the current list as
	 * it is.
	 */
	@Override
	public void onNetChange() {
		// 0 表示无网络
		if (NetUtil.getNetworkState(getActivity()) != 0) {
			requestOrderList(page = 1);
		}
	}

	@Override
	public void onDestroy() {
		// Undoes each registration made in onCreateView, using getActivity() for the receiver just
		// as registerReceiver did.
		super.onDestroy();
		// 注销广播
		getActivity().unregisterReceiver(mBroadcastReceiver);
		NetBroadcastReceiver.mListeners.remove(this);
		GlobelController.getInstance().removeOrderStateListener(this);
	}

}
