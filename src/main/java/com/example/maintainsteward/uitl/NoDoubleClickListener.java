/*
 * Abstract base class: subclasses put their click handling in onNoDoubleClick, and onClick filters
 * the calls.
 */
package com.example.maintainsteward.uitl;

import android.view.View;

/**
 * 防止重复点击: 距上次点击不足1秒的点击被忽略
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

	private long lastClickTime = 0;

	@Override
	public void onClick(View v) {
		long now = System.currentTimeMillis();
		// Time counts from the last accepted click: of clicks at t, t+500 and t+1200, only t+500
		// is dropped. A gap of exactly 1000 is also dropped.
		if (now - lastClickTime > 1000) {
			lastClickTime = now;
			onNoDoubleClick(v);
		}
	}

	protected abstract void onNoDoubleClick(View v);
}
