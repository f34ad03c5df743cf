/*
 * Holds a path and a name for one image attached to a goods return; both are set at construction
 * and can be replaced later.
 */
package com.fenretix.global.bean;

/**
 * 退货上传的图片
 */
public class ImageFile {

	private String imgPath;
	private String name;

	public ImageFile(String imgPath, String name) {
		this.imgPath = imgPath;
		this.name = name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}
}
