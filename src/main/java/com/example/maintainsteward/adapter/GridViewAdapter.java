/*
 * Shows one page of a longer HomeItem list as grid cells, each with the item's title and image
 * loaded through ImageLoader. The constructor fixes the page index and the page size. getCount,
 * getItem, getItemId and getView all turn a cell position into the list index
 * mIndex*mPageSize+position. Tapping a cell sets the application state to 1. It then opens
 * UserChangeTwoActivity with the item's id and title when AppUtils.orUserInfo returns true, and
 * the login screen otherwise.
 */
package com.example.maintainsteward.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.maintainsteward.LoginActiviy;
import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.UserChangeTwoActivity;
import com.example.maintainsteward.bean.HomeItem;
import com.example.maintainsteward.uitl.AppUtils;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private List<HomeItem> mDatas;
	private int mIndex;//表示第几页,从0开始
	private int mPageSize;//每页显示多少条
	
	/**
	 * Kept so the click listener can start activities and pass the context to AppUtils.orUserInfo.
	 */
	private Context context;
	
	public GridViewAdapter(Context context, List<HomeItem> datas,int index) {
		mDatas=datas;
		mLayoutInflater=LayoutInflater.from(context);
		mIndex=index;
		this.context = context;
		//获取每页显示多少条数据，可以通过配置文件配置
		mPageSize=context.getResources().getInteger(R.integer.HomePageHeaderColumn)*2;
	}

	/**
	 * The page size is twice the HomePageHeaderColumn integer resource. With a value of 4 the page
	 * size is 8, so a 19-item list gives 8 cells on page 0 and 19-16=3 cells on page 2.
	 */
	@Override
	public int getCount() {
		//每页mPageSize条数据，最后一页取余数
		return (mDatas.size()>((mIndex+1)*mPageSize))?
				mPageSize:(mDatas.size()-mIndex*mPageSize);
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(mIndex*mPageSize+position);
	}

	@Override
	public long getItemId(int position) {
		return mIndex*mPageSize+position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
         Log.i("TAG", "position:"+position + "   :"+this);
		 ViewHolder vh=null;
		 if(convertView==null){
			 convertView=mLayoutInflater.inflate(R.layout.item_gridview_header,parent,false);
			 vh=new ViewHolder();
			 vh.tv=(TextView) convertView.findViewById(R.id.textView);
			 vh.iv=(ImageView) convertView.findViewById(R.id.imageView);
			 convertView.setTag(vh);
		 }else{
			 vh=(ViewHolder) convertView.getTag();
		 }
		// Absolute list index for this cell; it is final so the click listener below can capture
		// it.
		final int pos = position+ mIndex*mPageSize; 
		
		 vh.tv.setText(mDatas.get(pos).getTitle());
		 ImageLoader.getInstance().displayImage(mDatas.get(pos).getImageUrl(), vh.iv, ImageLoaderOptionUtil.getImageDisplayOption("lunbo"));
		
		 // A new listener is set on every bind, so a reused cell never opens the item it showed
		 // before.
		 convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyApplication.instance.setState(1);
				if(AppUtils.orUserInfo(context)){
					Intent intent = new Intent(context,UserChangeTwoActivity.class);
					intent.putExtra("typeid", mDatas.get(pos).getmImgid());
					intent.putExtra("typename", mDatas.get(pos).getTitle());
					context.startActivity(intent);
				}else{
					Intent intent = new Intent();
					intent.setClass(context, LoginActiviy.class);
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		public TextView tv;
		public ImageView iv;
	}
}
