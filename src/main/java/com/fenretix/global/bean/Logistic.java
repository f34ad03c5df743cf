/*
 * One serializable tracking step: a description and its time, both text that start empty.
 */
package com.fenretix.global.bean;

import java.io.Serializable;

/**
 * 物流跟踪的一步
 */
public class Logistic implements Serializable {

	private String context = "";
	private String ftime = "";

	public String getContext() {
		return context;
	}

	public String getFtime() {
		return ftime;
	}
}
