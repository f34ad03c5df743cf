/*
 * Home page response holding top banners, tags and hot-sale slots as lists that start empty, plus
 * bk_tag and post_time text. Because it extends QBDataModel, QBaoJsonRequest reads its code
 * directly instead of parsing the body a second time.
 */
package com.fenretix.global.model;

import com.fenretix.global.net.http.QBDataModel;

import java.util.ArrayList;

/**
 * 首页数据：顶部广告、标签、爆款
 */
public class ShouyeItem extends QBDataModel {

	private ArrayList<AdItem> topBanners = new ArrayList<AdItem>();
	private ArrayList<TagItem> tags = new ArrayList<TagItem>();
	private ArrayList<BaokuanItem> baokuanItems = new ArrayList<BaokuanItem>();
	private String bk_tag = "";
	private String post_time = "";

	public ArrayList<AdItem> getTopBanners() {
		return topBanners;
	}

	public ArrayList<TagItem> getTags() {
		return tags;
	}

	public ArrayList<BaokuanItem> getBaokuanItems() {
		return baokuanItems;
	}

	public String getBk_tag() {
		return bk_tag;
	}

	public void setBk_tag(String bk_tag) {
		this.bk_tag = bk_tag;
	}

	public String getPost_time() {
		return post_time;
	}

	public void setPost_time(String post_time) {
		this.post_time = post_time;
	}
}
