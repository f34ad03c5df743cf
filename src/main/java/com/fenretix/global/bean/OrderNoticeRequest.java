/*
 * Maps a JSON response into a NoticeData holding the numeric code and a text string, for the
 * ParseRequest base class.
 */
package com.fenretix.global.bean;

import com.android.volley.Response;
import com.fenretix.global.net.http.ParseRequest;
import com.fenretix.global.net.http.QBDataModel;

import org.json.JSONObject;

public class OrderNoticeRequest extends ParseRequest<QBDataModel>{
	public OrderNoticeRequest(int method, String url, Class clazz, Response.Listener responseListener, Response.ErrorListener errorListener) {
		super(method, url, clazz, responseListener, errorListener);
	}

	@Override
	public QBDataModel parse(JSONObject jsonData) {
		NoticeData noticeData = new NoticeData();
		noticeData.setCode(jsonData.optInt("code"));
		// Only code and text are read; msg is not set here, and a missing text key yields an empty
		// string.
		noticeData.text=jsonData.optString("text");
		return noticeData;
	}
	
	public class NoticeData extends QBDataModel{
		
		public String text="";
		public NoticeData() {
			super();
		}
	}
}
