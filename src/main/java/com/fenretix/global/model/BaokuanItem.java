/*
 * One hot-sale time slot read by Gson. Its upper-case field names must match the JSON keys
 * exactly. It carries an id, a status, start and end dates as text, and the products on sale in
 * that slot.
 */
package com.fenretix.global.model;

import com.fenretix.global.bean.BaokuanProduct;

import java.util.ArrayList;

/**
 * 爆款活动时间段（Gson 解析，字段名即 JSON 键）
 */
public class BaokuanItem {

	private String ID = "";
	/** end / toBegin / ing */
	private String activityStatus = "";
	private String START_DATE = "";
	private String END_DATE = "";
	private ArrayList<BaokuanProduct> hotProducts = new ArrayList<BaokuanProduct>();

	public String getID() {
		return ID;
	}

	public String getActivityStatus() {
		return activityStatus;
	}

	public String getSTART_DATE() {
		return START_DATE;
	}

	public String getEND_DATE() {
		return END_DATE;
	}

	public ArrayList<BaokuanProduct> getHotProducts() {
		return hotProducts;
	}
}
