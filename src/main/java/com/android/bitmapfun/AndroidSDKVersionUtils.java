/*
 * Reports whether the running device's API level is Honeycomb or newer.
 */
package com.android.bitmapfun;

import android.os.Build;

public class AndroidSDKVersionUtils {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
