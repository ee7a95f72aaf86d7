/*
 * Paged list of hot items for the district passed in the launching intent. It fetches them from
 * getremen ten per page and shows them through a pull-to-refresh list. Pulling down resets page to
 * 1 and pulling up advances it, and both call getHotmessge. Its reply clears list on page 1 and
 * otherwise appends the parsed items. Tapping an item opens WebShowActivity for it and closes this
 * screen.
 */
package com.example.maintainsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.HotServiceApdater;
import com.example.maintainsteward.bean.ShowServers;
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

public class HotServerListActivity extends BaseActivity {

	private ImageView leftbtn;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Shared with the adapter, which renders whatever this list holds after notifyDataSetChanged.
	 */
	private List<ShowServers> list = new ArrayList<ShowServers>();
	private HotServiceApdater adapter;
	private TextView heartTitile;
	/**
	 * Requests are sent only when this is non-empty. A null or empty extra means no request is
	 * made.
	 */
	private String district = "";
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_server_list);
		MyApplication.instance.addActivities(this);
		district = getIntent().getStringExtra("district");
		inview();
	}
	private void inview() {
		adapter = new HotServiceApdater(this, list);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_hot_order_list);
		mPullRefreshListView.setAdapter(adapter);
		// Puts the list into its refreshing state. The direct getHotmessge(page) call below does
		// the first load and ends that state with onRefreshComplete.
		mPullRefreshListView.setRefreshing();
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions run one ahead of list indexes here, so position 1 maps to list.get(0).
				if (list.get(position-1) != null) {
					Intent intent = new Intent(HotServerListActivity.this,WebShowActivity.class);
					intent.putExtra("id", list.get(position-1).getiId());
					intent.putExtra("title", list.get(position-1).getTitle());
					intent.putExtra("typeid", 1);
					startActivity(intent);
					finish();
				}
			}
		});
		initListener();

		getHotmessge(page);
		persononset();
	}
	private void initListener() {
		// BOTH enables the pull-down and pull-up gestures handled below.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 加载头部刷新文字
						String label = DateUtils.formatDateTime(HotServerListActivity.this, System
								.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Resetting page makes the reply replace the list rather than append to
						// it.
						page = 1;
						getHotmessge(page);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// 加载下一页
						page++;
						getHotmessge(page);
					}
				});
	}
	private void persononset() {
		leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);

		heartTitile = (TextView) findViewById(R.id.center_text);
		heartTitile.setText("U匠资讯");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;

		default:
			break;
		}
	}

	public void getHotmessge(final int pageindex){
		RequestParams params = new RequestParams();
		params.add("page", ""+pageindex);
		if (district != null && !district.isEmpty()) {
			params.add("district", district);
			params.add("pagenum", "10");
			HttpUtil.post("getremen", HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(this){


				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);

					// The clear runs for any page-1 reply, including one whose state is not 1, so
					// a refresh with a non-1 state leaves the list empty.
					if (pageindex == 1) {
						list.clear();
					}
					try {
						if (response.getInt("state") == 1) {

							// The List value is read as text and parsed into a JSONArray before
							// MainJsonUtil converts it.
							JSONArray jsonArray = new JSONArray(response.getString("List"));
							if (jsonArray.length() > 0) {
								list.addAll(MainJsonUtil.getHotmessge(jsonArray));
							}
						}else {
							AppUtils.showInfo(HotServerListActivity.this, response.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Runs even after a JSON error, so the refresh indicator stops and the adapter
					// redraws on every successful reply.
					mPullRefreshListView.onRefreshComplete();
					adapter.notifyDataSetChanged();
				}

			});
		}
	}
}
