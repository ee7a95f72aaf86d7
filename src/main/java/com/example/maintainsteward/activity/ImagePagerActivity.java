/*
 * Full-screen swipe viewer over a list of image addresses. Each page gets a fresh ImageView that
 * the image loader fills, pages the pager drops are removed from the container, and the pager
 * opens at the requested index.
 */
package com.example.maintainsteward.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.example.maintainsteward.MyApplication;
import com.example.maintainsteward.R;
import com.example.maintainsteward.uitl.ImageLoaderOptionUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏查看订单图片：extra "imgs" 为图片地址数组，从 "pos" 那张开始。
 */
public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_pager);
		MyApplication.instance.addActivities(this);
		// The "imgs" extra must be present, since getCount reads its length on every layout.
		final String[] imgs = getIntent().getStringArrayExtra("imgs");
		ViewPager pager = (ViewPager) findViewById(R.id.vp);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return imgs.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison matches them.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				ImageLoader.getInstance().displayImage(imgs[position], imageView,
						ImageLoaderOptionUtil.getImageDisplayOption("top_gg"));
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so there are pages to move to; ViewPager clamps an index past the
		// last page.
		pager.setCurrentItem(getIntent().getIntExtra("pos", 0));
	}
}
