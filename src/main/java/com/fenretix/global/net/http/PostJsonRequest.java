/*
 * Volley POST whose body is the given JSON object as UTF-8 text, with the response mapped by
 * QBaoJsonRequest.
 */
package com.fenretix.global.net.http;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 请求体为JSON文本的POST请求
 */
public class PostJsonRequest<T> extends QBaoJsonRequest<T> {

	private final JSONObject jsonRequest;

	public PostJsonRequest(String url, Class<T> clazz, JSONObject jsonRequest, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(Method.POST, url, clazz, listener, errorListener);
		this.jsonRequest = jsonRequest;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=UTF-8";
	}

	@Override
	public byte[] getBody() {
		// A null jsonRequest gives a null body instead of throwing.
		return jsonRequest == null ? null : jsonRequest.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}
}
