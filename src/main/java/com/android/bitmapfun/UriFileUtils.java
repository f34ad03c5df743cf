/*
 * Tests whether a Uri belongs to the MediaStore provider by its authority.
 */
package com.android.bitmapfun;

import android.net.Uri;
import android.provider.MediaStore;

public class UriFileUtils {

	/** 是否为媒体库（content://media/...）的 Uri */
	public static boolean isMediaUri(Uri uri) {
		// Comparing from the constant side means a Uri with no authority gives false instead of
		// throwing.
		return MediaStore.AUTHORITY.equals(uri.getAuthority());
	}
}
