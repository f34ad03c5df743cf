/*
 * Product record used in two roles: as a single product, and through dataList as the wrapper
 * GoodListRequest returns, with the response code and message that come from QBDataModel. Every
 * field is a string, prices and sales counts included, so callers must parse numbers themselves.
 * Most fields start as an empty string so getters are non-null, while product_type and
 * trade_type_name start null. The request parsers fill fields through the setters, mapping
 * differently named JSON keys onto them.
 */
package com.fenretix.global.model;

import com.fenretix.global.net.http.QBDataModel;

import java.util.ArrayList;

public class GoodsItem  extends QBDataModel{
	/**
	 * Filled from product_code in detail results and product_code1 in list and related entries,
	 * never from a product_id key.
	 */
	private String   product_id="";
	private String   prouct_name="";
	private String   product_intro="";
	private String   price="";
	/**
	 * Public and without an initializer, so it is null until set, unlike the private fields.
	 */
	public String product_type;
	private String   product_img="";
	/**
	 * Filled from product_from in detail results and from product_place1 in list and related
	 * entries.
	 */
	private String   product_from="";
	private String   product_detail="";
	private String   product_supplier="";
	/**
	 * Filled from product_sale_num_all or product_sale_all_num1; product_sale_num below is set
	 * only from a detail result.
	 */
	private String   product_sale_num_all="";
	private String   product_sale_num="";
	private String   product_click_num="";
	private String   product_sign="";
	private String   trade_type="";
	private String   sku_id="";
	/**
	 * Kept as text exactly as the server sent it, like price.
	 */
	private String   market_price="";
	private String   deliver_info="";
	private String   customs_intro="";
	private String   authorize_intro="";
	private String   product_class_id="";
	private String   store_id="";
	/**
	 * Set only by GoodListRequest from store_name1; detail parsing leaves it empty.
	 */
	private String   store_name1="";
	public String getStore_name1() {
		return store_name1;
	}
	public void setStore_name1(String store_name1) {
		this.store_name1 = store_name1;
	}
	/**
	 * Set only by GoodListRequest from tag_id; detail parsing leaves it empty.
	 */
	private String   tag_id="";
	
	public String getTag_id() {
		return tag_id;
	}
	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}
	
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getProduct_class_id() {
		return product_class_id;
	}
	public void setProduct_class_id(String product_class_id) {
		this.product_class_id = product_class_id;
	}
	/**
	 * Public and null by default like product_type; all the shown parsers set both from same-named
	 * JSON keys.
	 */
	public String trade_type_name;
	
	/**
	 * Starts empty so GoodListRequest can append through getDataList. Items created for the list
	 * keep their own empty dataList.
	 */
	private ArrayList<GoodsItem> dataList=new ArrayList<GoodsItem>();
	

	/**
	 * Returns the live list, so a caller's changes show up in this item; setDataList replaces it
	 * wholesale.
	 */
	public ArrayList<GoodsItem> getDataList() {
		return dataList;
	}
	public void setDataList(ArrayList<GoodsItem> dataList) {
		this.dataList = dataList;
	}
	
	
	public String getProduct_id() {
		return product_id;
	}
	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}
	public String getProuct_name() {
		return prouct_name;
	}
	public void setProuct_name(String prouct_name) {
		this.prouct_name = prouct_name;
	}
	public String getProduct_intro() {
		return product_intro;
	}
	public void setProduct_intro(String product_intro) {
		this.product_intro = product_intro;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getProduct_img() {
		return product_img;
	}
	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}
	public String getProduct_from() {
		return product_from;
	}
	public void setProduct_from(String product_from) {
		this.product_from = product_from;
	}
	public String getProduct_detail() {
		return product_detail;
	}
	public void setProduct_detail(String product_detail) {
		this.product_detail = product_detail;
	}
	public String getProduct_supplier() {
		return product_supplier;
	}
	public void setProduct_supplier(String product_supplier) {
		this.product_supplier = product_supplier;
	}
	public String getProduct_sale_num_all() {
		return product_sale_num_all;
	}
	public void setProduct_sale_num_all(String product_sale_num_all) {
		this.product_sale_num_all = product_sale_num_all;
	}
	public String getProduct_sale_num() {
		return product_sale_num;
	}
	public void setProduct_sale_num(String product_sale_num) {
		this.product_sale_num = product_sale_num;
	}
	public String getProduct_click_num() {
		return product_click_num;
	}
	public void setProduct_click_num(String product_click_num) {
		this.product_click_num = product_click_num;
	}
	public String getProduct_sign() {
		return product_sign;
	}
	public void setProduct_sign(String product_sign) {
		this.product_sign = product_sign;
	}
	public String getTrade_type() {
		return trade_type;
	}
	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}
	public String getSku_id() {
		return sku_id;
	}
	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getDeliver_info() {
		return deliver_info;
	}
	public void setDeliver_info(String deliver_info) {
		this.deliver_info = deliver_info;
	}
	public String getCustoms_intro() {
		return customs_intro;
	}
	public void setCustoms_intro(String customs_intro) {
		this.customs_intro = customs_intro;
	}
	public String getAuthorize_intro() {
		return authorize_intro;
	}
	public void setAuthorize_intro(String authorize_intro) {
		this.authorize_intro = authorize_intro;
	}

	public String getProduct_type() {
		return product_type;
	}
	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}
	public String getTrade_type_name() {
		return trade_type_name;
	}
	public void setTrade_type_name(String trade_type_name) {
		this.trade_type_name = trade_type_name;
	}
	
	
}
