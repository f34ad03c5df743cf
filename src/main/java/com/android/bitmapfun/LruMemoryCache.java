/*
 * In-memory LRU of drawables keyed by string, with each entry weighed in kilobytes.
 */
package com.android.bitmapfun;

import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * 图片内存缓存，容量以 KB 计。
 */
public class LruMemoryCache extends LruCache<String, BitmapDrawable> {

	public LruMemoryCache(int maxSizeKb) {
		super(maxSizeKb);
	}

	@Override
	protected int sizeOf(String key, BitmapDrawable value) {
		// Adding 1 rounds up so even a tiny bitmap weighs at least 1 KB; a 4000-byte bitmap counts
		// as 3 + 1 = 4.
		return value.getBitmap().getByteCount() / 1024 + 1;
	}
}
