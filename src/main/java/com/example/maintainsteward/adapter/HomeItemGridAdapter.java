/*
 * Adapter that binds a list of HomeItem to grid cells, each with a title and an image loaded by
 * URL. It keeps the caller's list by reference, so the caller changes that list and then calls
 * notifyDataSetChanged.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.R;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of work types: icon and type name, in the same cell layout as the home page grid.
 */
public class HomeItemGridAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<HomeItem> list;

	public HomeItemGridAdapter(Context context, List<HomeItem> list) {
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
		// The position doubles as the id, so an item's id changes if items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new cell is inflated and its views cached in a ViewHolder tag only when there is
		// nothing to recycle; a recycled cell reuses them.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gridview_header, parent, false);
			vh = new ViewHolder();
			vh.tv = (TextView) convertView.findViewById(R.id.textView);
			vh.iv = (ImageView) convertView.findViewById(R.id.imageView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// Text and image are set on every bind, overwriting whatever a recycled cell showed
		// before.
		vh.tv.setText(list.get(position).getTitle());
		ImageLoader.getInstance().displayImage(list.get(position).getImageUrl(), vh.iv, ImageLoaderOptionUtil.getImageDisplayOption("lunbo"));
		return convertView;
	}

	class ViewHolder {
		TextView tv;
		ImageView iv;
	}
}
