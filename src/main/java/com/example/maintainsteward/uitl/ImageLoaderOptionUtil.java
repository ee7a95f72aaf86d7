/*
 * Builds DisplayImageOptions from a drawable looked up by name, with memory and disk caching on.
 */
package com.example.maintainsteward.uitl;

import android.content.Context;

import com.example.maintainsteward.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderOptionUtil {

	/**
	 * 图片显示配置
	 *
	 * @param name
	 *            加载中/空地址/失败时显示的mipmap图片名
	 */
	public static DisplayImageOptions getImageDisplayOption(String name) {
		Context context = MyApplication.getInstance();
		// Resolved by name at run time; a name that does not exist yields 0.
		int id = context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
		return new DisplayImageOptions.Builder().showStubImage(id)
				.showImageForEmptyUri(id)
				.showImageOnFail(id).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}
}
