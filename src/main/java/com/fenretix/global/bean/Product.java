/*
 * Describes one product with public String fields plus a list of picture strings, and lets
 * instances pass between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel copy only ten of the fields, in one fixed order that both sides must
 * share. Every other field, such as product_id, money and product_pics, comes back null after a
 * round trip. The remaining methods are plain getters and setters with no checks.
 */
package com.fenretix.global.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Product implements Parcelable {

	/**
	 * Quantity kept as text; it is parceled second, right after prouct_name.
	 */
	public String amount;
	/**
	 * Picture list; it is not written to the parcel, so an unparceled copy has null here.
	 */
	public ArrayList<String> product_pics;
	/**
	 * The field name is spelled prouct_name and its accessors match that spelling; it is the first
	 * value in the parcel.
	 */
	public String prouct_name;
	/**
	 * money is not parceled, unlike price and amount, so it is lost across a parcel round trip.
	 */
	public String money;
	public String price;
	/**
	 * product_id is not parceled either; code that needs it after passing a Product through a
	 * Parcel gets null.
	 */
	public String product_id;
	public String product_img;
	/**
	 * sku_id travels in the parcel as the fourth string.
	 */
	public String sku_id;
	/** 标识 **/
	public String product_sign;
	public String trade_type;
	/** 该商品的规格 **/
	public String product_standard;
	/** 商品原产地名称 **/
	public String product_from;
	/** 商品品质描述 **/
	public String product_quality;
	/** 商品到货时间描述 **/
	public String product_arrive;
	/** 商品详细描述 **/
	public String product_detail;
	/** 该商品的点击量 **/
	public String product_click_num;
	/** 该商品的销售量 **/
	public String product_sale_num;
	/** 该商品的总销售量 **/
	public String product_sale_num_all;
	/** 该商品的供应商 **/
	public String product_supplier;
	/**
	 * Properties held as raw strings, not parsed into a structure here; neither of the two is
	 * parceled.
	 */
	public String product_sku_properties;
	public String product_properties;
	/** 市场价格 **/
	public String market_price;
	/** 配送说明 **/
	public String deliver_info;
	/** 跨境通知 **/
	public String customs_intro;
	/** 商品授权介绍 **/
	public String authorize_intro;
	/** 简要介绍 **/
	public String product_intro;
	/**
	 * tag_id is not parceled; the next three fields are.
	 */
	public String tag_id;
	public String store_code;
	public String product_type;
	public String trade_type_name;

	
	/**
	 * The empty constructor leaves every field null; createFromParcel relies on it and then fills
	 * ten fields.
	 */
	public Product(){}


	/**
	 * Required static creator for Parcelable. The reads must follow writeToParcel's order exactly,
	 * because a Parcel carries no field names and a shift of one read would put, for example,
	 * amount into prouct_name.
	 */
	public static final Parcelable.Creator<Product> CREATOR = new Creator<Product>() {  
      
        @Override  
        public Product createFromParcel(Parcel source) {  
            // Reads run in the order the values were written: prouct_name, amount, price, sku_id,
            // product_img, product_click_num, store_code, trade_type, trade_type_name,
            // product_type.
            Product product = new Product();  
            product.prouct_name=source.readString();
            product.amount=source.readString();
            product.price=source.readString();
            product.sku_id=source.readString();
            product.product_img=source.readString();
            product.product_click_num=source.readString();
            product.store_code=source.readString();
            product.trade_type=source.readString();
            product.trade_type_name=source.readString();
            product.product_type=source.readString();
            return product;  
        }  

        @Override  
        public Product[] newArray(int size) {  
            return new Product[size];  
        }  
    };  
    @Override  
    public int describeContents() {  
        return 0;  
    }  
  
    @Override  
    public void writeToParcel(Parcel dest, int flags) {  
        dest.writeString(prouct_name);//写字符串  
        dest.writeString(amount);//写字符串  
        dest.writeString(price);//写字符串  
        dest.writeString(sku_id);//写字符串  
        dest.writeString(product_img);//写字符串  
        dest.writeString(product_click_num);//写字符串  
        dest.writeString(store_code);//写字符串  
        dest.writeString(trade_type);//写字符串  
        dest.writeString(trade_type_name);//写字符串  
        dest.writeString(product_type);//写字符串  

    }  

	
	public String getProduct_id() {
		return product_id;
	}

	public void setProduct_id(String product_id) {
		this.product_id = product_id;
	}

	public String getSku_id() {
		return sku_id;
	}

	public void setSku_id(String sku_id) {
		this.sku_id = sku_id;
	}

	/**
	 * The accessor names keep the prouct spelling, so callers must use getProuct_name rather than
	 * a corrected form.
	 */
	public String getProuct_name() {
		return prouct_name;
	}

	public void setProuct_name(String prouct_name) {
		this.prouct_name = prouct_name;
	}

	public String getProduct_properties() {
		return product_properties;
	}

	public void setProduct_properties(String product_properties) {
		this.product_properties = product_properties;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getProduct_img() {
		return product_img;
	}

	public void setProduct_img(String product_img) {
		this.product_img = product_img;
	}

	public String getProduct_standard() {
		return product_standard;
	}

	public void setProduct_standard(String product_standard) {
		this.product_standard = product_standard;
	}

	public String getProduct_from() {
		return product_from;
	}

	public void setProduct_from(String product_from) {
		this.product_from = product_from;
	}

	public String getProduct_quality() {
		return product_quality;
	}

	public void setProduct_quality(String product_quality) {
		this.product_quality = product_quality;
	}

	public String getProduct_arrive() {
		return product_arrive;
	}

	public void setProduct_arrive(String product_arrive) {
		this.product_arrive = product_arrive;
	}

	public String getProduct_detail() {
		return product_detail;
	}

	public void setProduct_detail(String product_detail) {
		this.product_detail = product_detail;
	}

	public String getProduct_click_num() {
		return product_click_num;
	}

	public void setProduct_click_num(String product_click_num) {
		this.product_click_num = product_click_num;
	}

	public String getProduct_sale_num() {
		return product_sale_num;
	}

	public void setProduct_sale_num(String product_sale_num) {
		this.product_sale_num = product_sale_num;
	}

	public String getProduct_sale_num_all() {
		return product_sale_num_all;
	}

	public void setProduct_sale_num_all(String product_sale_num_all) {
		this.product_sale_num_all = product_sale_num_all;
	}

	public String getProduct_supplier() {
		return product_supplier;
	}

	public void setProduct_supplier(String product_supplier) {
		this.product_supplier = product_supplier;
	}

	public String getProduct_sku_properties() {
		return product_sku_properties;
	}

	public void setProduct_sku_properties(String product_sku_properties) {
		this.product_sku_properties = product_sku_properties;
	}

	public String getProduct_sign() {
		return product_sign;
	}

	public void setProduct_sign(String product_sign) {
		this.product_sign = product_sign;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getMarket_price() {
		return market_price;
	}

	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}

	public String getDeliver_info() {
		return deliver_info;
	}

	public void setDeliver_info(String deliver_info) {
		this.deliver_info = deliver_info;
	}

	public String getCustoms_intro() {
		return customs_intro;
	}

	public void setCustoms_intro(String customs_intro) {
		this.customs_intro = customs_intro;
	}

	public String getAuthorize_intro() {
		return authorize_intro;
	}

	public void setAuthorize_intro(String authorize_intro) {
		this.authorize_intro = authorize_intro;
	}

	/**
	 * Returns the list itself, not a copy, or null if it was never set.
	 */
	public ArrayList<String> getProduct_pics() {
		return product_pics;
	}

	public void setProduct_pics(ArrayList<String> product_pics) {
		this.product_pics = product_pics;
	}

	public String getProduct_intro() {
		return product_intro;
	}

	public void setProduct_intro(String product_intro) {
		this.product_intro = product_intro;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getStore_code() {
		return store_code;
	}

	public void setStore_code(String store_code) {
		this.store_code = store_code;
	}


	public String getProduct_type() {
		return product_type;
	}


	public void setProduct_type(String product_type) {
		this.product_type = product_type;
	}


	public String getTrade_type_name() {
		return trade_type_name;
	}


	public void setTrade_type_name(String trade_type_name) {
		this.trade_type_name = trade_type_name;
	}
	
}
