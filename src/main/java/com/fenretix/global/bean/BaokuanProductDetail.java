/*
 * Extends the product model with SKU properties, an image URL list, a list of random products and
 * an activity status. All four start as empty values, so the getters return non-null until a
 * setter stores null. The class adds no parcel code, so parcelling it keeps only the inherited
 * fields, and CREATOR rebuilds a plain BaokuanProduct.
 */
package com.fenretix.global.bean;

import java.util.ArrayList;

public class BaokuanProductDetail extends BaokuanProduct{
    private String product_sku_properties = "";
    private ArrayList<String> product_img_list = new ArrayList<String>();// 产品图片
    /**
     * The elements are instances of this same class, so each can carry its own random-product
     * list.
     */
    private ArrayList<BaokuanProductDetail> random_product_list = new ArrayList<BaokuanProductDetail>();// 随机商品
    private String activityStatus = "";
    
    public String getProduct_sku_properties() {
        return product_sku_properties;
    }
    public void setProduct_sku_properties(String product_sku_properties) {
        this.product_sku_properties = product_sku_properties;
    }
    public String getActivityStatus() {
        return activityStatus;
    }
    public void setActivityStatus(String activityStatus) {
        this.activityStatus = activityStatus;
    }
    public ArrayList<String> getProduct_img_list() {
        return product_img_list;
    }
    public void setProduct_img_list(ArrayList<String> product_img_list) {
        this.product_img_list = product_img_list;
    }


    public ArrayList<BaokuanProductDetail> getRandom_product_list() {
        return random_product_list;
    }
    public void setRandom_product_list(ArrayList<BaokuanProductDetail> random_product_list) {
        this.random_product_list = random_product_list;
    }


}
