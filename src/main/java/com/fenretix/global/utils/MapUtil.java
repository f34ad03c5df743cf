/*
 * Keeps the device's last known location in public static strings that start with built-in
 * defaults, so readers get a value before any location result arrives. initMap registers this
 * instance with the AMap location proxy on the "lbs" provider with GPS turned off. Each successful
 * result then overwrites the fields, and the static getters read them, most of them turning null
 * into an empty string.
 */
package com.fenretix.global.utils;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

public class MapUtil implements AMapLocationListener {

	private static LocationManagerProxy mLocationManagerProxy;// 定位
	public static String currentLatitude = "32.158593";// 当前纬度
	public static String currentLongitude = "118.713366";// 当前经度
	public static String currentProvince = "江苏省";// 省
	public static String currentCity = "南京市";// 市
	public static String currentCityCode = "025";// 市编号
	public static String currentDistrict = "浦口区";// 区
	public static String currentStreet = "示例路";// 街
	public static String currentStreetNumber = "1号";// 街号

	public void initMap(Context context) {
		// The proxy is held in a static field, so a second initMap call replaces the reference
		// kept here.
		mLocationManagerProxy = LocationManagerProxy.getInstance(context);
		mLocationManagerProxy.requestLocationData(
				"lbs", 60 * 1000, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}

	public static String getCurrentProvince() {
		return currentProvince == null ? "" : currentProvince;
	}

	public static String getCurrentCity() {
		return currentCity == null ? "" : currentCity;
	}

	/**
	 * Unlike the other getters, this one passes null through unchanged.
	 */
	public static String getCurrentCityCode() {
		return currentCityCode;
	}

	public static String getCurrentDistrict() {
		return currentDistrict == null ? "" : currentDistrict;
	}

	public static String getCurrentStreet() {
		return currentStreet == null ? "" : currentStreet;
	}

	public static String getCurrentStreetNumber() {
		return currentStreetNumber == null ? "" : currentStreetNumber;
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLoc) {

		// Null locations and results with a non-zero error code are skipped, which leaves the
		// previous values in place. Only latitude, longitude, city and district come from the
		// result; the other fields are set to fixed strings. A null city or district is later read
		// back as an empty string by its getter.
		if (amapLoc != null
				&& amapLoc.getAMapException().getErrorCode() == 0) {
			currentLatitude = String.valueOf(amapLoc.getLatitude());
			currentLongitude = String.valueOf(amapLoc.getLongitude());
			currentProvince = "江苏省";
			currentCity = amapLoc.getCity();
			currentCityCode = "025";
			currentDistrict = amapLoc.getDistrict();
			currentStreet = "示例路";
			currentStreetNumber = "1号";
		}
	}
}
