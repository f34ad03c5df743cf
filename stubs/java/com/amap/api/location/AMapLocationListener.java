/*
 * 替身：代替高德定位 SDK 的 AMapLocationListener（继承 android 的 LocationListener）。
 */
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
