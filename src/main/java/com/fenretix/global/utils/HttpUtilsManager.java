/*
 * Lazily builds one shared xUtils HttpUtils with 15-second socket and connect timeouts, one retry,
 * ten request threads and a zero default cache expiry, and returns it to every getInstance caller.
 */
package com.fenretix.global.utils;

import com.lidroid.xutils.HttpUtils;

public class HttpUtilsManager {

	public static HttpUtils httpUtils;

	public static HttpUtils getInstance(){
		if(httpUtils == null){
			httpUtils = new HttpUtils();
			httpUtils.configSoTimeout(15 * 1000);
			httpUtils.configTimeout(15 * 1000);
			httpUtils.configRequestRetryCount(1);
			httpUtils.configRequestThreadPoolSize(10);
			httpUtils.configDefaultHttpCacheExpiry(0L);
		}
		return httpUtils;
	}
}
