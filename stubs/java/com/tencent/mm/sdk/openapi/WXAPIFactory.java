/*
 * Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory) and for the
 * WeChat app behind it, which no registry serves. No payment is ever made: a pay request is
 * refused and answered the way the app's screens hear a WeChat result, with the local broadcast
 * "com.fenretix.global.weixin_pay_fail".
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(PayReq req) {
				LocalBroadcastManager.getInstance(context).sendBroadcast(
						new Intent("com.fenretix.global.weixin_pay_fail"));
				return false;
			}
		};
	}
}
