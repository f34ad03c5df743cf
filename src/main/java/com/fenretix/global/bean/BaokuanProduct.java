/*
 * Carries one product's fields as nullable strings, including prices and counts, and makes them
 * Parcelable so they can travel in Intents or Bundles. writeToParcel and CREATOR.createFromParcel
 * form a pair that walks the same 22 fields in the same order. Changing the field order in one
 * without the other shifts every later value into the wrong field.
 */
package com.fenretix.global.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenretix.global.net.http.QBDataModel;

public class BaokuanProduct extends QBDataModel implements Parcelable{

    /**
     * These fields are public, and the getters and setters below add no checks.
     */
    public String ID;//商品id
    public String SKU_ID;//SKU_ID
    public String PRODUCT_NAME;//商品名称
    /**
     * Prices, purchase limits and stock are kept as strings; nothing in this class parses or
     * validates them.
     */
    public String PRICE;//定额
    public String HOT_IMG_URL;//图片url
    public String MAX_PURCH_NUM;//每人限量
    public String INVENTORY;// 商品剩余库存
    public String productIntro;// 商品介绍
    public String marketPrice;// 市场价
    public String storeId;// 用于标记商品仓库
    public String productSalesNum;// 单品销量
    public String productionPlace;// 产品产地
    public String deliverIntro;//快递简介
    public String authorizeIntro;//授权介绍
    public String tradeType;//三证（0无证，1一般贸易，2保税仓发货，3直邮）
    public String productImg;//产品展示多图地址
    public String productDetail;//产品详情多图地址
    public String productMobileDetail;//手机端产品详情多图地址
    public String tagId;//tagid
    public String product_click_num;//单品点击数
    public String product_type;//产品标签
    public String trade_type_name;//贸易类型
    
    /**
     * Each accessor only reads or writes its field, so the accessors and direct field access
     * behave identically.
     */
    public String getID() {
        return ID;
    }
    public void setID(String iD) {
        ID = iD;
    }
    public String getSKU_ID() {
        return SKU_ID;
    }
    public void setSKU_ID(String sKU_ID) {
        SKU_ID = sKU_ID;
    }
    public String getPRODUCT_NAME() {
        return PRODUCT_NAME;
    }
    public void setPRODUCT_NAME(String pRODUCT_NAME) {
        PRODUCT_NAME = pRODUCT_NAME;
    }
    public String getPRICE() {
        return PRICE;
    }
    public void setPRICE(String pRICE) {
        PRICE = pRICE;
    }
    public String getHOT_IMG_URL() {
        return HOT_IMG_URL;
    }
    public void setHOT_IMG_URL(String hOT_IMG_URL) {
        HOT_IMG_URL = hOT_IMG_URL;
    }
    public String getMAX_PURCH_NUM() {
        return MAX_PURCH_NUM;
    }
    public void setMAX_PURCH_NUM(String mAX_PURCH_NUM) {
        MAX_PURCH_NUM = mAX_PURCH_NUM;
    }
    public String getINVENTORY() {
        return INVENTORY;
    }
    public void setINVENTORY(String iNVENTORY) {
        INVENTORY = iNVENTORY;
    }
    public String getProductIntro() {
        return productIntro;
    }
    public void setProductIntro(String productIntro) {
        this.productIntro = productIntro;
    }
    public String getMarketPrice() {
        return marketPrice;
    }
    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }
    public String getStoreId() {
        return storeId;
    }
    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
    public String getProductSalesNum() {
        return productSalesNum;
    }
    public void setProductSalesNum(String productSalesNum) {
        this.productSalesNum = productSalesNum;
    }
    public String getProductionPlace() {
        return productionPlace;
    }
    public void setProductionPlace(String productionPlace) {
        this.productionPlace = productionPlace;
    }
    public String getDeliverIntro() {
        return deliverIntro;
    }
    public void setDeliverIntro(String deliverIntro) {
        this.deliverIntro = deliverIntro;
    }
    public String getAuthorizeIntro() {
        return authorizeIntro;
    }
    public void setAuthorizeIntro(String authorizeIntro) {
        this.authorizeIntro = authorizeIntro;
    }
    public String getTradeType() {
        return tradeType;
    }
    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
    public String getProductImg() {
        return productImg;
    }
    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }
    public String getProductDetail() {
        return productDetail;
    }
    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }
    public String getProductMobileDetail() {
        return productMobileDetail;
    }
    public void setProductMobileDetail(String productMobileDetail) {
        this.productMobileDetail = productMobileDetail;
    }
    public String getTagId() {
        return tagId;
    }
    public void setTagId(String tagId) {
        this.tagId = tagId;
    }
    public String getProduct_click_num() {
        return product_click_num;
    }
    public void setProduct_click_num(String product_click_num) {
        this.product_click_num = product_click_num;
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
    /**
     * Returns the same static CREATOR that the Android framework finds by name when it unparcels
     * this class.
     */
    public static Parcelable.Creator<BaokuanProduct> getCreator() {
        return CREATOR;
    }
    /**
     * Returns zero because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    public static final Creator<BaokuanProduct> CREATOR = new Creator<BaokuanProduct>() {
        
        // Reads in exactly writeToParcel's order. readString returns null where null was written,
        // so unset fields stay null.
        @Override
        public BaokuanProduct createFromParcel(Parcel source) {
            // The product is built with the no-argument constructor and then filled through the
            // setters.
            BaokuanProduct product = new BaokuanProduct();
            product.setID(source.readString());
            product.setSKU_ID(source.readString());
            product.setPRODUCT_NAME(source.readString());
            product.setPRICE(source.readString());
            product.setHOT_IMG_URL(source.readString());
            product.setMAX_PURCH_NUM(source.readString());
            product.setINVENTORY(source.readString());
            product.setProductIntro(source.readString());
            product.setMarketPrice(source.readString());
            product.setStoreId(source.readString());
            product.setProductSalesNum(source.readString());
            product.setProductionPlace(source.readString());
            product.setDeliverIntro(source.readString());
            product.setAuthorizeIntro(source.readString());
            product.setTradeType(source.readString());
            product.setProductImg(source.readString());
            product.setProductDetail(source.readString());
            product.setProductMobileDetail(source.readString());
            product.setTagId(source.readString());
            product.setProduct_click_num(source.readString());
            product.setProduct_type(source.readString());
            product.setTrade_type_name(source.readString());
            return product;
        }

        // Returns an array of nulls of the requested size, as the Creator contract expects.
        @Override
        public BaokuanProduct[] newArray(int size) {
            return new BaokuanProduct[size];
        }
    };
    
    /**
     * Writes only the fields declared in this class and ignores flags. State held in QBDataModel,
     * such as code or msg, is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ID);
        dest.writeString(SKU_ID);
        dest.writeString(PRODUCT_NAME);
        dest.writeString(PRICE);
        dest.writeString(HOT_IMG_URL);
        dest.writeString(MAX_PURCH_NUM);
        dest.writeString(INVENTORY);
        dest.writeString(productIntro);
        dest.writeString(marketPrice);
        dest.writeString(storeId);
        dest.writeString(productSalesNum);
        dest.writeString(productionPlace);
        dest.writeString(deliverIntro);
        dest.writeString(authorizeIntro);
        dest.writeString(tradeType);
        dest.writeString(productImg);
        dest.writeString(productDetail);
        dest.writeString(productMobileDetail);
        dest.writeString(tagId);
        dest.writeString(product_click_num);
        dest.writeString(product_type);
        // This is the last field. A new field must be appended here and also read last in
        // createFromParcel.
        dest.writeString(trade_type_name);
    }
}
