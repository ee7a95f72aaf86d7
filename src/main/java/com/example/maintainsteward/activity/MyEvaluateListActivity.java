/*
 * Lists the signed-in user's own comments in a paged pull-to-refresh list, pageNumber items at a
 * time. The shared list is handed to the adapter once in initView; addListener then wires pull
 * down and pull up, and onCreate requests the first page. Pull down empties the list and restarts
 * at page 1, while pull up asks for the next page. Every response, success or failure, ends the
 * refresh and switches between the list and the empty view according to the list's size.
 */
package com.example.maintainsteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.EvaluepteApdater;
import com.example.maintainsteward.bean.EvaluepteBean;
import com.example.maintainsteward.uitl.DateUtil;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.JSONDataParse;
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

public class MyEvaluateListActivity extends BaseActivity{
	private TextView heartTitile;
	private ImageView leftbtn;
	private PullToRefreshListView commentListView;
	private EvaluepteApdater adapter;
	private List<EvaluepteBean> list = new ArrayList<EvaluepteBean>();
	private View noDataView;
	/**
	 * Holds the last page requested. The pull listeners set it, and a failed later page moves it
	 * back by one.
	 */
	private int page = 1;
	/**
	 * Sent as pagenum in every request.
	 */
	private int pageNumber = 10;
   
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_my_evaluate_list);
		 MyApplication.instance.addActivities(this);
		  initView();
	      addListener();
	      requestDataList(page);
	 }

	private void initView() {
		leftbtn=(ImageView)findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		heartTitile=(TextView) findViewById(R.id.center_text);
		heartTitile.setText("我的评论");
		noDataView = findViewById(R.id.layout_no_data_comment);
		commentListView = (PullToRefreshListView) findViewById(R.id.lv_evalue_list);
		commentListView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new EvaluepteApdater(this);
		adapter.setlist(list);
		commentListView.setAdapter(adapter);
		commentListView.setRefreshing();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		}
	}
	private void addListener() {
		commentListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				String label = DateUtil.getTime();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The list is cleared here, before page 1 is requested, rather than in the
				// response handler, and the adapter is told so.
				list.clear();
				// Notifying right after clearing stops the adapter from showing rows that are no
				// longer in the list while the request is out.
				adapter.notifyDataSetChanged();
				page = 1;
				requestDataList(page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page += 1;
				requestDataList(page);
			}
		});
	}
	private void requestDataList(int page) {
		RequestParams params = new RequestParams();
		// A missing user_id is sent as 0, and all three parameters are sent as strings.
		int userId = MyApplication.editor.getInt("user_id", 0);
		params.add("vipuser", userId+"");
		params.add("page", page+"");
		params.add("pagenum", pageNumber+"");
		HttpUtil.post("getvippjlist", HttpUtil.USER_URL_TYPE, params,
			new MyJsonHttpResponseHandler(this) {

				@Override
				public void onSuccess(int httpcode, Header[] headers,
						JSONObject response) {
					try {
						// State is read with getString, which also turns a numeric 1 into "1", and
						// only that value appends items. The list is never cleared here, so the
						// results of successive pages accumulate.
						String stateCode = response.getString("state");
						if (stateCode != null && !stateCode.isEmpty()) {
							if (stateCode.equals("1")) {
								JSONArray jArray = new JSONArray(response
										.getString("List"));
								list.addAll(JSONDataParse.parseCommentList(jArray));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// These three steps follow the try block, so they run even when parsing
					// throws. setNoDataUIShow runs last, after the list is final, so an empty
					// first page shows the empty view.
					adapter.notifyDataSetChanged();
					commentListView.onRefreshComplete();
					setNoDataUIShow();
				}

				@Override
				public void onFailure(int httpcode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
					super.onFailure(httpcode, headers, throwable, errorResponse);
					// The failed page is asked for again at the next pull up.
					if (page > 1) MyEvaluateListActivity.this.page = page - 1;
					commentListView.onRefreshComplete();
					setNoDataUIShow();
				}
			});
	}

	/**
	 * Decides by list size alone. For example, a first page that returns no items leaves the size
	 * at 0, so the list is hidden and the empty view is shown.
	 */
	private void setNoDataUIShow() {
		boolean isEmptyList = list.size() == 0 ? true : false;
		noDataView.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
		commentListView.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
	}

}
