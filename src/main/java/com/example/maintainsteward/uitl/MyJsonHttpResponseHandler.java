/*
 * Base handler for JSON requests. Both loopj failure callbacks show a toast through the stored
 * context, and success handling is left to subclasses.
 */
package com.example.maintainsteward.uitl;

import android.content.Context;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 请求失败时提示用户
 */
public class MyJsonHttpResponseHandler extends JsonHttpResponseHandler {

	protected Context context;

	public MyJsonHttpResponseHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		AppUtils.showInfo(context, "连接服务器失败");
	}

	/**
	 * Used when the failure body arrives as text instead of parsed JSON.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		AppUtils.showInfo(context, "网络请求失败");
	}
}
