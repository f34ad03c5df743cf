/*
 * Read-only WeChat Pay parameters parsed from the server: app and partner ids, prepay id, nonce,
 * timestamp, package value and signature. The timestamp is kept as a string, and any missing field
 * is null.
 */
package com.fenretix.global.bean;

/**
 * 微信支付参数（Gson 解析服务器返回的 pNo）
 */
public class WxBaseInfo {

	private String appId;
	private String partnerId;
	private String prepayId;
	private String nonceStr;
	private String timestamp;
	private String packageValue;
	private String sign;

	public String getAppId() {
		return appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public String getSign() {
		return sign;
	}
}
