/*
 * Adapts a list of CashCoupon objects to rows of item_cash_coupon_list, showing each coupon's
 * amount, validity range, remark and a name chosen by its type. Rows are recycled through a
 * ViewHolder stored as the view tag, so getView inflates and looks up views only when convertView
 * is null.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.maintainsteward.R;
import com.example.maintainsteward.bean.CashCoupon;

import java.util.ArrayList;
import java.util.List;

public class CashCouponListAdpater extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CashCoupon> cashCouponlist;
	private Context mContext;
	public CashCouponListAdpater(Context context,List<CashCoupon> details){
		cashCouponlist=new ArrayList<CashCoupon>();
		this.mInflater=LayoutInflater.from(context);
		this.mContext=context;
		// The adapter keeps the caller's list itself, so later changes to it show up after
		// notifyDataSetChanged; a null list would make getCount throw.
		this.cashCouponlist=details;
		
	}

	@Override
	public int getCount() {
		return cashCouponlist.size();
	}
	@Override
	public CashCoupon getItem(int position) {
		return cashCouponlist.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable if the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_cash_coupon_list, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
			viewHolder.moneyTextView = (TextView) convertView.findViewById(R.id.tv_money);
			viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		CashCoupon item = getItem(position);
		// If getMoney returns a fractional value, the cast drops the fraction: 12.9 shows as ￥12.
		viewHolder.moneyTextView.setText("￥" + (int)item.getMoney());
		String startTime = item.getStartTime();
		String endTime = item.getEndTime();
		// A null start or end time appears as the text "null" because of string concatenation.
		viewHolder.timeTextView.setText(startTime + " ~ " + endTime);
		viewHolder.tv_remark.setText(item.getRemark());
		// Only types 1 to 5 set a name; any other type leaves tv_name as it was, so a recycled row
		// keeps the previous coupon's name.
		switch (item.getType()) {
		case 1:
			viewHolder.tv_name.setText("代金券");
			break;
		case 2:
			viewHolder.tv_name.setText("U享券");
			break;
		case 3:
			viewHolder.tv_name.setText("U品券");
			break;
		case 4:
			viewHolder.tv_name.setText("U家券");
			break;
		case 5:
			viewHolder.tv_name.setText("U尊券");
			break;

		default:
			break;
		}
		return convertView;
	}
	
	/**
	 * Holds the four TextViews looked up once per inflated row.
	 */
	private class ViewHolder {
			private TextView tv_name;
			private TextView tv_remark;
			private TextView moneyTextView;
			private TextView timeTextView;
	}
}
