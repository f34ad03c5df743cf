/*
 * Maps a JSON response into an OrderData with code, msg, result and data, the last two kept as raw
 * strings.
 */
package com.fenretix.global.bean;

import com.android.volley.Response;
import com.fenretix.global.net.http.ParseRequest;
import com.fenretix.global.net.http.QBDataModel;

import org.json.JSONObject;

public class OrderRequest extends ParseRequest<QBDataModel>{
	public OrderRequest(int method, String url, Class clazz, Response.Listener responseListener, Response.ErrorListener errorListener) {
		super(method, url, clazz, responseListener, errorListener);
	}

	@Override
	public QBDataModel parse(JSONObject jsonData) {
		OrderData orderData = new OrderData();
		// Code is parsed from its string form, so "200" becomes 200, but a missing or non-numeric
		// code (optString gives "") throws NumberFormatException from parse.
		orderData.code=Integer.valueOf(jsonData.optString("code"));
		orderData.msg=jsonData.optString("msg");
		orderData.result=jsonData.optString("result");
		orderData.data=jsonData.optString("data");
		return orderData;
	}
	
	public class OrderData extends QBDataModel{
		public String result="";
		public String data="";
		public OrderData() {
			super();
		}
	}
}
