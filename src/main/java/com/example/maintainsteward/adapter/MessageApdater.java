/*
 * Adapter that fills message rows from MessageInfo. Title, time, brief and content go to the four
 * text views of item_message, which are cached per row in a ViewHolder so recycled rows skip the
 * lookups.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.maintainsteward.R;
import com.example.maintainsteward.bean.MessageInfo;

import java.util.List;

/**
 * Message rows: title, time, brief and content.
 */
public class MessageApdater extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<MessageInfo> list;

	public MessageApdater(Context context, List<MessageInfo> list) {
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The holder is created and tagged only for freshly inflated rows; for a recycled row the
		// tag is read back instead.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_message, parent, false);
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.jianjie = (TextView) convertView.findViewById(R.id.tv_remark);
			viewHolder.content = (TextView) convertView.findViewById(R.id.tv_tips);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// All four texts are set on every bind, so a recycled row never keeps another message's
		// text.
		MessageInfo info = list.get(position);
		viewHolder.title.setText(info.gettTile());
		viewHolder.time.setText(info.gettTime());
		viewHolder.jianjie.setText(info.getJianjie());
		viewHolder.content.setText(info.getcContent());
		return convertView;
	}

	class ViewHolder {
		TextView title;
		TextView time;
		TextView jianjie;
		TextView content;
	}
}
