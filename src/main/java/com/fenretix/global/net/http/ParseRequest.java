package com.fenretix.global.net.http;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * 由子类的parse(JSONObject)手工解析应答的请求；parse中抛出的任何异常都作为错误交给ErrorListener。
 */
public abstract class ParseRequest<T> extends QBaoJsonRequest<T> {

	/**
	 * 创建ParseRequest
	 *
	 * @param method        Http请求方法
	 * @param url           请求url
	 * @param modelClass    模型类
	 * @param listener      请求结果监听
	 * @param errorListener 错误监听
	 */
	@SuppressWarnings("unchecked")
	public ParseRequest(int method, String url, Class modelClass, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, modelClass, listener, errorListener);
	}

	@Override
	public abstract T parse(JSONObject jobj);
}
