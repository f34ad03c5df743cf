/*
 * 替身：代替 xUtils 的 bitmap.BitmapDisplayConfig。只有应用调用到的成员；本替身的 BitmapUtils 不使用这些设置。
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.Point;

public class BitmapDisplayConfig {

    /**
     * These setters store nothing, unlike xUtils, where the config keeps each value for its
     * getter.
     */
    public void setBitmapConfig(Bitmap.Config config) {
    }

    public void setBitmapMaxSize(Point size) {
    }
}
