/*
 * Stand-in for the WeChat SDK's API interface (com.tencent.mm.sdk.openapi.IWXAPI), which no
 * registry serves: only the calls the app makes.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(PayReq req);
}
