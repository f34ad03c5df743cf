/*
 * Holds two products side by side in one object, each as a group of String fields with suffix 1 or
 * 2, plus a class id for the first product only. The getters and setters read and write the public
 * fields without any checks.
 */
package com.fenretix.global.bean;

public class ProductBase {

	/**
	 * The first product's group: sku, price, code, name, image, intro and sign all end in 1, and
	 * nothing ties them to the second group.
	 */
	public String sku_id1;
	public String product_price1;
	public String product_code1;
	public String prouct_name1;
	public String product_img1;
	public String product_intro1;
	/** 标识 **/
	public String product_sign1;

	/**
	 * The second product's group mirrors the first; any field never set stays null.
	 */
	public String sku_id2;
	public String product_price2;
	public String product_code2;
	public String prouct_name2;
	public String product_img2;
	public String product_intro2;
	public String product_sign2;
	/**
	 * Only the first product has a class id; there is no product_class_id2, so code handling the
	 * second product cannot read one.
	 */
	public String product_class_id1;
	
	/**
	 * The accessors keep the prouct spelling of the name fields and the numeric suffix, so
	 * getProuct_name2 reads prouct_name2.
	 */
	public String getProduct_code1() {
		return product_code1;
	}

	public void setProduct_code1(String product_code1) {
		this.product_code1 = product_code1;
	}

	public String getProuct_name1() {
		return prouct_name1;
	}

	public void setProuct_name1(String prouct_name1) {
		this.prouct_name1 = prouct_name1;
	}

	public String getProduct_price1() {
		return product_price1;
	}

	public void setProduct_price1(String product_price1) {
		this.product_price1 = product_price1;
	}

	public String getProduct_img1() {
		return product_img1;
	}

	public void setProduct_img1(String product_img1) {
		this.product_img1 = product_img1;
	}

	public String getProduct_code2() {
		return product_code2;
	}

	public void setProduct_code2(String product_code2) {
		this.product_code2 = product_code2;
	}

	public String getProuct_name2() {
		return prouct_name2;
	}

	public void setProuct_name2(String prouct_name2) {
		this.prouct_name2 = prouct_name2;
	}

	public String getProduct_price2() {
		return product_price2;
	}

	public void setProduct_price2(String product_price2) {
		this.product_price2 = product_price2;
	}

	public String getProduct_img2() {
		return product_img2;
	}

	public void setProduct_img2(String product_img2) {
		this.product_img2 = product_img2;
	}

	public String getSku_id1() {
		return sku_id1;
	}

	public void setSku_id1(String sku_id1) {
		this.sku_id1 = sku_id1;
	}

	public String getSku_id2() {
		return sku_id2;
	}

	public void setSku_id2(String sku_id2) {
		this.sku_id2 = sku_id2;
	}

	public String getProduct_intro1() {
		return product_intro1;
	}

	public void setProduct_intro1(String product_intro1) {
		this.product_intro1 = product_intro1;
	}

	public String getProduct_intro2() {
		return product_intro2;
	}

	public void setProduct_intro2(String product_intro2) {
		this.product_intro2 = product_intro2;
	}

	public String getProduct_sign1() {
		return product_sign1;
	}

	public void setProduct_sign1(String product_sign1) {
		this.product_sign1 = product_sign1;
	}

	public String getProduct_sign2() {
		return product_sign2;
	}

	public void setProduct_sign2(String product_sign2) {
		this.product_sign2 = product_sign2;
	}

	/**
	 * Returns the class id set for product 1, or null.
	 */
	public String getProduct_class_id1() {
		return product_class_id1;
	}

	public void setProduct_class_id1(String product_class_id1) {
		this.product_class_id1 = product_class_id1;
	}



}
