/*
 * Store found for the current location, with a code, address, name, phone, state and distance.
 * Through QBDataModel it is Serializable and also carries code and msg.
 */
package com.fenretix.global.model;

import com.fenretix.global.net.http.QBDataModel;

/**
 * 根据当前位置获取的店铺（QBDataModel 已实现 Serializable，可随广播传递）
 */
public class StoreItem extends QBDataModel {

	private String store_code = "";
	private String store_address = "";
	private String store_name = "";
	private String store_tel = "";
	/**
	 * The only int field, defaulting to 0; it has a setter but no getter.
	 */
	private int store_state;
	/**
	 * Distance is text, so parse it before comparing stores.
	 */
	private String distance = "";

	public String getStore_code() {
		return store_code;
	}

	public void setStore_code(String store_code) {
		this.store_code = store_code;
	}

	public String getStore_address() {
		return store_address;
	}

	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getStore_tel() {
		return store_tel;
	}

	public void setStore_tel(String store_tel) {
		this.store_tel = store_tel;
	}

	public void setStore_state(int store_state) {
		this.store_state = store_state;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
