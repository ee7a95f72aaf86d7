/*
 * mSelected is the index drawn at the centre, and mOffset is the drag distance in pixels not yet
 * turned into a selection change. onTouchEvent updates both and onDraw lays the rows out from
 * them. onSelect fires at most once per gesture, when the finger lifts or the gesture is
 * cancelled.
 */
package com.example.maintainsteward.uitl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚动选择器: 选中项在中间大字显示, 上下的项越远越小越淡; 上下拖动切换选中项
 */
public class PickerView extends View {

	/** 可见行数 */
	private static final int ROWS = 5;

	List<String> mDataList = new ArrayList<String>();
	/**
	 * Package-visible so PickerView2 can set it directly.
	 */
	int mSelected;
	private int mDownSelected;
	private float mOffset;
	private float mLastY;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private onSelectListener mListener;

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** 设置数据(保留列表引用, 之后加入的项也会显示) */
	public void setData(List<String> datas) {
		mDataList = datas;
		// An empty list clamps to 0, which getSelected treats as no item.
		mSelected = Math.max(0, Math.min(mSelected, datas.size() - 1));
		invalidate();
	}

	/** 当前选中的文字, 无数据时为"" */
	public String getSelected() {
		return mDataList.isEmpty() ? "" : mDataList.get(mSelected);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getHeight() / (float) ROWS;
		int last = Math.min(mDataList.size() - 1, mSelected + ROWS / 2 + 1);
		// One row beyond the five visible rows is drawn at each end, so rows can slide in during a
		// drag.
		for (int i = Math.max(0, mSelected - ROWS / 2 - 1); i <= last; i++) {
			float dy = (i - mSelected) * itemHeight + mOffset;
			// 1 在中间, 到边缘为 0
			float scale = Math.max(0, 1 - Math.abs(dy) / (getHeight() / 2f));
			// With height 500, rows are 100 high. A row one below centre has dy 100, scale 0.6,
			// text size 48 px and alpha 177.
			mPaint.setTextSize(itemHeight * 0.6f * (0.5f + 0.5f * scale));
			mPaint.setColor(Color.argb((int) (60 + 195 * scale), 0x33, 0x33, 0x33));
			float y = getHeight() / 2f + dy - (mPaint.descent() + mPaint.ascent()) / 2;
			canvas.drawText(mDataList.get(i), getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float itemHeight = getHeight() / (float) ROWS;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownSelected = mSelected;
			break;
		case MotionEvent.ACTION_MOVE:
			mOffset += event.getY() - mLastY;
			// With 100-pixel rows, an offset of 60 moves the selection up one and leaves -40. At
			// the first or last item, the offset is not reduced.
			while (mOffset > itemHeight / 2 && mSelected > 0) {
				mSelected--;
				mOffset -= itemHeight;
			}
			while (mOffset < -itemHeight / 2 && mSelected < mDataList.size() - 1) {
				mSelected++;
				mOffset += itemHeight;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			if (mSelected != mDownSelected && mListener != null) {
				mListener.onSelect(mDataList.get(mSelected));
			}
			break;
		}
		// Recorded on every event, so ACTION_DOWN gives the first move its starting point.
		mLastY = event.getY();
		invalidate();
		return true;
	}

	public interface onSelectListener {
		void onSelect(String text);
	}
}
