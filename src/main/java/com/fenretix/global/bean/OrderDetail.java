/*
 * Holds one order's details as plain public fields with a getter and setter per field: buyer
 * contact and address, money amounts, payment, status, store and terminal data, the express object
 * and the list of goods. Every value except express and product_list is a String, so callers must
 * parse amounts and flags before any arithmetic or comparison. Nothing is initialised, so each
 * field reads null until set, and the accessors neither validate nor copy.
 */
package com.fenretix.global.bean;

import java.util.ArrayList;

public class OrderDetail {

	/**
	 * Express object for the order; it is set directly or through setExpress with no null check,
	 * so readers must handle null.
	 */
	public Express express;
	/**
	 * Amount kept as text like the other money fields; a value such as "12.50" needs parsing
	 * before use, and null means it was never set.
	 */
	public String bonus_money;
	/** 买家地址 **/
	public String buyer_addr;
	/** 买家区域 **/
	public String buyer_area;
	/** 买家城市 **/
	public String buyer_city;
	/** 买家UID **/
	public String buyer_id;
	/** 买家姓名 **/
	public String buyer_name;
	/** 买家身份证号 **/
	public String id_card;
	/** 买家省份 **/
	public String buyer_province;
	/** 买家电话 **/
	public String buyer_tel;
	/** 买家类型 **/
	public String buyer_type;
	/** 佣金 **/
	public String commission_money;
	/** 配送方式 **/
	public String deliver_type;
	/** 错误信息 **/
	public String errMsg;
	/** 错误状态 **/
	public String errStatus;
	/**
	 * Discount amount as text, stored next to fav_taxation_money with no link between them;
	 * setting one does not change the other.
	 */
	public String fav_money;
	/** 优惠完税价 **/
	public String fav_taxation_money;
	/** 运费 **/
	public String freight_money;
	/**
	 * Goods amount as text; no code here ties it to order_price, total_money or the product_list
	 * entries, so each must be set on its own.
	 */
	public String goods_money;
	/** 订单是否打印 **/
	public String is_print;
	/** 订单子店铺id **/
	public String member_store_id;

	/** 订单号 **/
	public String order_id;
	/** 订单价格 **/
	public String order_price;
	/** 订单状态 **/
	public String order_status;
	/** 订单状态名字 **/
	public String order_status_name;
	/**
	 * Order type kept as an opaque string; no values are checked here.
	 */
	public String order_type;

	/**
	 * Paid amount as text, independent of total_money; nothing here compares the two.
	 */
	public String paid_money;
	/** 支付日期 **/
	public String pay_date;
	/**
	 * pay_type and pay_type_name are separate fields, so they can disagree unless whoever fills
	 * the object sets both.
	 */
	public String pay_type;
	public String pay_type_name;
	/**
	 * List of Good entries; null until set, and getProduct_list returns this same list, so changes
	 * made through the getter alter this order.
	 */
	public ArrayList<Good> product_list;
	/**
	 * store_id and store_name are set independently; neither is derived from the other.
	 */
	public String store_id;

	public String store_name;

	/** 完税价 **/
	public String taxation_money;
	/**
	 * A phone field separate from buyer_tel; the two are never synced here.
	 */
	public String tel;

	/**
	 * terminal_num and terminal_type are opaque strings stored as given.
	 */
	public String terminal_num;
	public String terminal_type;
	public String total_money;
	/**
	 * add_date is a plain string, so no date format is enforced and any sorting by it is textual.
	 */
	public String add_date;
	

	/**
	 * Separate from buyer_addr and its province, city and area parts; setAddress does not rebuild
	 * or touch those fields.
	 */
	public String address;
	
	public String getAdd_date() {
		return add_date;
	}

	public void setAdd_date(String add_date) {
		this.add_date = add_date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBonus_money() {
		return bonus_money;
	}

	public void setBonus_money(String bonus_money) {
		this.bonus_money = bonus_money;
	}

	public String getBuyer_addr() {
		return buyer_addr;
	}

	public void setBuyer_addr(String buyer_addr) {
		this.buyer_addr = buyer_addr;
	}

	public String getBuyer_area() {
		return buyer_area;
	}

	public void setBuyer_area(String buyer_area) {
		this.buyer_area = buyer_area;
	}

	public String getBuyer_city() {
		return buyer_city;
	}

	public void setBuyer_city(String buyer_city) {
		this.buyer_city = buyer_city;
	}

	public String getBuyer_id() {
		return buyer_id;
	}

	public void setBuyer_id(String buyer_id) {
		this.buyer_id = buyer_id;
	}

	public String getBuyer_name() {
		return buyer_name;
	}

	public void setBuyer_name(String buyer_name) {
		this.buyer_name = buyer_name;
	}

	public String getBuyer_province() {
		return buyer_province;
	}

	public void setBuyer_province(String buyer_province) {
		this.buyer_province = buyer_province;
	}

	public String getBuyer_tel() {
		return buyer_tel;
	}

	public void setBuyer_tel(String buyer_tel) {
		this.buyer_tel = buyer_tel;
	}

	public String getBuyer_type() {
		return buyer_type;
	}

	public void setBuyer_type(String buyer_type) {
		this.buyer_type = buyer_type;
	}

	public String getCommission_money() {
		return commission_money;
	}

	public void setCommission_money(String commission_money) {
		this.commission_money = commission_money;
	}

	public String getDeliver_type() {
		return deliver_type;
	}

	public void setDeliver_type(String deliver_type) {
		this.deliver_type = deliver_type;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public String getErrStatus() {
		return errStatus;
	}

	public void setErrStatus(String errStatus) {
		this.errStatus = errStatus;
	}

	public String getFav_money() {
		return fav_money;
	}

	public void setFav_money(String fav_money) {
		this.fav_money = fav_money;
	}

	public String getFav_taxation_money() {
		return fav_taxation_money;
	}

	public void setFav_taxation_money(String fav_taxation_money) {
		this.fav_taxation_money = fav_taxation_money;
	}

	public String getFreight_money() {
		return freight_money;
	}

	public void setFreight_money(String freight_money) {
		this.freight_money = freight_money;
	}

	public String getGoods_money() {
		return goods_money;
	}

	public void setGoods_money(String goods_money) {
		this.goods_money = goods_money;
	}

	public String getId_card() {
		return id_card;
	}

	public void setId_card(String id_card) {
		this.id_card = id_card;
	}

	public String getIs_print() {
		return is_print;
	}

	public void setIs_print(String is_print) {
		this.is_print = is_print;
	}

	public String getMember_store_id() {
		return member_store_id;
	}

	public void setMember_store_id(String member_store_id) {
		this.member_store_id = member_store_id;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_price() {
		return order_price;
	}

	public void setOrder_price(String order_price) {
		this.order_price = order_price;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_status_name() {
		return order_status_name;
	}

	public void setOrder_status_name(String order_status_name) {
		this.order_status_name = order_status_name;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getPaid_money() {
		return paid_money;
	}

	public void setPaid_money(String paid_money) {
		this.paid_money = paid_money;
	}

	public String getPay_date() {
		return pay_date;
	}

	public void setPay_date(String pay_date) {
		this.pay_date = pay_date;
	}

	public String getPay_type() {
		return pay_type;
	}

	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	public String getPay_type_name() {
		return pay_type_name;
	}

	public void setPay_type_name(String pay_type_name) {
		this.pay_type_name = pay_type_name;
	}

	/**
	 * Returns the stored list itself, possibly null, not a copy.
	 */
	public ArrayList<Good> getProduct_list() {
		return product_list;
	}

	public void setProduct_list(ArrayList<Good> product_list) {
		this.product_list = product_list;
	}

	public String getStore_id() {
		return store_id;
	}

	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public String getTaxation_money() {
		return taxation_money;
	}

	public void setTaxation_money(String taxation_money) {
		this.taxation_money = taxation_money;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getTerminal_num() {
		return terminal_num;
	}

	public void setTerminal_num(String terminal_num) {
		this.terminal_num = terminal_num;
	}

	public String getTerminal_type() {
		return terminal_type;
	}

	public void setTerminal_type(String terminal_type) {
		this.terminal_type = terminal_type;
	}
	
	

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	/**
	 * The express accessors sit last but behave like the others: a direct read and write of the
	 * public field.
	 */
	public Express getExpress() {
		return express;
	}

	public void setExpress(Express express) {
		this.express = express;
	}

}
