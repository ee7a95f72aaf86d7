/*
 * Classifies the active network connection as a small int.
 */
package com.example.maintainsteward.uitl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

	/** 当前网络: 0 无网络, 1 WIFI, 2 移动网络 */
	public static int getNetworkState(Context context) {
		NetworkInfo info = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi returns 2, not only mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
