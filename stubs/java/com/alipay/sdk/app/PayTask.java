/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which no registry serves.
 * No payment is ever made: pay() answers with Alipay's "user cancelled" result (status 6001).
 * Only test code may replace {@link #result} with a paid answer (status 9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** What pay() answers. Main code never changes it. */
	public static String result = "resultStatus={6001};memo={用户取消};result={}";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return result;
	}
}
