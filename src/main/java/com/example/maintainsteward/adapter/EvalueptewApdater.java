/*
 * Adapts EvaluepteBean reviews to item_evaluate_list rows in the same way as EvaluepteApdater,
 * except that photos are shown or hidden one ImageView at a time and the evl_image_list container
 * is never touched. setlist supplies the data, getView reuses rows through a ViewHolder tag, and
 * setImage splits the comma-separated image field into at most three loaded photos.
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
import com.example.maintainsteward.bean.EvaluepteBean;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EvalueptewApdater extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context mContext; 
	private List<EvaluepteBean> mlist;
	/**
	 * The list is not set here; getCount returns 0 until setlist supplies one.
	 */
	public EvalueptewApdater(Context mContext){
		this.mContext=mContext;
		mInflater=LayoutInflater.from(mContext);
		
	}
	/**
	 * Stores the caller's list without notifying the view, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setlist(List<EvaluepteBean> mlist){
		this.mlist=mlist;
	}

	@Override
	public int getCount() {	
		return mlist!=null? mlist.size():0;
	}

	@Override
	public EvaluepteBean getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_evaluate_list, null);
			viewHolder.orderTextView=(TextView)convertView.findViewById(R.id.tv_order_code);
			viewHolder.starImageView=(ImageView)convertView.findViewById(R.id.evl_xingss);
			viewHolder.contentTextView=(TextView)convertView.findViewById(R.id.evl_content);
			viewHolder.timeTextView=(TextView)convertView.findViewById(R.id.evl_time);
			viewHolder.image01=(ImageView)convertView.findViewById(R.id.iv_01);
			viewHolder.image02=(ImageView)convertView.findViewById(R.id.iv_02);
			viewHolder.image03=(ImageView)convertView.findViewById(R.id.iv_03);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Goes through getItem, which reads the list without a null check; that is only reached
		// for positions below getCount.
		EvaluepteBean item=getItem(position);
		viewHolder.orderTextView.setText(""+item.getOrderCode());
		viewHolder.starImageView.setImageResource(getStarImage(item.getGrade()));
		viewHolder.contentTextView.setText(item.getContent());
		viewHolder.timeTextView.setText(item.getCreateTime());
		setImage(viewHolder,item);
		return convertView;
	}
	
	/**
	 * Each split length from one to three loads that many photos and hides the rest. For "a,b,c"
	 * all three load, and for "a" only image01 loads. More than three entries leave all three
	 * visible with nothing new loaded, so they show whatever the recycled row held.
	 */
	private void setImage(ViewHolder viewHolder ,EvaluepteBean item){
		String image = item.getImage();
		if (image!=null && !image.isEmpty()) {
			String[] split = image.split(",");
			// recycled rows may have hidden images; reset before hiding unused ones
			viewHolder.image01.setVisibility(View.VISIBLE);
			viewHolder.image02.setVisibility(View.VISIBLE);
			viewHolder.image03.setVisibility(View.VISIBLE);
			if (split.length==1) {
				ImageLoader.getInstance().displayImage(split[0], viewHolder.image01, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
				viewHolder.image02.setVisibility(View.GONE);
				viewHolder.image03.setVisibility(View.GONE);
			}
			if (split.length==2) {
				ImageLoader.getInstance().displayImage(split[0], viewHolder.image01, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
				ImageLoader.getInstance().displayImage(split[1], viewHolder.image02, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
				viewHolder.image03.setVisibility(View.GONE);
			}
			if (split.length==3) {
				ImageLoader.getInstance().displayImage(split[0], viewHolder.image01, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
				ImageLoader.getInstance().displayImage(split[1], viewHolder.image02, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
				ImageLoader.getInstance().displayImage(split[2], viewHolder.image03, ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
			}
		}else {
			// With no image text, all three photos are hidden, but the container stays in the
			// layout.
			viewHolder.image01.setVisibility(View.GONE);
			viewHolder.image02.setVisibility(View.GONE);
			viewHolder.image03.setVisibility(View.GONE);
		}
		
		
	}
    
    /**
     * Grade 1 maps to star_05 and grade 5 to star_01, counting down; an unknown grade falls back
     * to star_05.
     */
    private  int getStarImage(int type) {
        int image = R.mipmap.star_05;
        switch(type) {
            case 1:
             image =R.mipmap. star_05;
                break;
            case 2:
             image =R.mipmap.star_04;
                break;
            case 3:
              image  = R.mipmap.star_03;
                break;
            case 4:
                image =R.mipmap.star_02;
                break;
            case 5:
             image = R.mipmap.star_01;
                break;
            default:
                break;
        }
        return image;
    }
	
	
	/**
	 * There is no container field, which matches setImage changing only the three ImageViews.
	 */
	private class ViewHolder{
		private TextView orderTextView;
		private ImageView starImageView;
		private TextView contentTextView;
		private TextView timeTextView;
		private ImageView image01;
		private ImageView image02;
		private ImageView image03;
	}
}
