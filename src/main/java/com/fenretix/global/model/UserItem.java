/*
 * Logged-in user. member_id and memberPoints have only getters, while name and password also have
 * setters. Points are kept as text, and every field starts empty.
 */
package com.fenretix.global.model;

import com.fenretix.global.net.http.QBDataModel;

/**
 * 登录用户。member_id、memberPoints 来自服务器；name、password 只保存在本地。
 */
public class UserItem extends QBDataModel {

	private String member_id = "";
	private String memberPoints = "";
	private String name = "";
	private String password = "";

	public String getMember_id() {
		return member_id;
	}

	public String getMemberPoints() {
		return memberPoints;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
