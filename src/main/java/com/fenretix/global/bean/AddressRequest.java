/*
 * Defines a Volley request whose parse step builds AddressData. code comes from optInt and is 0
 * when missing, and msg comes from optString. result is kept as raw text, so a nested object or
 * array arrives as its JSON string.
 */
package com.fenretix.global.bean;

import com.android.volley.Response;
import com.fenretix.global.net.http.ParseRequest;
import com.fenretix.global.net.http.QBDataModel;

import org.json.JSONObject;

public class AddressRequest extends ParseRequest<QBDataModel>{

    public AddressRequest(int method, String url, Class clazz, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, clazz, listener, errorListener);
    }

    @Override
    public QBDataModel parse(JSONObject jsonObject) {
        AddressData data = new AddressData();
        data.setCode(jsonObject.optInt("code"));
        data.setMsg(jsonObject.optString("msg"));
        data.result=jsonObject.optString("result");
        return data;
    }

    public class AddressData extends QBDataModel {
        public String result ="";
    }
}
