/*
 * Lists followed workers. Each row shows the avatar, name and worker number, plus a nested grid of
 * work-type names split from one comma string. "取消关注" calls getdeletWokerInfo, which posts to the
 * server and removes the row when the reply has state 1. Tapping the row stores state 0 and the
 * worker's id and name in MyApplication, then opens WorkerInfoActivity. The booking button stores
 * the same values and calls getWokerIf. It opens UserChangetypeActivity only when the reply has
 * state 1 and isorder 0. Both requests are asynchronous, and their callbacks read and change the
 * adapter's list.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.UserChangetypeActivity;
import com.example.maintainsteward.activity.WorkerInfoActivity;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.bean.MyActionActivity;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.HttpUtil;
import com.example.maintainsteward.uitl.MyJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActionAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<MyActionActivity> list;
	/**
	 * Shared by every row: the default avatar drawable stands in while loading, for an empty URL
	 * and on failure, with memory and disk caching.
	 */
	private final DisplayImageOptions options;


	public MyActionAdapter(Context mContext, List<MyActionActivity> list) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.list = list;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.moren_fang)
		.showImageForEmptyUri(R.mipmap.moren_fang)
		.showImageOnFail(R.mipmap.moren_fang).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
	}

	@Override
	public int getCount() {
		// The list must not be null; unlike the other adapters there is no guard here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		 GridView gv_work;
		 ImageView worker_icon;
		 TextView worker_name;
		TextView tv_yuyue;
		 TextView tv_gonghao;
		 TextView tv_cancel;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.item_atention_list, null);
			viewHolder.worker_icon = (ImageView) convertView
					.findViewById(R.id.atention_head_image);
            viewHolder.gv_work = (GridView)convertView.findViewById(R.id.gv_work);
			viewHolder.worker_name = (TextView) convertView
					.findViewById(R.id.atention_worker_name);
            viewHolder.tv_yuyue = (TextView) convertView.findViewById(R.id.tv_yuyue);
			viewHolder.tv_gonghao = (TextView) convertView.findViewById(R.id.tv_gonghao);
			viewHolder.tv_cancel = (TextView) convertView.findViewById(R.id.tv_cancel);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		//按逗号拆分工种名称
		List<HomeItem> worktype = new ArrayList<HomeItem>();
		// For example, a name string of "水电,木工" gives two HomeItems titled 水电 and 木工. A string
		// with no comma gives one item, and an empty string gives one item with an empty title.
		// The name must not be null.
		String[] typeAry = list.get(position).getWorkertypename().split(",");
		for (int i=0;i<typeAry.length;i++){
			HomeItem item = new HomeItem();
			item.setTitle(typeAry[i]);
			worktype.add(item);
		}
		// A new inner adapter is built on every bind, so a reused row's grid always shows the
		// current worker's types.
		WorkTypeApdater2 adapter = new WorkTypeApdater2(mContext, worktype);
		viewHolder.gv_work.setAdapter(adapter);
		// The transparent selector hides the grid's press highlight on the work-type cells.
		viewHolder.gv_work.setSelector(new ColorDrawable(Color.TRANSPARENT));
		viewHolder.tv_gonghao.setText("工号:"+list.get(position).getWorkernumber());
		viewHolder.tv_cancel.setText("取消关注");
		 ImageLoader.getInstance().displayImage(list.get(position).getiImage(), viewHolder.worker_icon, options);
		viewHolder.worker_name.setText(list.get(position).getWorkername());

		// Listeners are rebuilt on each bind and capture this call's final position, so they act
		// on the worker the row now shows.
		viewHolder.tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					getdeletWokerInfo(list.get(position).getId(), position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MyApplication.instance.setState(0);
				MyApplication.instance.setWorkerId(list.get(position).getWorkerid());
				MyApplication.instance.setWorkerId(list.get(position).getId());
				MyApplication.instance.setWorkerName(list.get(position).getWorkername());
				Intent intent = new Intent();
				intent.setClass(mContext, WorkerInfoActivity.class);

				intent.putExtra("workerid", list.get(position).getId());//工号id
				mContext.startActivity(intent);
			}
		});
       // Stores the worker in MyApplication before the request, so the booking screen opened from
       // the callback can read it.
       viewHolder.tv_yuyue.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MyApplication.instance.setState(0);
			MyApplication.instance.setWorkerId(list.get(position).getWorkerid());
			MyApplication.instance.setWorkerId(list.get(position).getId());
			MyApplication.instance.setWorkerName(list.get(position).getWorkername());
			getWokerIf(list.get(position).getId());
		}
	});
		return convertView;
	}
	/**
	 * Posts "deleteguanzhu" with the worker id and the stored user_id, which is 0 when absent. The
	 * server message is shown either way. Only on state 1 is the worker that was at suoyi when
	 * tapped removed and the list refreshed. A parse error shows nothing, and super.onSuccess
	 * still runs.
	 */
	public void getdeletWokerInfo(int workerid,final int suoyi) throws JSONException {
		// The entry is captured as an object before the request, so the callback removes that
		// worker even if list positions have changed by the time the reply arrives.
		final MyActionActivity worker = list.get(suoyi);
		RequestParams params =new RequestParams();
		params.add("worker",workerid+"");
		params.add("vipuser",MyApplication.editor.getInt("user_id", 0)+"");
		HttpUtil.post("deleteguanzhu",HttpUtil.USER_URL_TYPE,params, new MyJsonHttpResponseHandler(mContext) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
				try {
					if (obj.getInt("state") == 1) {
						AppUtils.showInfo(mContext, obj.getString("msg"));
						// remove(Object) drops the first entry equal to the captured worker, and
						// notifyDataSetChanged then redraws the rows.
						list.remove(worker);
						notifyDataSetChanged();
					}else {
						AppUtils.showInfo(mContext, obj.getString("msg"));

					}
				}
				catch (JSONException e) {

				}
				super.onSuccess(statusCode, headers, obj);
			}

		});
	}
	/**
	 * Posts the worker id to "getworker" and uses the reply's isorder field to decide whether
	 * booking can go ahead.
	 */
	private void getWokerIf(int workerid){
        RequestParams params =new RequestParams();
		params.put("worker",workerid+"");
		HttpUtil.post("getworker",HttpUtil.PUBLIC_URL_TYPE,params, new MyJsonHttpResponseHandler(mContext) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject obj) {
				try {
					if (obj.getInt("state") == 1) {
						int isOrder = obj.getInt("isorder");
						switch (isOrder){
                           case 0:
							   Intent intent = new Intent(mContext,UserChangetypeActivity.class);
							   // The id goes to the static GlobalConsts.workerid rather than into
							   // an intent extra, and is set before the activity starts.
							   GlobalConsts.workerid = workerid;
							  mContext.startActivity(intent);
							   break;
						   case 1:
							   Toast.makeText(mContext, "工人未上班", Toast.LENGTH_SHORT).show();
							   break;
							// Any other isorder value, or a state other than 1, shows nothing.
							default:
							   break;
						}

					}
				}
				catch (JSONException e) {
					// A malformed reply is only logged, and super.onSuccess still runs afterwards.
					e.printStackTrace();
				}
				super.onSuccess(statusCode, headers, obj);
			}
		});
	}
}
