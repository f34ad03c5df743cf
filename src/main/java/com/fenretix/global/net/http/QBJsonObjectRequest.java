/*
 * Volley request that sends the map given to setParams and hands the parsed JSON object straight
 * to the listener.
 */
package com.fenretix.global.net.http;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 表单参数由setParams给出、应答原样以JSONObject交付的请求（调用方body均传null）
 */
public class QBJsonObjectRequest extends Request<JSONObject> {

	private final Response.Listener<JSONObject> listener;
	private Map<String, String> params;

	public QBJsonObjectRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
	}

	/**
	 * Call this before the request is sent, because getParams returns whatever map is stored at
	 * that moment.
	 */
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(String body) throws JSONException {
		// Throws JSONException for a body that is not a JSON object. No code check is made, so a
		// failure code still reaches the listener.
		return Response.success(new JSONObject(body));
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(this, response);
	}
}
