/*
 * Holds a raw payment result string and, after parseResult runs, the text between "resultStatus={"
 * and the next "}"; getResultStatusCode returns "" before parsing or when the marker is absent.
 */
package com.fenretix.global.alipay;

/**
 * 支付宝支付结果，格式：resultStatus={9000};memo={...};result={...}
 */
public class Result {
	private static final String STATUS = "resultStatus={";
	private String mRaw;
	private String mResultStatus = "";

	public Result(String raw) {
		mRaw = raw;
	}

	/**
	 * 取出resultStatus大括号里的值，没有时为""
	 */
	public void parseResult() {
		int start = mRaw == null ? -1 : mRaw.indexOf(STATUS);
		if (start >= 0) {
			start += STATUS.length();
			mResultStatus = mRaw.substring(start, mRaw.indexOf("}", start));
		}
	}

	public String getResultStatusCode() {
		return mResultStatus;
	}
}
