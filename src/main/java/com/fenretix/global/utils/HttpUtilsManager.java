package com.fenretix.global.utils;

import com.lidroid.xutils.HttpUtils_2;

public class HttpUtilsManager {

	public static HttpUtils_2 httpUtils;

	/**
	 * Built once on first use: 15 s socket and connect timeouts, one retry, 10 request threads,
	 * and a default cache expiry of 0.
	 */
	public static HttpUtils_2 getInstance(){
		if(httpUtils == null){
			httpUtils = new HttpUtils_2();
			httpUtils.configSoTimeout(15 * 1000);
			httpUtils.configTimeout(15 * 1000);
			httpUtils.configRequestRetryCount(1);
			httpUtils.configRequestThreadPoolSize(10);
			httpUtils.configDefaultHttpCacheExpiry(0L);
		}
		return httpUtils;
	}
}
