/*
 * Brand banner at the bottom of the home page. It serves both as the response, through dataList
 * and the inherited code and msg, and as each entry in that list. Entries carry an id, image, link
 * URL and link_position; banner_id has a setter but no getter.
 */
package com.fenretix.global.model;

import com.fenretix.global.net.http.QBDataModel;

import java.util.ArrayList;

/**
 * 首页底部品牌广告，既是返回数据也是列表项
 */
public class BannerItem extends QBDataModel {

	private ArrayList<BannerItem> dataList = new ArrayList<BannerItem>();
	private String banner_id = "";
	private String banner_img = "";
	private String banner_url = "";
	private String link_position = "";

	public ArrayList<BannerItem> getDataList() {
		return dataList;
	}

	public void setBanner_id(String banner_id) {
		this.banner_id = banner_id;
	}

	public String getBanner_img() {
		return banner_img;
	}

	public void setBanner_img(String banner_img) {
		this.banner_img = banner_img;
	}

	public String getBanner_url() {
		return banner_url;
	}

	public void setBanner_url(String banner_url) {
		this.banner_url = banner_url;
	}

	public String getLink_position() {
		return link_position;
	}

	public void setLink_position(String link_position) {
		this.link_position = link_position;
	}
}
