/*
 * Holds one shared xUtils BitmapUtils image loader. It is configured with a 30-second connect
 * timeout, disk and memory caching, ten loader threads, and RGB_565 bitmaps capped at screen size.
 * Static helpers cancel, pause, resume or clear it.
 */
package com.fenretix.global.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * XutilsBitmap 图片异步加载工具类
 * 
 */

public class BitmapManager {

	public static BitmapUtils  bitmapUtils;
	
	/**
	 * Creates the loader on first use through the constructor, which writes the static field;
	 * later calls ignore their context.
	 */
	public static BitmapUtils getBitmapUtils(Context context){
		if (bitmapUtils == null)
			new BitmapManager(context);
		return bitmapUtils;
	}
	/**
	 * Each construction replaces the shared instance held in bitmapUtils.
	 */
	public BitmapManager(Context context) {
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultConnectTimeout(30 * 1000);
		bitmapUtils.configDiskCacheEnabled(true);
		bitmapUtils.configMemoryCacheEnabled(true);
		bitmapUtils.configThreadPoolSize(10);

		 BitmapDisplayConfig bigPicDisplayConfig = new BitmapDisplayConfig();
		 // RGB_565 stores two bytes per pixel and has no alpha channel, which halves memory
		 // compared with ARGB_8888.
		 bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
		 bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
		 bitmapUtils.configDefaultDisplayConfig(bigPicDisplayConfig);
	}

	public static void cancel() {
		// Every helper does nothing until a loader exists, and these three also skip when the
		// loader reports the action as unsupported.
		if (bitmapUtils != null && bitmapUtils.supportCancel()) {
			bitmapUtils.cancel();
		}
	}

	public static void pause() {
		if (bitmapUtils != null && bitmapUtils.supportPause()) {
			bitmapUtils.pause();
		}
	}

	public static void resume() {
		if (bitmapUtils != null && bitmapUtils.supportResume()) {
			bitmapUtils.resume();
		}
	}

	public static void clear() {
		if (bitmapUtils != null) {
			bitmapUtils.clearCache();
			bitmapUtils.clearDiskCache();
			bitmapUtils.clearMemoryCache();
		}
	}
}
