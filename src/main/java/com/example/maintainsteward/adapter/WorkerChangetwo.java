/*
 * Adapter for service-item rows showing a name and a price text. It is created without data and
 * gets its list later through setlist, and its rows are recycled through a ViewHolder.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.maintainsteward.R;
import com.example.maintainsteward.bean.ShowServers;

import java.util.List;

/**
 * Service items of one work type: name and price text as the server sends it.
 */
public class WorkerChangetwo extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<ShowServers> list;

	public WorkerChangetwo(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the reference; call notifyDataSetChanged after changing the list.
	 */
	public void setlist(List<ShowServers> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setlist is called.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// getItem and getView assume setlist has run; they are only asked for positions below
		// getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_service_item, parent, false);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.price = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(list.get(position).getTitle());
		// The price is a String, so it is displayed exactly as stored, with no formatting.
		viewHolder.price.setText(list.get(position).getPrice());
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView price;
	}
}
