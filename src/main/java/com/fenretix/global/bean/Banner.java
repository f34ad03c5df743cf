/*
 * Plain holder for one cached banner: id, image and link URL, each a string with a getter and
 * setter. Unlike the response beans, fields start as null.
 */
package com.fenretix.global.bean;

/**
 * 本地缓存的广告
 */
public class Banner {

	private String banner_id;
	private String banner_img;
	private String banner_url;

	public String getBanner_id() {
		return banner_id;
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
}
