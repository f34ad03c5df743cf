/*
 * Maps a JSON response into a LogisticsData holding code, msg and the result field as raw text;
 * parse itself does not use the clazz argument passed to the constructor.
 */
package com.fenretix.global.bean;

import com.android.volley.Response;
import com.fenretix.global.net.http.ParseRequest;
import com.fenretix.global.net.http.QBDataModel;

import org.json.JSONObject;

public class LogisticsRequest extends ParseRequest<QBDataModel>{
	public LogisticsRequest(int method, String url, Class clazz, Response.Listener responseListener, Response.ErrorListener errorListener) {
		super(method, url, clazz, responseListener, errorListener);
	}

	@Override
	public QBDataModel parse(JSONObject jsonData) {
		LogisticsData logisticsData = new LogisticsData();
		logisticsData.setCode(jsonData.optInt("code"));
		logisticsData.setMsg(jsonData.optString("msg"));
		logisticsData.result = jsonData.optString("result");
		return logisticsData;
	}
	
	/**
	 * Inner, not static, so instances can only be made through a LogisticsRequest, as parse does.
	 */
	public class LogisticsData extends QBDataModel{
		
		public String result="";
		public LogisticsData() {
			super();
		}
	}
}
