/*
 * Holds one record as public Strings with plain getters and setters: a creation time, the ids of
 * the order, parent order, product and operator, the product image and name, a reason text, a
 * status and its name, a type and a user type.
 */
package com.fenretix.global.bean;

public class TuiOrder {

	/** 建立时间 **/
	public String cREATE_TIME;
	/** ID **/
	public String iD;
	/** 操作人ID **/
	public String oPER_UID;
	/** 订单ID **/
	public String oRDER_ID;
	/** 父订单ID **/
	public String pARENT_ORDER_ID;
	/** 产品ID **/
	public String pRODUCT_ID;
	/** 产品图片 **/
	public String pRODUCT_IMG;
	/** 产品名字 **/
	public String pRODUCT_NAME;
	/** 退货理由 **/
	public String rETURN_INTRO;
	/** 状态 **/
	public String sTATUS;
	/** 状态名字 **/
	public String statusName;
	/** 类型 **/
	public String tYPE;
	/** 用户类型 **/
	public String uID_TYPE;

	/**
	 * The constructor sets nothing, so every field stays null until its setter runs or the public
	 * field is assigned.
	 */
	public TuiOrder() {
		super();
	}

	/**
	 * Accessor names follow each field's odd casing, such as getcREATE_TIME for cREATE_TIME, so
	 * renaming either side means renaming the other to keep the pair in step.
	 */
	public String getcREATE_TIME() {
		return cREATE_TIME;
	}

	public void setcREATE_TIME(String cREATE_TIME) {
		this.cREATE_TIME = cREATE_TIME;
	}

	public String getiD() {
		return iD;
	}

	public void setiD(String iD) {
		this.iD = iD;
	}

	public String getoPER_UID() {
		return oPER_UID;
	}

	public void setoPER_UID(String oPER_UID) {
		this.oPER_UID = oPER_UID;
	}

	public String getoRDER_ID() {
		return oRDER_ID;
	}

	public void setoRDER_ID(String oRDER_ID) {
		this.oRDER_ID = oRDER_ID;
	}

	public String getpARENT_ORDER_ID() {
		return pARENT_ORDER_ID;
	}

	public void setpARENT_ORDER_ID(String pARENT_ORDER_ID) {
		this.pARENT_ORDER_ID = pARENT_ORDER_ID;
	}

	public String getpRODUCT_ID() {
		return pRODUCT_ID;
	}

	public void setpRODUCT_ID(String pRODUCT_ID) {
		this.pRODUCT_ID = pRODUCT_ID;
	}

	public String getpRODUCT_IMG() {
		return pRODUCT_IMG;
	}

	public void setpRODUCT_IMG(String pRODUCT_IMG) {
		this.pRODUCT_IMG = pRODUCT_IMG;
	}

	public String getpRODUCT_NAME() {
		return pRODUCT_NAME;
	}

	public void setpRODUCT_NAME(String pRODUCT_NAME) {
		this.pRODUCT_NAME = pRODUCT_NAME;
	}

	public String getsTATUS() {
		return sTATUS;
	}

	public void setsTATUS(String sTATUS) {
		this.sTATUS = sTATUS;
	}

	/**
	 * statusName is camelCase unlike the other fields, which gives getStatusName; it is stored
	 * apart from sTATUS and never derived from it.
	 */
	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String gettYPE() {
		return tYPE;
	}

	public void settYPE(String tYPE) {
		this.tYPE = tYPE;
	}

	public String getuID_TYPE() {
		return uID_TYPE;
	}

	public void setuID_TYPE(String uID_TYPE) {
		this.uID_TYPE = uID_TYPE;
	}

	/**
	 * rETURN_INTRO is read and written as is, with no length or empty check.
	 */
	public String getrETURN_INTRO() {
		return rETURN_INTRO;
	}

	public void setrETURN_INTRO(String rETURN_INTRO) {
		this.rETURN_INTRO = rETURN_INTRO;
	}

	

	
	
}
