/*
 * Receives the result of a WeChat pay request: onCreate builds the SDK handle with the app id and
 * lets it parse the launching intent, onNewIntent repeats that for a later intent, and onResp
 * forwards the error code to the static handler before closing the screen.
 */
package com.example.maintainsteward.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.example.maintainsteward.uitl.GlobalConsts;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把结果交给支付页设置的 handler（0 成功，-1 错误，-2 取消）。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	public static Handler handler;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, GlobalConsts.Wx_appid);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses are forwarded, and only if some screen has set the handler; the error
		// code becomes the message's what value.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && handler != null) {
			handler.sendEmptyMessage(resp.errCode);
		}
		finish();
	}
}
