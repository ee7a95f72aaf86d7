/*
 * Builds Universal Image Loader display options for images drawn with rounded corners of the given
 * pixel radius, cached in memory but not on disk. The two methods differ only in the drawable used
 * as loading stub, empty-URI image and failure image.
 */
package com.example.maintainsteward.ui;

import com.example.maintainsteward.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageLoaderOptionUtil2 {

	
	/**
	 * 显示圆角图片的配置文件
	 * 
	 * @param cornerPixels
	 *            图片圆角大小
	 * @return DisplayImageOptions 返回给定属性的配置项给UniversalImageLoader框架
	 */
	public static DisplayImageOptions getImageDisplayOption(int cornerPixels) {
		return new DisplayImageOptions.Builder().showStubImage(R.mipmap.image_loader_err)
				.showImageForEmptyUri(R.mipmap.image_loader_err)
				.showImageOnFail(R.mipmap.image_loader_err).cacheInMemory(true)
				.cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(cornerPixels))
				.build();
	}
	
	
	/**
	 * Same settings as getImageDisplayOption, with moren_fang used for all three placeholder
	 * cases.
	 */
	public static DisplayImageOptions getImageDisplayOption2(int cornerPixels) {
		return new DisplayImageOptions.Builder().showStubImage(R.mipmap.moren_fang)
				.showImageForEmptyUri(R.mipmap.moren_fang)
				.showImageOnFail(R.mipmap.moren_fang).cacheInMemory(true)
				.cacheOnDisc(false).displayer(new RoundedBitmapDisplayer(cornerPixels))
				.build();
	}	

}
