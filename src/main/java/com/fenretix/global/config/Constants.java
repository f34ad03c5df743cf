package com.fenretix.global.config;

import android.os.Environment;

/**
 * 应用目录常量
 */
public final class Constants {

	// 应用根目录
	public static final String BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.Zhaiugo";
	// 图片缓存目录
	public static final String ICON_CACHE_DIR = BASE_PATH + "/icon";
	// 原图目录
	public static final String ICON_PIC_DIR = ICON_CACHE_DIR + "/pic";
	// 缩略图目录
	public static final String ICON_THUMB_DIR = ICON_CACHE_DIR + "/thumb";
}
