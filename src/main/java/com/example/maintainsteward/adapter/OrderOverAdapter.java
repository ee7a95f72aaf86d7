/*
 * Binds a list of OrderDetails into rows of the order_over_details layout, handling order states
 * 6, 7 and 8 in its switch. setlist supplies the data, and getCount reports zero until then.
 * getView recycles rows through a ViewHolder kept in the view tag, fills in the worker image,
 * times, title and worker name, then sets the status text and whether the star bar or the evaluate
 * link shows. Two click listeners are re-attached on each bind: the evaluate link opens
 * EvaluateOrderActivity with order and worker extras, and the row opens WaitOrderManagerActivity
 * for state 8 or OrserverProceedActivity otherwise.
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
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.example.maintainsteward.view.StarBarView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderOverAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The click listeners created in getView read this list when the click happens, not when the
	 * row is bound, so replacing it through setlist changes what a later click opens.
	 */
	private List<OrderDetails> mlist;
	private LayoutInflater mInflater;

	public OrderOverAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Stores the reference and nothing else; no refresh of the list view is triggered here.
	 */
	public void setlist(List<OrderDetails> data) {
		this.mlist = data;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so no row is bound before setlist has been called.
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
		// A new row is inflated and its child views are looked up once; a recycled convertView
		// reuses the holder stored in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, which is why the InflateParams lint warning is
			// suppressed; the inflater then does not apply the layout params of the layout's root.
			convertView = mInflater.inflate(R.layout.order_over_details, null);
			viewHolder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_xiadan_t = (TextView) convertView
					.findViewById(R.id.tv_xiadan_t);
			viewHolder.tv_yuyue_t = (TextView) convertView
					.findViewById(R.id.tv_yuyue_t);
			viewHolder.tv_pingjia = (TextView) convertView
					.findViewById(R.id.tv_pingjia);
			viewHolder.tv_zhuangtai = (TextView) convertView
					.findViewById(R.id.tv_zhuangtai);
			viewHolder.sbv_starbar = (StarBarView) convertView
					.findViewById(R.id.sbv_starbar);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A grade of 0 is shown as one star, so grades 0 and 1 both give setStarRating(1), while a
		// grade of 4 stays 4.
		int grade = mlist.get(pos).getGrade();
		if (grade == 0) {
			grade = 1;
		}
		viewHolder.sbv_starbar.setStarRating(grade);
		// Loads the worker icon into iv_icon asynchronously, with options taken from
		// ImageLoaderOptionUtil by the given name.
		ImageLoader.getInstance().displayImage(
				mlist.get(position).getWorker_icon(), viewHolder.iv_icon,
				ImageLoaderOptionUtil.getImageDisplayOption("moren_fang"));

		viewHolder.tv_xiadan_t.setText(mlist.get(pos).getStartTime());
		viewHolder.tv_name.setText(mlist.get(pos).getOrderTitle());
		viewHolder.tv_yuyue_t.setText(mlist.get(pos).getEndTime() + "  "
				+ mlist.get(pos).getWorker_name());
		// Each handled state sets the visibility of both the star bar and the evaluate link,
		// because a recycled row may still carry the opposite setting: 6 shows the link, 7 the
		// star bar, 8 neither.
		switch (mlist.get(pos).getOrderstate()) {
		case 6:

			viewHolder.tv_zhuangtai.setText("待评价");
			viewHolder.sbv_starbar.setVisibility(View.GONE);
			viewHolder.tv_pingjia.setVisibility(View.VISIBLE);
			break;
		case 7:
			viewHolder.tv_zhuangtai.setText("已完成");
			viewHolder.sbv_starbar.setVisibility(View.VISIBLE);
			viewHolder.tv_pingjia.setVisibility(View.GONE);
			break;
		case 8:
			viewHolder.tv_zhuangtai.setText("已取消");
			viewHolder.sbv_starbar.setVisibility(View.GONE);
			viewHolder.tv_pingjia.setVisibility(View.GONE);
			break;

		default:
			break;
		}

		// Listeners are replaced on every bind so they capture the current pos; the link's
		// listener is set for every row, although only the state 6 branch makes the link visible.
		viewHolder.tv_pingjia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						EvaluateOrderActivity.class);
				intent.putExtra("orderid", mlist.get(pos).getOrderID());
				intent.putExtra("workerid", mlist.get(pos).getWorkerID());
				intent.putExtra("ordernum", mlist.get(pos).getOrderCode());
				intent.putExtra("service", mlist.get(pos).getOrderTitle());
				intent.putExtra("worker_name", mlist.get(pos).getWorker_name());
				// The xiadan_time extra carries getEndTime, the value shown in tv_yuyue_t, not the
				// start time shown in tv_xiadan_t.
				intent.putExtra("xiadan_time", mlist.get(pos).getEndTime());
				intent.putExtra("workerimage", mlist.get(pos).getWorker_icon());
				mContext.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 如果订单状态为取消订单则跳转到等待管家详情接口
				if (mlist.get(pos).getOrderstate() == 8) {
					Intent intent = new Intent(mContext,
							WaitOrderManagerActivity.class);
					// This branch sends the state under the key orderStatus, while the else branch
					// sends the same value as orderstate.
					intent.putExtra("workId", mlist.get(pos).getWorkerID());
					intent.putExtra("orderid", mlist.get(pos).getOrderID());
					intent.putExtra("orderStatus", mlist.get(pos).getOrderstate());
					mContext.startActivity(intent);//跳转
				}else{
					Intent intent = new Intent(mContext,
							OrserverProceedActivity.class);// 跳转到服务中详情页
					intent.putExtra("orderid", mlist.get(pos).getOrderID());
					intent.putExtra("orderstate", mlist.get(pos).getOrderstate());
					intent.putExtra("workId", mlist.get(pos).getWorkerID());
					mContext.startActivity(intent);
				}

			}
		});

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row; it is stored as the row's tag.
	 */
	private class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
		private TextView tv_xiadan_t;
		private TextView tv_yuyue_t;
		private TextView tv_pingjia;
		private TextView tv_zhuangtai;
		private StarBarView sbv_starbar;
	}

}
