/*
 * 替身：代替 xUtils 的 bitmap.BitmapCommonUtils。只有应用调用到的成员。
 */
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class BitmapCommonUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }
}
