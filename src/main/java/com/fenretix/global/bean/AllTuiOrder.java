/*
 * Wrapper whose rows list holds TuiOrder entries and starts as an empty list.
 */
package com.fenretix.global.bean;

import java.util.ArrayList;

/**
 * 退款/退货列表（Gson 解析）
 */
public class AllTuiOrder {

	private ArrayList<TuiOrder> rows = new ArrayList<TuiOrder>();

	public ArrayList<TuiOrder> getRows() {
		return rows;
	}
}
