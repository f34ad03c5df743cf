/*
 * Serializable product line in an order, read-only once Gson fills it: SKU, name, image, price,
 * quantity and return status, all strings that start empty.
 */
package com.fenretix.global.bean;

import java.io.Serializable;

/**
 * 订单中的商品（Gson 解析）
 */
public class Good implements Serializable {

	private String sku_id = "";
	private String product_name = "";
	private String product_img = "";
	/**
	 * Price and quantity are text, so parse them before doing arithmetic.
	 */
	private String price = "";
	private String product_num = "";
	/** 退货状态：待处理、已同意、已驳回 */
	private String proStatus = "";

	public String getSku_id() {
		return sku_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getProduct_img() {
		return product_img;
	}

	public String getPrice() {
		return price;
	}

	public String getProduct_num() {
		return product_num;
	}

	public String getProStatus() {
		return proStatus;
	}
}
