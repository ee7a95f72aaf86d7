/*
 * Small app-wide helpers for toasts and the login check.
 */
package com.example.maintainsteward.uitl;

import android.content.Context;
import android.widget.Toast;

import com.example.maintainsteward.MyApplication;

public class AppUtils {

	/** 提示信息 */
	public static void showInfo(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 是否已登录(保存有用户编号) */
	public static boolean orUserInfo(Context context) {
		// -1 is the default for a missing key, so any saved id, even 0, counts as logged in.
		return MyApplication.editor.getInt(GlobalConsts.USER_ID, -1) != -1;
	}
}
