/*
 * Adds setting the selection by text to PickerView, writing its package-visible index directly.
 */
package com.example.maintainsteward.uitl;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 日期时间滚动选择器, 可按文字设置选中项
 */
public class PickerView2 extends PickerView {

	public PickerView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 选中给定文字的项, 不在列表中则不变 */
	public void setSelected(String text) {
		// indexOf compares with equals and takes the first match. The drag offset is left alone
		// and no listener is called.
		int index = mDataList.indexOf(text);
		if (index >= 0) {
			mSelected = index;
			invalidate();
		}
	}

	public interface onSelectListener extends PickerView.onSelectListener {
	}
}
