/*
 * Plain holder for one advertisement: a type code, a content string and a picture URL, each
 * starting as an empty string so getters return non-null values until a setter is given null.
 */
package com.fenretix.global.model;

public class AdItem {
   /**
    * String codes "0" through "5" for adType; setAdType accepts any string without checking it
    * against them.
    */
   public static String adType_0 = "0";
   public static String adType_1 = "1";
   public static String adType_2 = "2";
   public static String adType_3 = "3";
   public static String adType_4 = "4";
   public static String adType_5 = "5";
	
	private String adType="";
	private String adContent="";
	private String adPicUrl="";
	public String getAdType() {
		return adType;
	}
	public void setAdType(String type) {
		this.adType = type;
	}
	public String getAdContent() {
		return adContent;
	}
	public void setAdContent(String adContent) {
		this.adContent = adContent;
	}
	public String getAdPicUrl() {
		return adPicUrl;
	}
	public void setAdPicUrl(String adPicUrl) {
		this.adPicUrl = adPicUrl;
	}

	
}
