/*
 * 替身：代替高德定位 SDK 的 LocationManagerProxy。"lbs"（网络定位）转给系统 LocationManager 的网络定位：
 * 先报最后已知位置，再转发系统报来的每个位置。
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

public class LocationManagerProxy {

    private static LocationManagerProxy instance;
    private final LocationManager mLocationManager;

    private LocationManagerProxy(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationManagerProxy getInstance(Context context) {
        if (instance == null) {
            instance = new LocationManagerProxy(context.getApplicationContext());
        }
        return instance;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        try {
            // The provider argument is ignored and the system network provider is always used,
            // where the AMap SDK uses the provider asked for.
            Location last = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (last != null) {
                listener.onLocationChanged(new AMapLocation(last));
            }
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance,
                    location -> listener.onLocationChanged(new AMapLocation(location)), Looper.getMainLooper());
        } catch (SecurityException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /** 替身只用网络定位，不开GPS */
    public void setGpsEnable(boolean enable) {
    }
}
