/*
 * Shows the signed-in user's followed workers as a paged pull-to-refresh list of ten items per
 * page. onCreate builds the list and adapter over one shared list, requests page 1 and then
 * installs the pull listeners. Pull down resets the page field to 1, pull up increments it, and
 * both call getAttentionList. Each response appends the parsed items to the shared list, clearing
 * it first only when page 1 was requested, then notifies the adapter and ends the refresh
 * animation.
 */
package com.example.maintainsteward.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.MyActionAdapter;
import com.example.maintainsteward.bean.MyActionActivity;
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

public class MyAtentionActivity extends BaseActivity{
	 private TextView heartTitile;
	 private ImageView leftbtn;
	 private ImageView rightbtn;
	 private PullToRefreshListView lv_message;
	 private List<MyActionActivity>  list=new ArrayList<MyActionActivity>();
	 private MyActionAdapter  adapter;
	 private LinearLayout noDataView;
     /**
      * Holds the last page requested. The pull listeners change it, and onFailure moves it back by
      * one when a later page fails.
      */
     private int page=1;
     
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_my_atention);
		 MyApplication.instance.addActivities(this);
		 inview();
		 getAttentionList(page);
		 addListener();
		 }
		 
	 private void inview(){
		 noDataView = (LinearLayout) findViewById(R.id.layout_no_data_comment);
		 lv_message=(PullToRefreshListView) findViewById(R.id.my_atention_list);
		 lv_message.setMode(PullToRefreshBase.Mode.BOTH);
		 adapter=new MyActionAdapter(this,list);
		 lv_message.setAdapter(adapter);
		 lv_message.setRefreshing();
		 persononset();
		 }
	 private void persononset(){
		 leftbtn=(ImageView)findViewById(R.id.left_img);
		 leftbtn.setImageResource(R.mipmap.return_icon);
		 leftbtn.setOnClickListener(this);
		 leftbtn.setVisibility(View.VISIBLE);
	     heartTitile=(TextView) findViewById(R.id.center_text);
		 heartTitile.setText("我的关注");
		 }
	 @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		}
	}
		private void getAttentionList(int page) {
			RequestParams params = new RequestParams();
				// The user id comes from MyApplication.editor, and -1 is sent when none is stored.
				params.put("vipid", MyApplication.editor.getInt("user_id", -1));
			params.put("page", page);
			params.put("pagenum", "10");
			HttpUtil.post("getgzworkerList", HttpUtil.USER_URL_TYPE, params,
					new MyJsonHttpResponseHandler(this) {

						@Override
						public void onSuccess(int httpcode, Header[] headers,
								JSONObject response) {
							super.onSuccess(httpcode, headers, response);
							// Here page is the method parameter, not the field, so the clear
							// follows the page this request asked for even if the field has
							// changed since.
							if (page == 1) {
								list.clear();
							}
							try {
								int state = response.getInt("state");
								// Only state 1 fills the list. Any other state calls
								// setNoDataUIShow, so the empty view is updated only in the
								// default branch and never after a state-1 reply.
								switch (state) {
								case 1:
									JSONArray array = new JSONArray(response
											.getString("List"));
									list.addAll(MainJsonUtil.getAatentionList(array));
									break;

								default:
										setNoDataUIShow();
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// These run after the try block, so the adapter is refreshed and the
							// refresh animation stopped even when parsing fails.
							adapter.notifyDataSetChanged();
							lv_message.onRefreshComplete();
						}

						@Override
						public void onFailure(int httpcode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(httpcode, headers, throwable, errorResponse);
							// The failed page is asked for again at the next pull up.
							if (page > 1) MyAtentionActivity.this.page = page - 1;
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
					getAttentionList(page);
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase refreshView) {
					// The page is raised before the request. For example, after pages 1 and 2 have
					// loaded, page becomes 3 and page 3 is requested; if that fails, the field
					// moves back to 2.
					page++;
					getAttentionList(page);
				}
			});
		}
		 private void setNoDataUIShow() {
				// Shows the empty view and hides the list when the shared list has no items, and
				// does the reverse otherwise.
				boolean isEmptyList = list.size() == 0 ? true : false;
				noDataView.setVisibility(isEmptyList ? View.VISIBLE : View.GONE);
				lv_message.setVisibility(isEmptyList ? View.GONE : View.VISIBLE);
			}
}
