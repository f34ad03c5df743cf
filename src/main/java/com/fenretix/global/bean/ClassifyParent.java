/*
 * Top-level category holding id, name, image and childlist, where childlist carries all child
 * categories as one unparsed JSON string.
 */
package com.fenretix.global.bean;

/**
 * 一级分类，childlist 为子分类的 JSON 文本
 */
public class ClassifyParent {

	private String parentId;
	private String parentName;
	private String parentImg;
	/**
	 * Callers parse this text themselves to get the child categories. It stays null until set.
	 */
	private String childlist;

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public String getParentImg() {
		return parentImg;
	}

	public void setParentImg(String parentImg) {
		this.parentImg = parentImg;
	}

	public String getChildlist() {
		return childlist;
	}

	public void setChildlist(String childlist) {
		this.childlist = childlist;
	}
}
