/*
 * Parses a product-detail response into one GoodDetailItem. code and msg are always copied. When
 * code is 1, related products are read first from random_product_list, each into its own
 * GoodDetailItem, and then the main product fields from the result object. The main image is also
 * appended to product_img_list.
 */
package com.fenretix.global.net;

import com.android.volley.Response;
import com.fenretix.global.model.GoodDetailItem;
import com.fenretix.global.net.http.ParseRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class GoodDetailRequest  extends ParseRequest<GoodDetailItem>{
	
	public GoodDetailRequest(int method, String url, Class clazz,
			Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, clazz, listener, errorListener);
	}


	@Override
	public GoodDetailItem parse(JSONObject jsonObject) {
		GoodDetailItem item = new GoodDetailItem();
	    item.setCode(jsonObject.optInt("code"));
	    item.setMsg(jsonObject.optString("msg"));
	    if(item.getCode()==1){

	    	try {
	    		// The getter returns the item's own list, so appends here land directly in the
	    		// returned item.
	    		ArrayList<GoodDetailItem> dataList=item.getRandom_product_list();
				// A missing or non-array list is skipped silently and leaves random_product_list
				// empty.
				JSONArray randomArray = jsonObject.optJSONArray("random_product_list");
				if(randomArray!=null){
					for(int j=0;j<randomArray.length();j++){
						GoodDetailItem detailItem = new GoodDetailItem();
						// getJSONObject throws JSONException on a non-object element; the catch
						// keeps products already added and skips the rest, and the main result
						// below is still parsed because it lies outside the try.
						JSONObject productObject = randomArray.getJSONObject(j);
						// Related products use keys ending in 1, except store_id, product_type,
						// trade_type_name and trade_type, which are read unsuffixed;
						// product_sale_all_num1 maps onto product_sale_num_all and product_place1
						// onto product_from.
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
						detailItem.setProduct_type(productObject.optString("product_type"));
						detailItem.setTrade_type_name(productObject.optString("trade_type_name"));
						detailItem.setTrade_type(productObject.optString("trade_type"));
						dataList.add(detailItem);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    	// Requires result to be an object whenever code is 1, since its fields are read
	    	// without a null check.
	    	JSONObject result = jsonObject.optJSONObject("result");

	        // The main product is keyed without the 1 suffix, and product_code fills product_id.
	        item.setProduct_id(result.optString("product_code"));
	        item.setProuct_name(result.optString("prouct_name"));
	        item.setPrice(result.optString("price"));
	        item.setProduct_img(result.optString("product_img"));
	        item.setProduct_intro(result.optString("product_intro"));
	        item.setSku_id(result.optString("sku_id"));
	        item.setProduct_sign(result.optString("product_sign"));
	        item.setProduct_class_id(result.optString("product_class_id"));
	        item.setStore_id(result.optString("store_id"));
	        item.setMarket_price(result.optString("market_price"));
	        item.setProduct_sale_num_all(result.optString("product_sale_num_all"));
	        // Only the main product gets product_sale_num, product_detail, deliver_info,
	        // customs_intro and authorize_intro; related products leave them empty.
	        item.setProduct_sale_num(result.optString("product_sale_num"));
	        item.setProduct_from(result.optString("product_from"));
	        item.setProduct_detail(result.optString("product_detail"));
	        item.setTrade_type(result.optString("trade_type"));
	        item.setDeliver_info(result.optString("deliver_info"));
	        item.setCustoms_intro(result.optString("customs_intro"));
	        item.setAuthorize_intro(result.optString("authorize_intro"));
	        item.setProduct_type(result.optString("product_type"));
	        item.setTrade_type_name(result.optString("trade_type_name"));
	        
	        // product_img is appended even when empty, so a successful parse yields exactly one
	        // image entry, for example [""] when the key is missing.
	        ArrayList<String> product_img_list=item.getProduct_img_list();
	        product_img_list.add(result.optString("product_img"));
	    }
		// Related items keep their own empty image and related-product lists.
		return item;
	}
}
