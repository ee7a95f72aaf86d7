package com.tencent.mm.sdk.modelbase;

/** Stand-in for WeChat's answer (see com.tencent.mm.sdk.openapi.WXAPIFactory): errCode 0 ok, -1 error, -2 cancelled. */
public abstract class BaseResp {
	public int errCode;
	public String errStr;

	public abstract int getType();
}
