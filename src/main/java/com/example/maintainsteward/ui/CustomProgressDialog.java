/*
 * createDialog builds the dialog with no title bar and the dialog_progress layout. setMessage
 * writes into that layout's text view and returns the dialog for chaining.
 */
package com.example.maintainsteward.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.example.maintainsteward.R;

/**
 * Waiting dialog: a spinner with a message line. Built with createDialog.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// Window features must be requested before the content view is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_progress);
		return dialog;
	}

	/**
	 * Works only on a dialog made by createDialog, because the text view comes from the layout set
	 * there.
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		((TextView) findViewById(R.id.tv_loading_msg)).setText(strMessage);
		return this;
	}
}
