/*
 * Volley request whose parse step turns a JSON response into one BaokuanProductDetail. It always
 * copies code and msg. Only when code is 1 does it read activityStatus from the top level and the
 * product fields from the result object.
 */
package com.fenretix.global.net;

import com.android.volley.Response;
import com.fenretix.global.bean.BaokuanProductDetail;
import com.fenretix.global.net.http.ParseRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 爆款商品详情
 */
public class BaokuanProductDetailRequest  extends ParseRequest<BaokuanProductDetail>{
	
	public BaokuanProductDetailRequest(int method, String url, Class clazz,
			Response.Listener listener, Response.ErrorListener errorListener) {
		// Hands every argument unchanged to ParseRequest.
		super(method, url, clazz, listener, errorListener);
	}


	@Override
	public BaokuanProductDetail parse(JSONObject jsonObject) {
		BaokuanProductDetail item = new BaokuanProductDetail();
	    // optInt yields 0 when code is missing or not numeric, so such a response skips the
	    // copying below and returns only msg.
	    item.setCode(jsonObject.optInt("code"));
	    item.setMsg(jsonObject.optString("msg"));
	    if(item.getCode()==1){
	    	item.setActivityStatus(jsonObject.optString("activityStatus"));
	    	// Requires result to be a JSON object whenever code is 1, since its fields are read
	    	// below without a null check.
	    	JSONObject result = jsonObject.optJSONObject("result");
	        // optString returns an empty string for a missing key, so absent fields become ""
	        // rather than null.
	        item.setID(result.optString("ID"));
	        item.setHOT_IMG_URL(result.optString("HOT_IMG_URL"));
	        item.setINVENTORY(result.optString("INVENTORY"));
	        item.setMAX_PURCH_NUM(result.optString("MAX_PURCH_NUM"));
	        item.setPRICE(result.optString("PRICE"));
	        item.setPRODUCT_NAME(result.optString("PRODUCT_NAME"));
	        item.setSKU_ID(result.optString("SKU_ID"));
	        item.setAuthorizeIntro(result.optString("authorizeIntro"));
	        item.setDeliverIntro(result.optString("deliverIntro"));
	        item.setMarketPrice(result.optString("marketPrice"));
	        item.setProductDetail(result.optString("productDetail"));
	        item.setProductImg(result.optString("productImg"));
	        item.setProductIntro(result.optString("productIntro"));
	        item.setProductMobileDetail(result.optString("productMobileDetail"));
	        item.setProductSalesNum(result.optString("productSalesNum"));
	        item.setProductionPlace(result.optString("productionPlace"));
	        item.setStoreId(result.optString("storeId"));
	        item.setTagId(result.optString("tagId"));
	        item.setTradeType(result.optString("tradeType"));
	        item.setTrade_type_name(result.optString("trade_type_name"));
	        item.setProduct_type(result.optString("product_type"));
	        // HOT_IMG_URL is appended to the detail's image list as well as stored in its own
	        // field above; productImg is stored but not added to the list.
	        ArrayList<String> product_img_list=item.getProduct_img_list();
	        product_img_list.add(result.optString("HOT_IMG_URL"));
	    }
		// For any code other than 1 the returned item carries only code and msg.
		return item;
	}
}
