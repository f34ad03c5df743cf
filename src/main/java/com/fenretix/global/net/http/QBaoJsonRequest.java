/*
 * Each response body becomes a JSONObject, and parse, Gson by default, maps it to clazz. If the
 * result is a QBDataModel its code is checked directly; otherwise the body is read again as
 * QBDataModel. Any code other than 1 becomes an error holding that model, and anything else
 * reaches the listener as the typed result.
 */
package com.fenretix.global.net.http;

import com.android.volley.CommonFailError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 表单POST请求：参数来自addParams（一般只有requestData一项），应答用Gson映射到clazz。
 * 应答的code不为1时交给ErrorListener，错误为CommonFailError。
 */
public class QBaoJsonRequest<T> extends Request<T> {

	private final Class<T> clazz;
	private final Response.Listener<T> listener;
	private final Map<String, String> params = new HashMap<String, String>();

	public QBaoJsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.listener = listener;
	}

	/**
	 * Merges into the existing map, so a repeated key keeps the latest value.
	 */
	public void addParams(HashMap<String, String> params) {
		this.params.putAll(params);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	/**
	 * 把应答JSON转成模型，子类可改写
	 */
	public T parse(JSONObject jobj) {
		return new Gson().fromJson(jobj.toString(), clazz);
	}

	@Override
	protected Response<T> parseNetworkResponse(String body) throws Exception {
		T t = parse(new JSONObject(body));
		// For example, a body with code 0 gives a CommonFailError carrying that body's msg, even
		// when clazz is not a QBDataModel.
		QBDataModel model = t instanceof QBDataModel ? (QBDataModel) t : new Gson().fromJson(body, QBDataModel.class);
		if (model.getCode() != 1) {
			return Response.error(new CommonFailError(model));
		}
		return Response.success(t);
	}

	@Override
	protected void deliverResponse(T response) {
		// With a null listener, the successful response is dropped.
		if (listener != null) {
			listener.onResponse(this, response);
		}
	}
}
