package com.tencent.mm.sdk.modelbase;

/** Stand-in for a request to WeChat (see com.tencent.mm.sdk.openapi.WXAPIFactory). */
public abstract class BaseReq {
	public abstract int getType();
}
