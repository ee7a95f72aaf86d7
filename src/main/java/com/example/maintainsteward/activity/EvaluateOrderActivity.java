/*
 * Screen where a customer rates a finished order. It shows the order and worker details passed in
 * the Intent and loads impression tags from the server into a grid, where a tap toggles a tag. On
 * submit it posts the star grade, the chosen tag ids and the text, together with the order, worker
 * and stored user id. A successful reply broadcasts COMMENT_ORDER so order lists can refresh, then
 * closes the screen; the reward button opens DaShangActivity for the same worker.
 */
package com.example.maintainsteward.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.adapter.PingjiaApdater;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.example.maintainsteward.uitl.MainJsonUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.example.maintainsteward.view.StarBarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价订单：星级、印象标签、评价内容；提交成功后通知订单列表刷新。也可从这里打赏工人。
 */
public class EvaluateOrderActivity extends BaseActivity {

	private int orderid;
	private int workerid;
	private StarBarView starBar;
	private EditText content;
	private List<HomeItem> biaoqianList = new ArrayList<HomeItem>();
	private PingjiaApdater adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_order);
		MyApplication.instance.addActivities(this);
		Intent intent = getIntent();
		// A missing extra defaults to 0, which would then be sent as the order or worker id.
		orderid = intent.getIntExtra("orderid", 0);
		workerid = intent.getIntExtra("workerid", 0);
		ImageLoader.getInstance().displayImage(intent.getStringExtra("workerimage"),
				(ImageView) findViewById(R.id.iv_icon), ImageLoaderOptionUtil.getImageDisplayOption("moren_fang"));
		((TextView) findViewById(R.id.tv_order_code)).setText(intent.getStringExtra("ordernum"));
		((TextView) findViewById(R.id.tv_service)).setText(intent.getStringExtra("service"));
		((TextView) findViewById(R.id.worker_name)).setText(intent.getStringExtra("worker_name"));
		((TextView) findViewById(R.id.tv_xiadan_time)).setText(intent.getStringExtra("xiadan_time"));
		starBar = (StarBarView) findViewById(R.id.sbv_starbar);
		// Starts at five stars, so submitting without touching the bar sends grade 5.
		starBar.setStarRating(5);
		content = (EditText) findViewById(R.id.evl_content);
		GridView gridView = (GridView) findViewById(R.id.gv_biaoqian);
		// getView is overridden to reset the colour on every bind, orange for a chosen tag and
		// black otherwise, so a recycled cell never keeps the colour of the tag it showed before.
		adapter = new PingjiaApdater(this, biaoqianList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView view = (TextView) super.getView(position, convertView, parent);
				view.setTextColor(getResources().getColor(biaoqianList.get(position).isChoose() ? R.color.orange : R.color.black));
				return view;
			}
		};
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeItem item = biaoqianList.get(position);
				// Only flips the flag on the shared item; the redraw repaints the colour, and
				// submitPingjia later reads the flags.
				item.setChoose(!item.isChoose());
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.btn_dashang).setOnClickListener(this);
		ImageView leftbtn = (ImageView) findViewById(R.id.left_img);
		leftbtn.setImageResource(R.mipmap.return_icon);
		leftbtn.setVisibility(View.VISIBLE);
		leftbtn.setOnClickListener(this);
		((TextView) findViewById(R.id.center_text)).setText("评价订单");
		getBiaoqian();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_img:
			finish();
			break;
		case R.id.btn_dashang:
			Intent intent = new Intent(this, DaShangActivity.class);
			intent.putExtra("workerid", workerid);
			startActivity(intent);
			break;
		case R.id.submit:
			submitPingjia();
			break;
		}
	}

	private void getBiaoqian() {
		HttpUtil.post(GlobalConsts.GETBIAOQIANLIST, HttpUtil.PUBLIC_URL_TYPE, new RequestParams(), new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					if (response.getInt("state") == 1) {
						// Cleared and refilled in place rather than replaced, because the adapter
						// holds this same list object; a state other than 1 leaves the grid as it
						// was.
						biaoqianList.clear();
						biaoqianList.addAll(MainJsonUtil.getbiaoqianlist(new JSONArray(response.getString("List"))));
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void submitPingjia() {
		StringBuilder biaoqian = new StringBuilder();
		for (HomeItem item : biaoqianList) {
			if (item.isChoose()) {
				// The separator goes before every id except the first, so chosen tags with ids 3
				// and 7 give "3,7", and no chosen tags give an empty string.
				biaoqian.append(biaoqian.length() > 0 ? "," : "").append(item.getmImgid());
			}
		}
		RequestParams params = new RequestParams();
		// Sends -1 when no user_id has been stored.
		params.put("vipuser", MyApplication.editor.getInt("user_id", -1));
		params.put("orderid", orderid);
		params.put("worker", workerid);
		// The cast drops any fraction, so a rating of 4.5 would be sent as 4.
		params.put("grade", (int) starBar.getStarRating());
		params.put("biaoqian", biaoqian.toString());
		params.put("nurscontent", content.getText().toString().trim());
		HttpUtil.post(GlobalConsts.GETPINGJIA, HttpUtil.USER_URL_TYPE, params, new MyJsonHttpResponseHandler(this) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// The server message is shown whatever the state; only state 1 broadcasts and
					// closes, so a failed submit keeps the screen open for another try.
					AppUtils.showInfo(EvaluateOrderActivity.this, response.getString("msg"));
					if (response.getInt("state") == 1) {
						sendBroadcast(new Intent(GlobalConsts.COMMENT_ORDER));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
