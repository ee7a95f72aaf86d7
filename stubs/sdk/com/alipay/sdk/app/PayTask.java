package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's SDK: billing, and there is no Alipay here, so every payment comes back
 * as cancelled by the user (6001) and nothing is paid; 9000 (paid) never comes.
 */
public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
