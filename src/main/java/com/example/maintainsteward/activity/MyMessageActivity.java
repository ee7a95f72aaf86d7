/*
 * Shows system messages as a paged pull-to-refresh list of ten per page, fetched with type 1 from
 * the public endpoint. onCreate binds the adapter to the shared list, sets the title, loads page 1
 * and installs the pull listeners. Pull down resets the page field to 1, and pull up increments
 * it. Each reply clears the list only for page 1, appends the parsed messages and ends the
 * refresh.
 */
package com.example.maintainsteward.activity;

import android.os.Bundle;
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

public class MyMessageActivity extends BaseActivity{
	private TextView heartTitile;
	private ImageView leftbtn;
	private ImageView rightbtn;
	private PullToRefreshListView lv_message;
	private List<MessageInfo> list=new ArrayList<MessageInfo>();
	private MessageApdater  adapter;
	/**
	 * Holds the last page requested. The listeners set it, and a failed later page moves it back
	 * by one.
	 */
	private int page = 1;

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_my_message);
		 MyApplication.instance.addActivities(this);
		 inview();
		 persononset();
		 getMsgList(page);
		 addListener();
		 }
		 
	 private void inview(){
		 lv_message=(PullToRefreshListView) findViewById(R.id.lv_message_list_view);
		 adapter=new MessageApdater(this,list);
		 lv_message.setAdapter(adapter);
		 lv_message.setMode(PullToRefreshBase.Mode.BOTH);
		 lv_message.setRefreshing();
		 }
	 private void persononset(){
		 leftbtn=(ImageView)findViewById(R.id.left_img);
		 leftbtn.setImageResource(R.mipmap.return_icon);
		 leftbtn.setOnClickListener(this);
		 leftbtn.setVisibility(View.VISIBLE);
	    heartTitile=(TextView) findViewById(R.id.center_text);
		 heartTitile.setText("系统消息");
		 }
	 @Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_img:
			finish();
			break;
		}
	}
	 	private void getMsgList(int page) {
			RequestParams params = new RequestParams();
			params.put("type", 1);
			params.put("page", page);
			params.put("pagenum", "10");
			HttpUtil.post("getinfolist", HttpUtil.PUBLIC_URL_TYPE, params,
					new MyJsonHttpResponseHandler(this) {

						@Override
						public void onSuccess(int httpcode, Header[] headers,
								JSONObject response) {
							super.onSuccess(httpcode, headers, response);
							// page is the method's parameter, so the clear depends on the page
							// this request was made for.
							if (page == 1) {
								list.clear();
							}
							try {
								int state = response.getInt("state");
								switch (state) {
								case 1:
									JSONArray array = new JSONArray(response
											.getString("List"));
									// Under state 1, an empty array adds nothing and shows a "no
									// more messages" notice, so pulling up past the last page
									// leaves the list as it is. Other states change nothing.
									if (array.length() > 0) {
										list.addAll(MainJsonUtil
												.getMessageList(array));
									} else {
										AppUtils.showInfo(
												MyMessageActivity.this,
												"没有更多消息了");
									}
									break;

								default:
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// These run after the try block, so the adapter and the refresh state
							// are updated even when parsing fails.
							adapter.notifyDataSetChanged();
							lv_message.onRefreshComplete();
						}

						@Override
						public void onFailure(int httpcode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(httpcode, headers, throwable, errorResponse);
							// The failed page is asked for again at the next pull up.
							if (page > 1) MyMessageActivity.this.page = page - 1;
							lv_message.onRefreshComplete();
						}
					});
		}
		private void addListener() {
			lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase refreshView) {
					String label = Tools.getTime();
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							label);
					page = 1;
					getMsgList(page);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					// Incremented before the request, for example from 2 to 3; onFailure returns
					// it to 2.
					page++;
					getMsgList(page);
				}
			});
		}
		
}
