package com.hyphenate;

/** Stand-in for Hyphenate's result callback (see com.hyphenate.chat.EMClient). */
public interface EMCallBack {
	void onSuccess();

	void onError(int code, String error);

	void onProgress(int progress, String status);
}
