/*
 * Plain holder for one cached real-time sale entry: tag id, product name and info, product id and
 * SKU id, each a string with a getter and setter.
 */
package com.fenretix.global.bean;

/**
 * 本地缓存的实时销售信息
 */
public class BroadcastOrders {

	/**
	 * Fields start as null. The table_broadcast_sale columns match these fields, but broad_storeid
	 * has no field here.
	 */
	private String tag_id;
	private String product_name;
	private String product_info;
	private String product_id;
	private String sku_id;

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getProduct_info() {
		return product_info;
	}

	public void setProduct_info(String product_info) {
		this.product_info = product_info;
	}

	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}
}
