/*
 * Decodes an image from a file, an app resource or one content-provider row. The file and resource
 * paths make two passes: a bounds-only decode reads the size into the options,
 * calculateInSampleSize turns that into a power-of-two step, and a second decode with the same
 * options returns the reduced bitmap. The database path decodes the stored bytes at full size.
 */
package com.android.bitmapfun;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * 按目标尺寸采样解码图片。
 */
public class BitmapDecoder {

	public static Bitmap decodeSampledBitmapFromFile(String filename,
			int reqWidth, int reqHeight, ImageCache cache) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
		// bitmap, so the first call costs no pixel memory.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filename, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be cleared before the second call, or it would also return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filename, options);
	}

	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight, ImageCache cache) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/** 从数据库中 where 条件的第一行取 projection 列的图片数据解码 */
	public static Bitmap decodeSampledBitmapFromDB(Context context, Uri uri,
			String projection, String where) {
		// Requests one column only, so the blob is always at index 0; only the first matching row
		// is read.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { projection }, where, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				if (data != null) {
					return BitmapFactory.decodeByteArray(data, 0, data.length);
				}
			}
		} finally {
			// Closes the cursor on every path, including when the decode returns early.
			cursor.close();
		}
		return null;
	}

	/**
	 * Doubles the step while both dimensions halved by the current step still reach the request,
	 * so the result never drops below the requested size. Example: a 2000x1500 image with a
	 * 400x300 request gives halves 1000x750; step 1 passes, step 2 gives 500x375 and passes, step
	 * 4 gives 250 < 400 and stops, returning 4, a 500x375 decode. A zero request would loop until
	 * the integer division reaches zero.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		int halfHeight = options.outHeight / 2;
		int halfWidth = options.outWidth / 2;
		while (halfHeight / inSampleSize >= reqHeight
				&& halfWidth / inSampleSize >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
