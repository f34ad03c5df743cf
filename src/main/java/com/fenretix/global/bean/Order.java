/*
 * One order from the list response, with id, status code and name, pay type, amount paid and its
 * goods. Only order_num has a setter, so it is the one field filled locally.
 */
package com.fenretix.global.bean;

import java.util.ArrayList;

/**
 * 订单列表中的一个订单（Gson 解析，order_num 由本地计算）
 */
public class Order {

	private String order_id = "";
	/** 1 待付款，2 已付款，10 已发货 */
	private String order_status = "";
	private String status_name = "";
	private String pay_type = "";
	private String paid_money = "";
	private ArrayList<Good> order_product_info = new ArrayList<Good>();
	/**
	 * Stays empty until setOrder_num is called, because Gson does not fill it from the order list.
	 */
	private String order_num = "";

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_status() {
		return order_status;
	}

	public String getStatus_name() {
		return status_name;
	}

	public String getPay_type() {
		return pay_type;
	}

	public String getPaid_money() {
		return paid_money;
	}

	public ArrayList<Good> getOrder_product_info() {
		return order_product_info;
	}

	public String getOrder_num() {
		return order_num;
	}

	public void setOrder_num(String order_num) {
		this.order_num = order_num;
	}
}
