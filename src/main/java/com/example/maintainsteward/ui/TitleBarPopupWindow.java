/*
 * Anchors a drop-down below the given view. The home entry goes back to MainActivity and the
 * message entry opens MyOutVoucherActivity; both dismiss the popup before navigating.
 */
package com.example.maintainsteward.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.example.maintainsteward.MainActivity;
import com.example.maintainsteward.R;
import com.example.maintainsteward.activity.MyOutVoucherActivity;

/**
 * Menu under the title bar's right icon: back to the home screen, or my messages.
 */
public class TitleBarPopupWindow extends PopupWindow implements View.OnClickListener {
	private Activity activity;

	public TitleBarPopupWindow(Activity activity) {
		// The trailing true makes the popup focusable, so it takes touches and the back key while
		// it is shown.
		super(LayoutInflater.from(activity).inflate(R.layout.popup_title_bar, null),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		getContentView().findViewById(R.id.tv_popup_home).setOnClickListener(this);
		getContentView().findViewById(R.id.tv_popup_message).setOnClickListener(this);
		// a background lets a touch outside close the popup
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void showPopupWindow(View parent) {
		showAsDropDown(parent);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.tv_popup_home:
			Intent intent = new Intent(activity, MainActivity.class);
			// CLEAR_TOP finishes every activity above an existing MainActivity. SINGLE_TOP keeps
			// that instance and hands it the intent instead of creating a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			activity.startActivity(intent);
			break;
		case R.id.tv_popup_message:
			activity.startActivity(new Intent(activity, MyOutVoucherActivity.class));
			break;
		}
	}
}
