/*
 * Shows up to four workers from a WorkerInfo list, each with image, name, distance and total order
 * count. The constructor takes the list together with a distance map keyed by the worker id as a
 * string; getView divides that value by 1000 and formats it to two decimals with a km suffix. A
 * click records the worker id on MyApplication. If AppUtils.orUserInfo accepts the context, it
 * opens WorkerInfoActivity for positive ids and passes the formatted distance; otherwise it opens
 * LoginActiviy.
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

import com.example.maintainsteward.LoginActiviy;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.WorkerInfoActivity;
import com.example.maintainsteward.bean.WorkerInfo;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.GlobalConsts;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class TopWorkerApdater extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<WorkerInfo> list;
	/**
	 * Looked up by String.valueOf of the worker id, so every worker shown needs an entry here for
	 * its distance to be computed.
	 */
	private Map<String, Double> map;

	public TopWorkerApdater(Context mContext, List<WorkerInfo> mlist, Map<String, Double> map) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.list = mlist;
		this.map = map;
	}

	@Override
	public int getCount() {
		// Caps the rows at four: 3 workers give 3, 10 give 4, and a null list gives 0.
		if (list != null) {
			if (list.size() <= 4) {
				return list.size();
			}
		} else {
			return 0;
		}

		return 4;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated once and its views are cached in the tag; recycled rows reuse that
		// holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gv_top_worker_item, null);
			viewHolder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			viewHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(list.get(position).getWorkerImage(), viewHolder.iv_image,
				ImageLoaderOptionUtil.getImageDisplayOption("moren_fang"));


		// The pattern ##0.00 keeps two decimals and at least one integer digit: 1234.0 / 1000 =
		// 1.234 formats as 1.23, and 56.0 gives 0.06.
		final DecimalFormat myformat = new DecimalFormat("##0.00");
		// The map holds Double, so dividing by 1000 is floating-point division; the string is
		// final because the click listener captures it.
		final String distance = myformat.format(map.get(String.valueOf(list.get(position).getWorkeID())) / 1000);

		// 图片尚未缓存到磁盘时返回 null
		File file = ImageLoader.getInstance().getDiskCache().get(list.get(position).getWorkerImage());
		String path = "";
		if (file != null) {
			path = file.getPath();
		}
		ImageLoader.getInstance().displayImage(list.get(position).getWorkerImage(), viewHolder.iv_image,
				ImageLoaderOptionUtil.getImageDisplayOption("moren_fang"));
		viewHolder.tv_name.setText(list.get(position).getWorkerName());
		viewHolder.tv_distance.setText(distance + "km");
		// Shows the total order count followed by 单.
		viewHolder.tv_score.setText(list.get(position).getTotalorder() + "单");

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The state and worker id are written before the login check, so they are recorded
				// even when the login page opens instead.
				MyApplication.instance.setState(0);
				com.example.maintainsteward.MyApplication.instance.setWorkerId(list.get(position).getWorkeID());
				if (AppUtils.orUserInfo(mContext)) {
					// A worker id of zero or less opens nothing, although MyApplication was
					// already updated above.
					if (list.get(position).getWorkeID() > 0) {

						GlobalConsts.workerid = list.get(position).getWorkeID();
						com.example.maintainsteward.MyApplication.instance.setWorkerId(list.get(position).getWorkeID());

						Intent intent = new Intent(mContext, WorkerInfoActivity.class);
						intent.putExtra("workerid", list.get(position).getWorkeID());
						// workerjuli carries the same formatted string that tv_distance shows.
						intent.putExtra("workerjuli", distance + "km");
						mContext.startActivity(intent);
					}

				} else {
					Intent intent = new Intent();

					intent.setClass(mContext, LoginActiviy.class);

					mContext.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the four child views of an inflated item and is stored as its tag.
	 */
	class ViewHolder {
		ImageView iv_image;
		TextView tv_name;
		TextView tv_distance;
		TextView tv_score;
	}
}
