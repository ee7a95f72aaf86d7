/*
 * Fans each received broadcast out to the handlers in one static list, without inspecting the
 * intent.
 */
package com.example.maintainsteward.uitl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 网络变化广播, 通知所有监听者
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Static, so every receiver instance reads the same handlers; callers register by adding to
	 * it.
	 */
	public static ArrayList<netEventHandler> mListeners = new ArrayList<netEventHandler>();

	@Override
	public void onReceive(Context context, Intent intent) {
		for (netEventHandler handler : mListeners) {
			handler.onNetChange();
		}
	}

	public interface netEventHandler {
		void onNetChange();
	}
}
