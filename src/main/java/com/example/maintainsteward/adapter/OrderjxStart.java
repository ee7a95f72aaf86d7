/*
 * Binds a list of OrderDetails into rows of the order_item_list layout, with a status label for
 * each order state from 1 to 8 and a row click that routes by state. setlist supplies the data,
 * and getCount is zero until it is called. getView recycles rows through a ViewHolder kept in the
 * view tag, sets the status text and visibility, loads the worker icon with options built once in
 * the constructor, and fills in times, title and worker name. The row click opens
 * WaitOrderManagerActivity for state 1, OrserverProceedActivity for states 2 to 7, and
 * EvaluateOrderActivity for any other value, including 8, 0 and values above 8.
 */
package com.example.maintainsteward.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.EvaluateOrderActivity;
import com.example.maintainsteward.activity.OrserverProceedActivity;
import com.example.maintainsteward.activity.WaitOrderManagerActivity;
import com.example.maintainsteward.bean.OrderDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderjxStart extends BaseAdapter {

	private Context mContext;
	private List<OrderDetails> mlist;
	private LayoutInflater mInflater;
	/**
	 * Built once per adapter in the constructor and reused for every row bind.
	 */
	private final DisplayImageOptions options;

	public OrderjxStart(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		
		//图片显示时的配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.mipmap.moren_fang)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.moren_fang)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.moren_fang)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build();
	}

	/**
	 * Only stores the reference; no refresh of the list view is triggered here.
	 */
	public void setlist(List<OrderDetails> data) {
		this.mlist = data;
	}

	@Override
	public int getCount() {
		// Zero rows while no list has been set, so getView is not reached before setlist.
		return mlist != null ? mlist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final int pos = position;
		// A new row is inflated and its views are looked up once; a recycled row takes its holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The null parent matches the suppressed InflateParams warning; the root layout params
			// of order_item_list are not applied.
			convertView = mInflater.inflate(R.layout.order_item_list, null);
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_xiadan_t = (TextView) convertView
					.findViewById(R.id.tv_xiadan_t);
			viewHolder.tv_yuyue_t = (TextView) convertView
					.findViewById(R.id.tv_yuyue_t);
			viewHolder.tv_xiangqing = (TextView) convertView
					.findViewById(R.id.tv_xiangqing);
			viewHolder.tv_zhuangtai = (TextView) convertView
					.findViewById(R.id.tv_zhuangtai);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 订单状态 1:待接单、2:已接单、3:已到达、 4:已支付 5:服务中，6，待评价，7.已评价 8,已取消
		if (mlist.get(position).getOrderstate() == 1) {
			// Each test reads getOrderstate again; the chain runs 1, 2, 3, 8, 4, 5, 6, 7, but the
			// tests exclude one another, so their order does not change the result.
			viewHolder.tv_zhuangtai.setText("待接单");
			viewHolder.tv_xiangqing.setVisibility(View.VISIBLE);
			viewHolder.tv_yuyue_t.setVisibility(View.VISIBLE);
		} else if (mlist.get(position).getOrderstate() == 2) {
			viewHolder.tv_zhuangtai.setText("已接单");
			viewHolder.tv_xiangqing.setVisibility(View.VISIBLE);
			viewHolder.tv_yuyue_t.setVisibility(View.VISIBLE);
		} else if (mlist.get(position).getOrderstate() == 3) {
			viewHolder.tv_zhuangtai.setText("已到达");
			viewHolder.tv_xiangqing.setVisibility(View.VISIBLE);
			viewHolder.tv_yuyue_t.setVisibility(View.VISIBLE);
		}else if (mlist.get(position).getOrderstate() == 8) {
			viewHolder.tv_zhuangtai.setText("已取消");
			// Cancelled orders hide the details link and the appointment line. Every other branch
			// sets both back to VISIBLE because the row may be recycled from a cancelled one.
			// A value not tested keeps the previous item's status text and visibility.
			viewHolder.tv_xiangqing.setVisibility(View.GONE);
			viewHolder.tv_yuyue_t.setVisibility(View.GONE);
		} else if (mlist.get(position).getOrderstate() == 4) {
			viewHolder.tv_zhuangtai.setText("已支付");
			viewHolder.tv_xiangqing.setVisibility(View.VISIBLE);
			viewHolder.tv_yuyue_t.setVisibility(View.VISIBLE);
		} else if (mlist.get(position).getOrderstate() == 5) {
			viewHolder.tv_zhuangtai.setText("服务中");
			viewHolder.tv_xiangqing.setVisibility(View.VISIBLE);
			viewHolder.tv_yuyue_t.setVisibility(View.VISIBLE);
		} else if (mlist.get(position).getOrderstate() == 6) {
			viewHolder.tv_zhuangtai.setText("待评价");
			viewHolder.tv_xiangqing.setVisibility(View.VISIBLE);
			viewHolder.tv_yuyue_t.setVisibility(View.VISIBLE);
		} else if (mlist.get(position).getOrderstate() == 7) {
			viewHolder.tv_zhuangtai.setText("已评价");
			viewHolder.tv_xiangqing.setVisibility(View.VISIBLE);
			viewHolder.tv_yuyue_t.setVisibility(View.VISIBLE);
		}
		// Uses the options field, which shows the same mipmap while loading, for an empty URI and
		// on failure, and caches the image in memory and on disk.
		ImageLoader.getInstance().displayImage(
				mlist.get(position).getWorker_icon(), viewHolder.iv_icon,
				options);

		viewHolder.tv_xiadan_t.setText(mlist.get(pos).getStartTime());
		viewHolder.tv_name.setText(mlist.get(pos).getOrderTitle());
		// Set even in state 8, where the view is hidden; an end time T and worker W give "T  W",
		// joined by two spaces.
		viewHolder.tv_yuyue_t.setText(mlist.get(pos).getEndTime() + "  "
				+ mlist.get(pos).getWorker_name());
		// 跳转到订单详情（随后被下面的监听器替换）
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						OrserverProceedActivity.class);
				intent.putExtra("orderid", mlist.get(pos).getOrderID());
				intent.putExtra("orderstate", mlist.get(pos).getOrderstate());
				intent.putExtra("workId", mlist.get(pos).getWorkerID());
				mContext.startActivity(intent);
			}
		});

		// A view keeps one click listener, so this one handles the clicks; it reads the state from
		// mlist when the click happens.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, state 5 passes the second test (2 <= 5 < 8) and opens
				// OrserverProceedActivity, while state 8 fails it and falls through to
				// EvaluateOrderActivity.
				if (mlist.get(pos).getOrderstate() == 1) {
					Intent intent = new Intent(mContext,
							WaitOrderManagerActivity.class);
					intent.putExtra("workId", mlist.get(pos).getWorkerID());
					intent.putExtra("orderid", mlist.get(pos).getOrderID());
					// Sent under the key orderStatus here, but as orderstate in the
					// OrserverProceedActivity branch.
					intent.putExtra("orderStatus", mlist.get(pos).getOrderstate());
					mContext.startActivity(intent);//跳转
				} else if (mlist.get(pos).getOrderstate() < 8 && mlist.get(pos).getOrderstate() >= 2) {
					Intent intent = new Intent(mContext,
							OrserverProceedActivity.class);
					intent.putExtra("orderid", mlist.get(pos).getOrderID());
					intent.putExtra("orderstate", mlist.get(pos).getOrderstate());
					intent.putExtra("workId", mlist.get(pos).getWorkerID());
					mContext.startActivity(intent);
				}else{
					// Only orderid is sent here, whereas the evaluate link in OrderOverAdapter
					// also sends worker, code, title, name, time and image extras.
					Intent intent = new Intent(mContext,EvaluateOrderActivity.class);
					intent.putExtra("orderid", mlist.get(pos).getOrderID());
					mContext.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's child views after the first lookup; it is stored as the row's tag.
	 */
	private class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
		private TextView tv_xiadan_t;
		private TextView tv_yuyue_t;
		private TextView tv_zhuangtai;
		private TextView tv_xiangqing;
	}

}
