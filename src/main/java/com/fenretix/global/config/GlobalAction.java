/*
 * Groups app-wide action types; PayType lists the two supported payment methods.
 */
package com.fenretix.global.config;

public class GlobalAction {

	// 支付方式，name()作为pay_type发给服务器
	public enum PayType {
		ALIPAY, WXPAY
	}
}
