/*
 * Gives screen size, density and dp/px conversion, using display metrics read once from the
 * application context when the class loads.
 */
package com.fenretix.global.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.fenretix.global.ZhaiGlobalApplication;

public class DisplayMetricsUtils {
	private static final Context mContext = ZhaiGlobalApplication.getInstance();
	private static DisplayMetrics dm = mContext.getResources()
			.getDisplayMetrics();

	public static float getHeight() {
		return dm.heightPixels;
	}

	public static float getwidth() {
		return dm.widthPixels;
	}

	public static float getDensity() {
		return dm.density;
	}

	/**
	 * The added 0.5 rounds once the caller truncates: at density 2, dp 10 gives 20.5, which an int
	 * cast makes 20.
	 */
	public static float dp2px(float dp) {
		return dp * dm.density + 0.5f;
	}



	public static float px2dp(float px) {
		return px / dm.density + 0.5f;
	}
}
