/*
 * Adapter for hot-news cells: each cell binds a ShowServers item's image and title. A tap starts
 * WebShowActivity through the Context given at construction, passing the item's id, its title and
 * typeid 1. Cells are recycled through a ViewHolder kept in the view's tag, and the list is held
 * by reference.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.WebShowActivity;
import com.example.maintainsteward.bean.ShowServers;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Hot news cells of the home page: picture and title. A tap opens the article, as in
 * HotServerListActivity.
 */
public class HotServiceApdater2 extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ShowServers> list;

	public HotServiceApdater2(Context mContext, List<ShowServers> list) {
		// Kept so that cell taps can start WebShowActivity.
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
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
		ViewHolder viewHolder;
		if (convertView == null) {
			// Views are looked up once per inflated cell and cached in the holder; a recycled cell
			// reuses them.
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_hot_service, parent, false);
			viewHolder.ItemImg = (ImageView) convertView.findViewById(R.id.hot_Image);
			viewHolder.TitemTitle = (TextView) convertView.findViewById(R.id.home_hot_headtitle);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the click listener below captures the item bound at this position.
		final ShowServers item = list.get(position);
		// The image is reloaded on every bind so a recycled cell does not keep its previous
		// picture.
		ImageLoader.getInstance().displayImage(item.getiImage(), viewHolder.ItemImg, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
		viewHolder.TitemTitle.setText(item.getTitle());
		// replaced on every bind, so a recycled cell opens the item it now shows
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, WebShowActivity.class);
				intent.putExtra("id", item.getiId());
				intent.putExtra("title", item.getTitle());
				intent.putExtra("typeid", 1);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView TitemTitle;
		ImageView ItemImg;
	}
}
