/*
 * Same shape as AdItem: a type code, content and picture URL, all starting as empty strings, with
 * the same six static codes "0" to "5"; the two classes share no common type.
 */
package com.fenretix.global.model;

public class PinpaiItem {
	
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
		public void setAdType(String adType) {
			this.adType = adType;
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
