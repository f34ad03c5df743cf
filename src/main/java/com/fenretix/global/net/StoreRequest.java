/*
 * Turns a store lookup reply into a StoreItem. It copies code and msg every time, and the store
 * fields only when code is 1.
 */
package com.fenretix.global.net;

import com.android.volley.Response;
import com.fenretix.global.model.StoreItem;
import com.fenretix.global.net.http.ParseRequest;

import org.json.JSONObject;

public class StoreRequest extends ParseRequest<StoreItem> {

    /**
     * 创建ParseRequest
     *
     * @param method        Http请求方法
     * @param url           请求url
     * @param modleClass    模型类
     * @param listener      请求结果监听
     * @param errorListener 错误监听
     */
    public StoreRequest(int method, String url, Class modleClass, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, modleClass, listener, errorListener);
    }

    @Override
    public StoreItem parse(JSONObject jobj) {
        StoreItem storeItem = new StoreItem();

        // optInt defaults to 0 when code is absent, so such a reply leaves every store field
        // unset.
        storeItem.setCode(jobj.optInt("code"));
        storeItem.setMsg(jobj.optString("msg"));
        if(storeItem.getCode() == 1){
             storeItem.setStore_code(jobj.optString("store_code"));
             storeItem.setStore_address(jobj.optString("store_address"));
             storeItem.setStore_name(jobj.optString("store_name"));
             storeItem.setStore_tel(jobj.optString("store_tel"));
             // store_state is read as an int and the other fields as strings. Missing keys fall
             // back to defaults instead of throwing.
             storeItem.setStore_state(jobj.optInt("store_state"));
             storeItem.setDistance(jobj.optString("distance"));
        }

        return storeItem;
    }
}
