/*
 * Binds a list of ShowServers to home_hot_listitem rows, each showing the item's image, content
 * text and title. A null list gives zero rows. Rows reuse their views through a ViewHolder kept in
 * the view's tag.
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
import com.example.maintainsteward.bean.ShowServers;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class HotServiceApdater extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ShowServers> list;
	private DisplayImageOptions options; // 设置图片显示相关参数

	public HotServiceApdater(Context mContext, List<ShowServers> list) {
		this.mContext = mContext;
		this.list = list;
		mInflater = LayoutInflater.from(mContext);
		// The same error drawable is shown while loading, for an empty URL and on failure. Loaded
		// images are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.mipmap.image_loader_err2)
		.showImageForEmptyUri(R.mipmap.image_loader_err2)
		.showImageOnFail(R.mipmap.image_loader_err2)
		.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			
	}
	class ViewHolder {
		LinearLayout biaoti;
       TextView TitemTitle;  //标题
		ImageView ItemImg;// 图片
		TextView ItemcontentText;//内容
		TextView time;
	}
	@Override
	public int getCount() {
		// getItem has no null guard; it relies on the list view asking only for positions below
		// this count.
		return list != null ? list.size() : 0;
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
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_hot_listitem, null);
			viewHolder.biaoti = (LinearLayout) convertView.findViewById(R.id.ll_healthmessage_item);
			viewHolder.TitemTitle = (TextView) convertView.findViewById(R.id.home_hot_headtitle);
			viewHolder.ItemImg=(ImageView)convertView.findViewById(R.id.hot_Image);
			viewHolder.ItemcontentText = (TextView) convertView.findViewById(R.id.home_hot_headcontent);

			convertView.setTag(viewHolder);
		} else {
			// A reused row keeps its holder, so the findViewById lookups run once per inflated
			// view.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(list.get(position).getiImage(), viewHolder.ItemImg,options);
		 // Looks up the disk-cache file that ImageLoader keeps for this image URL.
		 File file = ImageLoader.getInstance().getDiskCache().get(list.get(position).getiImage());
		String path = file.getPath();
		// This second request for the same view and URL uses the shared "top_gg" display options
		// instead of the local ones.
		ImageLoader.getInstance().displayImage(list.get(position).getiImage(), viewHolder.ItemImg,  ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));

		viewHolder.ItemcontentText.setText(list.get(position).getcContent());
		viewHolder.TitemTitle.setText(list.get(position).getTitle());
		viewHolder.TitemTitle.setText(list.get(position).getTitle());


		return convertView;
	}

}
