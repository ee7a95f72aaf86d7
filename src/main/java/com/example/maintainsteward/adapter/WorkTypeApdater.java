/*
 * Adapter whose cells are a single TextView showing each HomeItem's title; it holds the caller's
 * list by reference and uses positions as ids. EvaluateOrderActivity subclasses it to colour
 * chosen tags.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.maintainsteward.R;
import com.example.maintainsteward.bean.HomeItem;

import java.util.List;

/**
 * Grid of a worker's trades: one title per cell. WorkTypeApdater2 and PingjiaApdater show their
 * items the same way.
 */
public class WorkTypeApdater extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HomeItem> list;

	public WorkTypeApdater(Context context, List<HomeItem> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_work_type, parent, false);
		}
		((TextView) convertView).setText(list.get(position).getTitle());
		return convertView;
	}
}
