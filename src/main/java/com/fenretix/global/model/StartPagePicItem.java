/*
 * Start page ad response whose data list holds entries of this same type, each with an image URL
 * and a display window.
 */
package com.fenretix.global.model;

import com.fenretix.global.net.http.QBDataModel;

import java.util.ArrayList;

/**
 * 启动页广告图片，startTime、endTime 为毫秒时间
 */
public class StartPagePicItem extends QBDataModel {

	/**
	 * Unlike the other fields, data has no default, so it is null when the response lacks it.
	 */
	private ArrayList<StartPagePicItem> data;
	private String picUrl = "";
	private long startTime;
	private long endTime;

	public ArrayList<StartPagePicItem> getData() {
		return data;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** 当前时间是否在该图片的展示时间段内 */
	public boolean isInThis(long time) {
		// Both bounds are inclusive: with start 1000 and end 2000, times 1000 and 2000 match and
		// 2001 does not.
		return time >= startTime && time <= endTime;
	}
}
