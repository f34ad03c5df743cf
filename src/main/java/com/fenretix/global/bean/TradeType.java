/*
 * Shipping-method group in the cart: an id and a display name, both strings that start as null,
 * each with a getter and setter.
 */
package com.fenretix.global.bean;

/**
 * 购物车中的发货方式分组
 */
public class TradeType {

	private String tradeTypeId;
	private String tradeTypeName;

	public String getTradeTypeId() {
		return tradeTypeId;
	}

	public void setTradeTypeId(String tradeTypeId) {
		this.tradeTypeId = tradeTypeId;
	}

	public String getTradeTypeName() {
		return tradeTypeName;
	}

	public void setTradeTypeName(String tradeTypeName) {
		this.tradeTypeName = tradeTypeName;
	}
}
