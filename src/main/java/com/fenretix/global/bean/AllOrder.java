/*
 * Wrapper whose data list holds the orders and starts as an empty list.
 */
package com.fenretix.global.bean;

import java.util.ArrayList;

/**
 * 订单列表（Gson 解析）
 */
public class AllOrder {

	private ArrayList<Order> data = new ArrayList<Order>();

	public ArrayList<Order> getData() {
		return data;
	}
}
