/*
 * Express tracking number for an order, read by Gson; empty when absent.
 */
package com.fenretix.global.bean;

/**
 * 订单快递信息（Gson 解析）
 */
public class Express {

	private String express_num = "";

	public String getExpress_num() {
		return express_num;
	}
}
