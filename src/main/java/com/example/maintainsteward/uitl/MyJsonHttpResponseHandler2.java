/*
 * Each constructor sets only one of button and dialog. onStart and onFinish choose what to do by
 * whether dialog is set, and failures still toast through the parent.
 */
package com.example.maintainsteward.uitl;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

/**
 * 请求期间显示进度框, 或在请求结束后恢复按钮可点击
 */
public class MyJsonHttpResponseHandler2 extends MyJsonHttpResponseHandler {

	private Button button;
	private Dialog dialog;

	public MyJsonHttpResponseHandler2(Context context, Button button) {
		super(context);
		this.button = button;
	}

	public MyJsonHttpResponseHandler2(Context context, Dialog dialog) {
		super(context);
		this.dialog = dialog;
	}

	@Override
	public void onStart() {
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onFinish() {
		if (dialog != null) {
			dialog.dismiss();
		} else {
			// Reached only through the button constructor; this handler never disables the button
			// itself.
			button.setClickable(true);
		}
	}
}
