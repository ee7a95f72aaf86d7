/*
 * Renders an order's progress as a vertical timeline. Each OrderStateInfo becomes a row with a
 * state icon, a state name, a time, and upper and lower connector strips. The list arrives through
 * setlist, and a null list gives zero rows. Row 0 gets the "selected" icon for its state and a
 * highlighted upper strip; later rows get the "normal" icon. Only state 1 also highlights the
 * lower strip.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.maintainsteward.R;
import com.example.maintainsteward.bean.OrderStateInfo;

import java.util.List;

public class OrderInfoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<OrderStateInfo> list;

	/**
	 * No list is passed here; until setlist is called, getCount returns 0.
	 */
	public OrderInfoAdapter(Context mContext) {
		super();
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
	}
	/**
	 * Only swaps the reference; for an adapter already attached to a list view,
	 * notifyDataSetChanged is needed before the rows refresh.
	 */
	public void setlist(List<OrderStateInfo> list){
		this.list = list;

	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Like getView, this assumes setlist has supplied a non-null list, because the list view
		// asks for rows only while getCount is above zero.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView state_icon;
		LinearLayout up_lyt;
		LinearLayout down_lyt;
		TextView state_name;
		TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater
					.inflate(R.layout.item_order_liucheng, null);
			viewHolder.state_icon = (ImageView) convertView
					.findViewById(R.id.center_image);
			viewHolder.state_name = (TextView) convertView
					.findViewById(R.id.tv_order_state_name);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_order_get_time);
			viewHolder.up_lyt = (LinearLayout)convertView.findViewById(R.id.up_liu);
			viewHolder.down_lyt = (LinearLayout)convertView.findViewById(R.id.down_liu);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A recycled row first gets the layout's plain connectors back.
		viewHolder.up_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.zhui));
		viewHolder.down_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.zhui));
		// Each case picks the selected or normal icon by row position. For example, with states
		// [3, 2, 1], row 0 shows arrive_selected with a highlighted upper strip, row 1 shows
		// receive_normal, and row 2 shows order_normal with a highlighted lower strip. A code
		// outside 1 to 8 matches no case, so the row keeps the plain strips and whatever icon and
		// name the reused view last showed.
		switch (list.get(position).getOrderState()){

			case 1://订单已提交
				if (position==0){
					viewHolder.up_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
					viewHolder.state_icon.setImageResource(R.drawable.order_selected);
				}else {
					viewHolder.state_icon.setImageResource(R.drawable.order_normal);
				}
				viewHolder.down_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
				viewHolder.state_name.setText("订单提交成功");
				break;
			case 2://工人已接单
				if (position==0){
					viewHolder.up_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
					viewHolder.state_icon.setImageResource(R.mipmap.receive_selected);
				}else {
					viewHolder.state_icon.setImageResource(R.mipmap.receive_normal);
				}
				// For the last row the lower strip is set to the same plain colour the reset above
				// already gave it.
				if(position == (list.size()-1)){
					viewHolder.down_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.zhui));
				}
				viewHolder.state_name.setText("工人已接单");
				break;
			case 3://工人已到达
				if (position==0){
					viewHolder.up_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
					viewHolder.state_icon.setImageResource(R.mipmap.arrive_selected);
				}else {
					viewHolder.state_icon.setImageResource(R.mipmap.arrive_normal);
				}
				viewHolder.state_name.setText("工人已到达");
				break;
			// States 4 and 5 share the service icons and differ only in the name shown.
			case 4://订单已支付
				if (position==0){
					viewHolder.up_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
					viewHolder.state_icon.setImageResource(R.mipmap.service_selected);
				}else {
					viewHolder.state_icon.setImageResource(R.mipmap.service_normal);
				}
				viewHolder.state_name.setText("订单已支付");
				break;
			case 5://正在服务
				if (position==0){
					viewHolder.up_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
					viewHolder.state_icon.setImageResource(R.mipmap.service_selected);
				}else {
					viewHolder.state_icon.setImageResource(R.mipmap.service_normal);
				}
				viewHolder.state_name.setText("订单服务中");
				break;
			case 6://待评价
				if (position==0){
					viewHolder.up_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
					viewHolder.state_icon.setImageResource(R.mipmap.evaluate_selected);
				}else {
					viewHolder.state_icon.setImageResource(R.mipmap.evaluate_normal);
				}
				viewHolder.state_name.setText("待评价");
				break;
			case 7://订单已完成
				if (position==0){
					viewHolder.up_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
					viewHolder.state_icon.setImageResource(R.mipmap.complete_selected);
				}else {
					viewHolder.state_icon.setImageResource(R.mipmap.complete_normal);
				}
				viewHolder.state_name.setText("订单已完成");
				break;
			case 8://订单被取消
				if (position==0){
					viewHolder.up_lyt.setBackgroundColor(mContext.getResources().getColor(R.color.choose_eara_item_press_color));
					viewHolder.state_icon.setImageResource(R.mipmap.cancel_selected);
				}else {
					viewHolder.state_icon.setImageResource(R.mipmap.cancel_normal);
				}
				viewHolder.state_name.setText("订单已取消");
				break;
		}

		// The time is set for every row whatever its state code, so a reused row never keeps an
		// old time.
		viewHolder.time.setText(list.get(position).getTime());

		return convertView;
	}


}
