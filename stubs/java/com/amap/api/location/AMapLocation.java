/*
 * 替身：代替高德定位 SDK 的 AMapLocation。就是系统给的位置；城市、区、街道取自位置的 extras
 * （键 city、district、street），没有时为 null。
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public AMapLocation(Location location) {
        super(location);
    }

    /**
     * Always gives error code 0, where the AMap SDK reports real location failures.
     */
    public AMapException getAMapException() {
        return new AMapException();
    }

    public String getCity() {
        return getExtras() == null ? null : getExtras().getString("city");
    }

    public String getDistrict() {
        return getExtras() == null ? null : getExtras().getString("district");
    }

    public String getStreet() {
        return getExtras() == null ? null : getExtras().getString("street");
    }

    /** 定位错误，替身只转发系统给出的位置，错误码总为0 */
    public static class AMapException {
        public int getErrorCode() {
            return 0;
        }
    }
}
