/*
 * Maps a JSON response to a ProductData with code, msg and six raw string fields, result and
 * result1 to result5, for use through the ParseRequest base class.
 */
package com.fenretix.global.bean;

import com.android.volley.Response;
import com.fenretix.global.net.http.ParseRequest;
import com.fenretix.global.net.http.QBDataModel;

import org.json.JSONObject;

public class ProductsRequest extends ParseRequest<QBDataModel>{
	public ProductsRequest(int method, String url, Class clazz, Response.Listener responseListener, Response.ErrorListener errorListener) {
		super(method, url, clazz, responseListener, errorListener);
	}

	@Override
	public QBDataModel parse(JSONObject jsonData) {
		ProductData productData = new ProductData();
		productData.setCode(jsonData.optInt("code"));
		productData.setMsg(jsonData.optString("msg"));
		// Each optString gives an empty string for a missing key, so all six result fields are
		// non-null after parse; a nested JSON value stays as serialized text.
		productData.result=jsonData.optString("result");
		productData.result1=jsonData.optString("result1");
		productData.result2=jsonData.optString("result2");
		productData.result3=jsonData.optString("result3");
		productData.result4=jsonData.optString("result4");
		productData.result5=jsonData.optString("result5");
		return productData;
	}
	
	/**
	 * Defaults of empty strings match what parse gives for absent keys.
	 */
	public class ProductData extends QBDataModel{
		public String result="";
		public String result1="";
		public String result2="";
		public String result3="";
		public String result4="";
		public String result5="";
		public ProductData() {
			super();
		}
	}
}
