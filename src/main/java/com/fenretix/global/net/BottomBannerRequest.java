/*
 * Parses the bottom-banner response into a BannerItem wrapper. When code is 1, each element of
 * banner_bottom becomes a BannerItem with id, image, URL and link position, appended to the
 * wrapper's dataList.
 */
package com.fenretix.global.net;

import com.android.volley.Response;
import com.fenretix.global.model.BannerItem;
import com.fenretix.global.net.http.ParseRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取商城首页底部banner列表
 */
public class BottomBannerRequest  extends ParseRequest<BannerItem>{
	
	public BottomBannerRequest(int method, String url, Class clazz,
			Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, clazz, listener, errorListener);
	}

	@Override
	public BannerItem parse(JSONObject jsonObject) {
		BannerItem item = new BannerItem();
		item.setCode(jsonObject.optInt("code"));
		item.setMsg(jsonObject.optString("msg"));
		if(item.getCode()==1){
			try {
				ArrayList<BannerItem> dataList=item.getDataList();
				// optJSONArray gives null for a missing or non-array key, and that case adds
				// nothing and raises no error.
				JSONArray bannerArray = jsonObject.optJSONArray("banner_bottom");
				if(bannerArray!=null){
					for(int j=0;j<bannerArray.length();j++){
						BannerItem detailItem = new BannerItem();
						// getJSONObject throws on a non-object element; the catch below stops the
						// loop there and keeps banners already added, e.g. a bad third element
						// leaves two.
						JSONObject bannerObject = bannerArray.getJSONObject(j);
						detailItem.setBanner_id(bannerObject.optString("banner_id"));
						detailItem.setBanner_img(bannerObject.optString("banner_img"));
						detailItem.setBanner_url(bannerObject.optString("banner_url"));
						detailItem.setLink_position(bannerObject.optString("link_position"));
						dataList.add(detailItem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The wrapper is returned even after a JSONException, with code and msg intact.
		return item;
	}
}
