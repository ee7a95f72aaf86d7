/*
 * Implements the ImageCycleView listener with all three callbacks left empty, so an image click, a
 * URL display request and a resource display request each do nothing.
 */
package com.example.maintainsteward.uitl;

import android.view.View;
import android.widget.ImageView;

import com.example.maintainsteward.bean.ADInfo;
import com.example.maintainsteward.view.ImageCycleView;

public class MyImageCycleViewListener implements ImageCycleView.ImageCycleViewListener{


	@Override
	public void onImageClick(ADInfo info, int postion, View imageView) {
		
	}

	@Override
	public void displayImage(String imageURL, ImageView imageView) {
	}

	@Override
	public void displayImageSD(int id, ImageView imageView) {
	}
}
