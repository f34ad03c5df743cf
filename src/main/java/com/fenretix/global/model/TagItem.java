/*
 * Home page category tag with an id, name, app icon URL and store id, all strings that start
 * empty. It does not extend QBDataModel, so it carries no code or msg; ShouyeItem holds tags in
 * its tags list.
 */
package com.fenretix.global.model;

/**
 * 首页分类标签
 */
public class TagItem {

	private String tag_id = "";
	private String tag_name = "";
	private String tag_app_icon = "";
	private String store_id = "";

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getTag_app_icon() {
		return tag_app_icon;
	}

	public void setTag_app_icon(String tag_app_icon) {
		this.tag_app_icon = tag_app_icon;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
}
