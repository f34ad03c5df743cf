/*
 * Maps a JSON response into a HelpData carrying the code, the message and the result field kept as
 * an unparsed string, via the ParseRequest base class.
 */
package com.fenretix.global.bean;

import com.android.volley.Response;
import com.fenretix.global.net.http.ParseRequest;
import com.fenretix.global.net.http.QBDataModel;

import org.json.JSONObject;

public class HelpRequest extends ParseRequest<QBDataModel>{
	public HelpRequest(int method, String url, Class clazz, Response.Listener responseListener, Response.ErrorListener errorListener) {
		super(method, url, clazz, responseListener, errorListener);
	}

	@Override
	public QBDataModel parse(JSONObject jsonData) {
		HelpData helpData = new HelpData();
		helpData.setCode(jsonData.optInt("code"));
		helpData.setMsg(jsonData.optString("msg"));
		// Missing keys give code 0 and empty msg and result strings.
		helpData.result=jsonData.optString("result");
		return helpData;
	}
	
	public class HelpData extends QBDataModel{
		
		public String result="";
		public HelpData() {
			super();
		}
	}
}
