/*
 * Sends every request through one static AsyncHttpClient with a ten-second timeout, building the
 * full address from GlobalConsts before delegating. The get and post overloads differ only in
 * handler type, and all resolve the URL through getRequestUrlString.
 */
package com.example.maintainsteward.uitl;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpUtil {

	public final static int PUBLIC_URL_TYPE=0;
	public final static int USER_URL_TYPE=1;
	private static AsyncHttpClient client = new AsyncHttpClient();

	static{
		// The value is in milliseconds, so 10000 is ten seconds, and it applies to every request
		// because the client is shared.
		client.setTimeout(10000);
	}

	public static void get(String url,int urlType,AsyncHttpResponseHandler res) {
		client.get(getRequestUrlString(url,urlType), res);
	}

	public static void post(String url,int urlType,RequestParams params,AsyncHttpResponseHandler res) {
		client.post(getRequestUrlString(url,urlType), params, res);
	}
	public static void get(String url,int urlType,JsonHttpResponseHandler res) {
		client.get(getRequestUrlString(url,urlType), res);
	}
	public static void post(String url,int urlType,RequestParams params,JsonHttpResponseHandler res) {
		client.post(getRequestUrlString(url,urlType), params, res);
	}
	public static void get(String url,int urlType,BinaryHttpResponseHandler bHandler) {
		client.get(getRequestUrlString(url,urlType), bHandler);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	/**
	 * Only typeid 0 selects the public path; any other value, such as USER_URL_TYPE 1, gives URL +
	 * "Merberwebservice.asmx/" + url, so "getorderlist" becomes URL +
	 * "Merberwebservice.asmx/getorderlist".
	 */
	public static String getRequestUrlString(String url,int typeid) {
		return (typeid==PUBLIC_URL_TYPE)
				?GlobalConsts.URL + GlobalConsts.URL_TY + url
				:GlobalConsts.URL + GlobalConsts.URL_CK + url;
	}
}
