/*
 * Extends the product record with a SKU-properties string, a list of image URLs and a list of
 * related products, as filled by GoodDetailRequest.
 */
package com.fenretix.global.model;

import java.util.ArrayList;

public class GoodDetailItem extends GoodsItem{
	private String   product_sku_properties="";
	/**
	 * Both lists start empty rather than null, so parsers append through the getters without
	 * creating them; the getters return the live lists, and the setters replace them.
	 */
	private ArrayList<String> product_img_list=new ArrayList<String>();
	private ArrayList<GoodDetailItem> random_product_list=new ArrayList<GoodDetailItem>();
	
	
	public String getProduct_sku_properties() {
		return product_sku_properties;
	}
	public void setProduct_sku_properties(String product_sku_properties) {
		this.product_sku_properties = product_sku_properties;
	}
	public ArrayList<String> getProduct_img_list() {
		return product_img_list;
	}
	public void setProduct_img_list(ArrayList<String> product_img_list) {
		this.product_img_list = product_img_list;
	}
	public ArrayList<GoodDetailItem> getRandom_product_list() {
		return random_product_list;
	}
	public void setRandom_product_list(ArrayList<GoodDetailItem> random_product_list) {
		this.random_product_list = random_product_list;
	}

}
