package com.tencent.mm.sdk.constants;

/** Stand-in for WeChat's request type codes (see com.tencent.mm.sdk.openapi.WXAPIFactory). */
public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
