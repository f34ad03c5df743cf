/*
 * Parses a product-list response into a GoodsItem used as a wrapper. code and msg go on the
 * wrapper, and when code is 1 each element of the result array becomes a GoodsItem appended to the
 * wrapper's dataList.
 */
package com.fenretix.global.net;

import com.android.volley.Response;
import com.fenretix.global.model.GoodsItem;
import com.fenretix.global.net.http.ParseRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品列表请求
 */
public class GoodListRequest  extends ParseRequest<GoodsItem>{
	
	public GoodListRequest(int method, String url, Class clazz,
			Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, clazz, listener, errorListener);
	}


	@Override
	public GoodsItem parse(JSONObject jsonObject) {
		GoodsItem item = new GoodsItem();
		item.setCode(jsonObject.optInt("code"));
		item.setMsg(jsonObject.optString("msg"));
		
		if(item.getCode()==1){
		    try {
		    	ArrayList<GoodsItem>dataList=item.getDataList();
		    	// A missing or non-array result leaves dataList empty, as does any code other than
		    	// 1, so callers see an empty list rather than null.
		    	JSONArray resultArray = jsonObject.optJSONArray("result");
		    	if(resultArray!=null){
		    		for(int j=0;j<resultArray.length();j++){
		    			GoodsItem detailItem = new GoodsItem();
						// A non-object element throws JSONException; the catch then returns the
						// wrapper with only the items parsed before it, e.g. a bad third element
						// leaves two items.
						JSONObject productObject = resultArray.getJSONObject(j);
						// Keys mostly end in 1, with product_sale_all_num1 mapped onto
						// product_sale_num_all and product_place1 onto product_from; tag_id and
						// store_name1 are set here but not by the detail parser.
						detailItem.setProduct_id(productObject.optString("product_code1"));
						detailItem.setProuct_name(productObject.optString("prouct_name1"));
						detailItem.setPrice(productObject.optString("product_price1"));
						detailItem.setProduct_img(productObject.optString("product_img1"));
						detailItem.setProduct_intro(productObject.optString("product_intro1"));
						detailItem.setSku_id(productObject.optString("sku_id1"));
						detailItem.setProduct_sign(productObject.optString("product_sign1"));
						detailItem.setProduct_class_id(productObject.optString("product_class_id1"));
						detailItem.setStore_id(productObject.optString("store_id"));
						detailItem.setMarket_price(productObject.optString("market_price1"));
						detailItem.setProduct_sale_num_all(productObject.optString("product_sale_all_num1"));
						detailItem.setProduct_from(productObject.optString("product_place1"));
						detailItem.setTag_id(productObject.optString("tag_id"));
						detailItem.setStore_name1(productObject.optString("store_name1"));
		    			detailItem.setTrade_type(productObject.optString("trade_type"));
		    			detailItem.setTrade_type_name(productObject.optString("trade_type_name"));
		    			detailItem.setProduct_type(productObject.optString("product_type"));
		    			dataList.add(detailItem);
		    		}
		    	}
		    } catch (JSONException e) {
		        e.printStackTrace();
		    }
		}
		// Fields on the wrapper other than code, msg and dataList keep their defaults.
		return item;
	}
}
