/*
 * Cached tag with id, name and screen icon. tag_name is public so it can be read directly, and the
 * icon has a setter but no getter.
 */
package com.fenretix.global.bean;

/**
 * 本地缓存的标签（DataService 直接读取 tag_name 字段）
 */
public class Tag {

	private String tag_id;
	public String tag_name;
	private String tag_screen_icon;

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public void setTag_screen_icon(String tag_screen_icon) {
		this.tag_screen_icon = tag_screen_icon;
	}
}
