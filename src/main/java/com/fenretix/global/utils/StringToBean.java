/*
 * Turns JSON text from the server into bean objects and lists using org.json. Each method parses
 * an array (or, for stringToProduct, one object) and copies named keys into setters. Failures are
 * reported in one of two ways: stringToProduct, stringToCartProducts, stringToOrderProducts,
 * stringToClassifyParents and stringToClassifyChilds return null on any JSONException, while the
 * other six return the list built up to the failing element. getString throws JSONException for a
 * missing key, so one absent field ends the parse. A non-object array element makes the cast throw
 * ClassCastException, which none of these catch.
 */
package com.fenretix.global.utils;

import com.fenretix.global.bean.Banner;
import com.fenretix.global.bean.BroadcastOrders;
import com.fenretix.global.bean.ClassifyChild;
import com.fenretix.global.bean.ClassifyParent;
import com.fenretix.global.bean.Product;
import com.fenretix.global.bean.ProductBase;
import com.fenretix.global.bean.Tag;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringToBean {
	
	public static final Product  stringToProduct(String string){
		Product product = null;
		try {
			product = new Product();
			// Any missing key throws JSONException, and the catch turns that into a null result
			// rather than a half-filled Product.
			JSONObject object = new JSONObject(string);
			product.setPrice(object.getString("price"));
			product.setProduct_detail(object.getString("product_detail"));
			product.setProduct_from(object.getString("product_from"));
			product.setProduct_id(object.getString("product_id"));
			product.setProduct_img(object.getString("product_img"));
			// The key read here is spelled "prouct_name", while the list parsers read
			// "product_name" into the same setter.
			product.setProuct_name(object.getString("prouct_name"));
			product.setProduct_supplier(object.getString("product_supplier"));
			product.setProduct_sku_properties(object.getString("product_sku_properties"));
			product.setProduct_sign(object.getString("product_sign"));
			product.setSku_id(object.getString("sku_id"));
			product.setTrade_type(object.getString("trade_type"));
			product.setMarket_price(object.getString("market_price"));
			product.setCustoms_intro(object.getString("customs_intro"));
			product.setDeliver_info(object.getString("deliver_info"));
			product.setAuthorize_intro(object.getString("authorize_intro"));
		    product.setProduct_intro(object.getString("product_intro"));
		    // getString returns the JSON text of an array value, so this reparse accepts the image
		    // list either as an embedded array or as a string holding one. Each element must be an
		    // object with product_img_url, and the URLs keep their server order.
		    JSONArray array = new JSONArray(object.getString("product_img_list"));
		    ArrayList<String> pics = new ArrayList<String>();
		    for (int i = 0; i < array.length(); i++) {
		    	pics.add(((JSONObject)array.get(i)).getString("product_img_url"));
			}
			product.setProduct_pics(pics);
		} catch (JSONException e) {
			e.printStackTrace();
			product = null;
		}
		return product;
	}
	
	/**
	 * 将Json解析为ArrayList<Product>
	 * @param string json字符串
	 * @param clickNums  (sku_id，产品点击数)
	 * @return
	 */
	public static final ArrayList<Product>  stringToCartProducts(String string,Map<String,String> clickNums){
		// Same rule as stringToProduct: one bad element discards the whole list and null is
		// returned.
		ArrayList<Product> products = null;
		try {
			products = new ArrayList<Product>();
			JSONArray array = new JSONArray(string);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				Product product = new Product();
				product.setProduct_id(object.getString("product_id"));
				product.setSku_id(object.getString("sku_id"));
				// The server key store_id fills the store code field.
				product.setStore_code(object.getString("store_id"));
				product.setProduct_img(object.getString("product_img"));
				product.setProuct_name(object.getString("product_name"));
				product.setProduct_from(object.getString("product_from"));
				product.setPrice(object.getString("product_price"));
				product.setTrade_type(object.getString("trade_type"));
				product.setTrade_type_name(object.getString("trade_type_name"));
				product.setProduct_type(object.getString("product_type"));
				// Click counts are looked up by sku_id in the caller's map. An sku_id missing from
				// the map leaves the count null, and a null map throws NullPointerException, which
				// this catch does not handle.
				product.setProduct_click_num(clickNums.get(object.getString("sku_id")));
				product.setTag_id(object.getString("tag_id"));
				products.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			products = null;
		}
		return products;
	}
	
	/**
	 * 将Json解析为ArrayList<Product>
	 * @param string json字符串
	 * @return
	 */
	public static final ArrayList<Product>  stringToOrderProducts(String string){
		// Returns null on any JSONException, so callers must check for null rather than for an
		// empty list.
		ArrayList<Product> products = null;
		try {
			products = new ArrayList<Product>();
			JSONArray array = new JSONArray(string);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				Product product = new Product();
				product.setProduct_id(object.getString("product_id"));
				product.setSku_id(object.getString("sku_id"));
				product.setProduct_img(object.getString("product_img"));
				product.setProuct_name(object.getString("product_name"));
				// Order entries give the origin as product_place; it is stored in the same
				// product_from field that the cart parser fills from product_from.
				product.setProduct_from(object.getString("product_place"));
				product.setPrice(object.getString("price"));
				// amount is kept as the raw string, with no numeric check.
				product.setAmount(object.getString("amount"));
				products.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			products = null;
		}
		return products;
	}
	/**
	 * 将Json解析为ArrayList<Banner>
	 * @param string json字符串
	 * @return
	 */
	public static final ArrayList<Banner>  stringToBanner(String string){
		// The list is created before the try, so a failure returns the banners parsed so far, and
		// text that is not an array returns an empty list.
		ArrayList<Banner> banners = new ArrayList<Banner>();
		try {
			JSONArray array = new JSONArray(string);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				Banner banner = new Banner();
				banner.setBanner_id(object.getString("banner_id"));
				banner.setBanner_url(object.getString("banner_url"));
				banner.setBanner_img(object.getString("banner_img"));
				banners.add(banner);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return banners;
	}
	/**
	 * 将Json解析为ArrayList<Tag>
	 * @param string json字符串
	 * @return
	 */
	public static final ArrayList<Tag>  stringToTag(String string){
		// Same partial-result rule as stringToBanner: the tags parsed before a failure are kept.
		ArrayList<Tag> tags = new ArrayList<Tag>();
		try {
			JSONArray array = new JSONArray(string);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				Tag tag = new Tag();
				tag.setTag_id(object.getString("tag_id"));
				tag.setTag_name(object.getString("tag_name"));
				tag.setTag_screen_icon(object.getString("tag_screen_icon"));
				tags.add(tag);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return tags;
	}

	/**
	 * 将Json解析为ArrayList<ProductBase>
	 * @param string json字符串
	 * @return
	 */
	public static final ArrayList<ProductBase>  stringToProductBase(String string){
		// On failure, the items already added are kept, including any already moved to the front.
		ArrayList<ProductBase> goods = new ArrayList<ProductBase>();
		try {
			JSONArray array = new JSONArray(string);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				ProductBase good = new ProductBase();
				good.setProduct_code1(object.getString("product_code1"));
				good.setProuct_name1(object.getString("prouct_name1"));
				good.setProduct_price1(object.getString("product_price1"));
				good.setProduct_img1(object.getString("product_img1"));
				good.setSku_id1(object.getString("sku_id1"));
				good.setProduct_intro1(object.getString("product_intro1"));
				good.setProduct_sign1(object.getString("product_sign1"));
				good.setProduct_class_id1(object.getString("product_class_id1"));
				// Entries whose sign is exactly "zheng,bao" are inserted at the front, so they end
				// up ahead of the rest in reverse input order. For A (another sign), then B and C
				// (both "zheng,bao"), the list grows as [A], then [B, A], then [C, B, A].
				if(object.getString("product_sign1").equals("zheng,bao")){
					goods.add(0, good);
				}else{
					goods.add(good);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goods;
	}
	/**
	 * 将Json解析为ArrayList<ProductBase>
	 * @param string json字符串
	 * @return
	 */
	public static final ArrayList<ProductBase>  stringToTagProductBase(String string){
		ArrayList<ProductBase> goods = new ArrayList<ProductBase>();
		try {
			JSONArray array = new JSONArray(string);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				ProductBase good = new ProductBase();
				// Each element carries two products, suffixed 1 and 2, packed into one
				// ProductBase. A missing key in either half drops this pair and every later one.
				good.setProduct_code1(object.getString("product_code1"));
				good.setProuct_name1(object.getString("prouct_name1"));
				good.setProduct_price1(object.getString("product_price1"));
				good.setProduct_img1(object.getString("product_img1"));
				good.setSku_id1(object.getString("sku_id1"));
				good.setProduct_intro1(object.getString("product_intro1"));
				good.setProduct_sign1(object.getString("product_sign1"));
				good.setProduct_code2(object.getString("product_code2"));
				good.setProuct_name2(object.getString("prouct_name2"));
				good.setProduct_price2(object.getString("product_price2"));
				good.setProduct_img2(object.getString("product_img2"));
				good.setSku_id2(object.getString("sku_id2"));
				good.setProduct_intro2(object.getString("product_intro2"));
				good.setProduct_sign2(object.getString("product_sign2"));
				goods.add(good);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return goods;
	}
	/**
	 * 将Json解析为ArrayList<Product>
	 * @param string json字符串
	 * @return
	 */
	public static final ArrayList<Product>  stringToOrderCreateBase(String string){
		// Also returns the partial list on failure, unlike stringToOrderProducts, which parses
		// similar order entries but returns null.
		ArrayList<Product> products = new ArrayList<Product>();
		try {
			JSONArray array = new JSONArray(string);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				Product product = new Product();
				product.setProduct_id(object.getString("product_id"));
				product.setProuct_name(object.getString("product_name"));
				product.setPrice(object.getString("price"));
				product.setProduct_from(object.getString("product_place"));
				product.setProduct_img(object.getString("product_img"));
				// The product_num key fills the amount field.
				product.setAmount(object.getString("product_num"));
				products.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return products;
	}
	/**
	 * 将Json解析为ArrayList<BroadcastOrders>
	 * @param string json字符串
	 * @return
	 */
	public static final ArrayList<BroadcastOrders> stringToSaleOrders(String string) {
		// Returns the orders parsed before any failure, or an empty list if the text is not an
		// array.
		ArrayList<BroadcastOrders> orders = new ArrayList<BroadcastOrders>();
		try {
			JSONArray mOrderArray = new JSONArray(string);
			int size = mOrderArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) mOrderArray.get(i);
				BroadcastOrders product = new BroadcastOrders();
				product.setProduct_id(object.getString("product_id"));
				product.setProduct_info(object.getString("product_info"));
				product.setProduct_name(object.getString("product_name"));
				product.setSku_id(object.getString("sku_id"));
				product.setTag_id(object.getString("tag_id"));
				orders.add(product);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return orders;
	}
	
	public static final ArrayList<ClassifyParent> stringToClassifyParents(String json){
		// A failure here yields null rather than an empty list, so callers must check for null.
		ArrayList<ClassifyParent> parents = null;
		try{
			parents = new ArrayList<ClassifyParent>();
			JSONArray array = new JSONArray(json);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				ClassifyParent parent = new ClassifyParent();
				//parentId,parentName,parentImg,childArray
				parent.setParentId(object.getString("parentId"));
				// Parent names are trimmed of surrounding whitespace before being stored.
				parent.setParentName(object.getString("parentName").trim());
				parent.setParentImg(object.getString("parentImg"));
				// The child array is stored as its JSON text and is not parsed here.
				parent.setChildlist(object.getString("childArray"));
				parents.add(parent);
			}
		}catch(JSONException e){
			e.printStackTrace();
			parents = null;
		}
		return parents;
	}
	
	public static final ArrayList<ClassifyChild> stringToClassifyChilds(String json){
		// As with stringToClassifyParents, any JSONException turns the whole result into null.
		ArrayList<ClassifyChild> childs = null;
		try{
			childs = new ArrayList<ClassifyChild>();
			JSONArray array = new JSONArray(json);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject object = (JSONObject) array.get(i);
				ClassifyChild child = new ClassifyChild();
				//childClassID,childClassName,childClassPath,childIntro,childOrderNum,childSummaryImg
				child.setChildClassID(object.getString("childClassID"));
				child.setChildClassName(object.getString("childClassName").trim());
				child.setChildClassPath(object.getString("childClassPath"));
				child.setChildIntro(object.getString("childIntro"));
				// childOrderNum is stored as the raw string; the list keeps server order and is
				// not sorted by it.
				child.setChildOrderNum(object.getString("childOrderNum"));
				child.setChildSummaryImg(object.getString("childSummaryImg"));
				childs.add(child);
			}
		}catch(JSONException e){
			e.printStackTrace();
			childs = null;
		}
		return childs;
	}
	
}
