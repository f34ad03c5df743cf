/*
 * Caches images in two tiers: an LRU memory cache of drawables, and a directory of PNG files whose
 * names come from the MD5 hex of the key. Each getInstance call builds a new instance, so nothing
 * is shared between callers. initDiskCache creates the directory; until it exists, disk writes
 * fail and addBitmapToCache returns null. clearCache empties both tiers, and
 * switch2DefaultMemoryCache swaps in a fresh memory tier.
 */
package com.android.bitmapfun;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 图片缓存：内存中为 LruMemoryCache，磁盘上为缓存目录下的图片文件（文件名为 key 的 MD5）。
 */
public class ImageCache {

	private final File mDiskCacheDir;
	private LruMemoryCache mMemoryCache;

	private ImageCache(ImageCacheParams cacheParams, LruMemoryCache memoryCache) {
		mDiskCacheDir = cacheParams.diskCacheDir;
		// A null memory cache falls back to the default size.
		mMemoryCache = memoryCache != null ? memoryCache : createDefaultMemoryCache();
	}

	/**
	 * Builds a new cache from the given params, the same as the two-argument overload.
	 */
	public static ImageCache getInstance(FragmentManager fragmentManager,
			ImageCacheParams cacheParams, LruMemoryCache memoryCache) {
		return getInstance(cacheParams, memoryCache);
	}

	public static ImageCache getInstance(Activity activity,
			LruMemoryCache memoryCache) {
		return getInstance(new ImageCacheParams(activity), memoryCache);
	}

	public static ImageCache getInstance(ImageCacheParams cacheParams,
			LruMemoryCache memoryCache) {
		return new ImageCache(cacheParams, memoryCache);
	}

	/** 默认内存缓存占可用内存的 1/8 */
	private static LruMemoryCache createDefaultMemoryCache() {
		// maxMemory is in bytes, so dividing by 1024 gives kilobytes, matching LruMemoryCache's KB
		// sizes; with a 64 MB heap that is 65536 KB / 8 = 8192 KB.
		return new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
	}

	public BitmapDrawable getBitmapDrawableFromMemCache(String data) {
		return mMemoryCache.get(data);
	}

	public Bitmap getBitmapFromDiskCache(String data) {
		File file = getDiskCacheFile(data);
		// A key never written to disk gives null; decodeFile can also give null for an unreadable
		// file.
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	/**
	 * 加入内存缓存，toDisk 为 true 时同时写入磁盘缓存。
	 * 
	 * @return 磁盘缓存文件路径，未写入磁盘时为 null
	 */
	public String addBitmapToCache(String data, String type,
			BitmapDrawable value, boolean toDisk) {
		// The memory entry is stored even when the disk write below fails.
		mMemoryCache.put(data, value);
		if (!toDisk) {
			return null;
		}
		File file = getDiskCacheFile(data);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// PNG is lossless, so the quality argument has no effect on the stored pixels.
			value.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
			return file.getPath();
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public void initDiskCache() {
		mDiskCacheDir.mkdirs();
	}

	public void clearCache() {
		clearMemoryCache();
		// listFiles returns null when the directory does not exist; only files directly inside it
		// are deleted.
		File[] files = mDiskCacheDir.listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** 图片文件写入时已落盘，无需刷新 */
	public void flush() {
	}

	/** 磁盘缓存为普通文件，没有需要关闭的资源 */
	public void close() {
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}

	public void switch2DefaultMemoryCache() {
		// Entries in the old memory cache are dropped along with it.
		mMemoryCache = createDefaultMemoryCache();
	}

	private File getDiskCacheFile(String data) {
		try {
			// getBytes uses the platform charset. BigInteger drops leading zero digits, so a name
			// can be shorter than 32 hex characters.
			byte[] md5 = MessageDigest.getInstance("MD5").digest(data.getBytes());
			return new File(mDiskCacheDir, new BigInteger(1, md5).toString(16));
		} catch (NoSuchAlgorithmException e) {
			// Fallback name when MD5 is missing; different keys can share a hashCode and so one
			// file.
			return new File(mDiskCacheDir, String.valueOf(data.hashCode()));
		}
	}

	/**
	 * 缓存参数：磁盘缓存目录为应用缓存目录下的 images。
	 */
	public static class ImageCacheParams {
		File diskCacheDir;

		public ImageCacheParams(Context context) {
			diskCacheDir = new File(context.getCacheDir(), "images");
		}
	}
}
