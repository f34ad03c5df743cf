/*
 * BitmapDrawable subclass whose only member passes its arguments to the superclass constructor.
 */
package com.android.bitmapfun;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Honeycomb 以下系统使用的 BitmapDrawable。
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}
}
