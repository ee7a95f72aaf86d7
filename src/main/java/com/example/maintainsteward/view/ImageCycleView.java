/*
 * mCycleTask moves the pager one page and reposts itself through mHandler. startImageCycle and
 * pushImageCycle start and stop it, and the view calls them on attach and detach. The page-change
 * listener highlights the dot at the selected position, so mPointViews must hold one dot per
 * adapter page, as setImageResources builds them.
 */
package com.example.maintainsteward.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.maintainsteward.R;
import com.example.maintainsteward.bean.ADInfo;

import java.util.ArrayList;

/**
 * Banner carousel: one page per ADInfo, a dot per page, and a move to the next page every 3 s while
 * the view is attached. Images are loaded and taps handled by the ImageCycleViewListener.
 */
public class ImageCycleView extends LinearLayout {
	private static final long CYCLE_DELAY = 3000;
	private ViewPager mViewPager;
	private LinearLayout mPoints;
	/**
	 * Starts empty so the dot loop and the length check work before any data is set.
	 */
	private ImageView[] mPointViews = new ImageView[0];
	private Handler mHandler = new Handler();

	private Runnable mCycleTask = new Runnable() {
		@Override
		public void run() {
			// The modulo wraps the last page back to the first: with three pages the order is 0,
			// 1, 2, 0. The task is only posted when there are at least two dots, so the divisor is
			// never 0.
			mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mPointViews.length);
			mHandler.postDelayed(this, CYCLE_DELAY);
		}
	};

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_image_cycle, this);
		mViewPager = (ViewPager) findViewById(R.id.adv_pager);
		mPoints = (LinearLayout) findViewById(R.id.adv_points);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < mPointViews.length; i++) {
					mPointViews[i].setImageResource(i == position ? R.mipmap.type_point : R.mipmap.type_point_no);
				}
			}
		});
	}

	/**
	 * Shows the list. isNet true passes each getUrl() to displayImage; false passes it, as a
	 * resource id, to displayImageSD.
	 */
	public void setImageResources(ArrayList<ADInfo> infoList, ImageCycleViewListener listener, boolean isNet) {
		mPoints.removeAllViews();
		mPointViews = new ImageView[infoList.size()];
		for (int i = 0; i < mPointViews.length; i++) {
			mPointViews[i] = new ImageView(getContext());
			mPointViews[i].setPadding(5, 0, 5, 0);
			// The first dot starts highlighted because a new adapter opens at page 0.
			mPointViews[i].setImageResource(i == 0 ? R.mipmap.type_point : R.mipmap.type_point_no);
			mPoints.addView(mPointViews[i]);
		}
		mViewPager.setAdapter(new ImageCycleAdapter(infoList, listener, isNet));
		startImageCycle();
	}

	public void startImageCycle() {
		// Removing any pending run first keeps repeated starts, such as setImageResources followed
		// by onAttachedToWindow, from queueing the task twice.
		pushImageCycle();
		if (mPointViews.length > 1) {
			mHandler.postDelayed(mCycleTask, CYCLE_DELAY);
		}
	}

	public void pushImageCycle() {
		mHandler.removeCallbacks(mCycleTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startImageCycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stopping here keeps the handler from holding and advancing a view that is no longer
		// attached.
		pushImageCycle();
		super.onDetachedFromWindow();
	}

	private class ImageCycleAdapter extends PagerAdapter {
		private ArrayList<ADInfo> infos;
		private ImageCycleViewListener listener;
		private boolean isNet;

		ImageCycleAdapter(ArrayList<ADInfo> infos, ImageCycleViewListener listener, boolean isNet) {
			this.infos = infos;
			this.listener = listener;
			this.isNet = isNet;
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so identity is the match test.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final ADInfo info = infos.get(position);
			// A new ImageView is made on each call, since the pager creates and destroys pages as
			// they come near the current one and move away.
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onImageClick(info, position, v);
				}
			});
			container.addView(imageView);
			if (isNet) {
				listener.displayImage(info.getUrl(), imageView);
			} else {
				// getUrl must hold a decimal integer here, such as a resource id, or parseInt
				// throws NumberFormatException.
				listener.displayImageSD(Integer.parseInt(info.getUrl()), imageView);
			}
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {
		void onImageClick(ADInfo info, int postion, View imageView);

		void displayImage(String imageURL, ImageView imageView);

		void displayImageSD(int id, ImageView imageView);
	}
}
