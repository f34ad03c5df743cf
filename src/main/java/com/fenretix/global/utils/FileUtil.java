/*
 * Helpers for cache file names and the cache directory path.
 */
package com.fenretix.global.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

	/**
	 * 把url转成可作文件名的字符串，再加上扩展名
	 */
	public static String convertUrlToFileName(String url, String ext) {
		return url.replaceAll("[^a-zA-Z0-9._-]", "_") + ext;
	}

	/**
	 * 应用的缓存目录，优先用SD卡
	 */
	public static String getDiskCacheDir(Context context) {
		File dir = context.getExternalCacheDir();
		return (dir != null ? dir : context.getCacheDir()).getPath();
	}
}
