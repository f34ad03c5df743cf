/*
 * Serializable shipping address with a recipient name, phone and card number, province, city and
 * district names with their codes, a detail line, the owning member id and a default flag, all
 * stored as strings with get/set pairs.
 */
package com.fenretix.global.bean;

import java.io.Serializable;

/**
 * 收货地址
 */
public class Address implements Serializable {

	/**
	 * Every field starts as "", so a getter returns empty text rather than null for any value
	 * never set.
	 */
	private String addressId = "";
	private String name = "";
	private String telephone = "";
	private String cardNO = "";
	private String province = "";
	private String city = "";
	private String district = "";
	/**
	 * The codes are stored apart from the names in province, city and district, and no setter
	 * keeps the two in step, so callers must set both.
	 */
	private String province_code = "";
	private String city_code = "";
	private String district_code = "";
	private String address_detail = "";
	private String member_id = "";
	/**
	 * Kept as a string rather than a boolean, and the code here gives it no fixed set of values.
	 */
	private String is_default = "";

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCardNO() {
		return cardNO;
	}

	public void setCardNO(String cardNO) {
		this.cardNO = cardNO;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getProvince_code() {
		return province_code;
	}

	public void setProvince_code(String province_code) {
		this.province_code = province_code;
	}

	public String getCity_code() {
		return city_code;
	}

	public void setCity_code(String city_code) {
		this.city_code = city_code;
	}

	public String getDistrict_code() {
		return district_code;
	}

	public void setDistrict_code(String district_code) {
		this.district_code = district_code;
	}

	public String getAddress_detail() {
		return address_detail;
	}

	public void setAddress_detail(String address_detail) {
		this.address_detail = address_detail;
	}

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}
}
