/*
 * Fetches http and https images for ImageWorker. processBitmap streams the response into a
 * temporary file in the app cache directory, checking between buffers whether the worker task was
 * cancelled, then decodes the file down-sampled to the worker's target size. The width handed to
 * the worker is the screen width in pixels. Any other scheme, an IO failure or a cancellation
 * yields null, and the finally block releases the connection and deletes the temporary file.
 */
package com.android.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 从 http(s) 地址下载图片，并按屏幕宽度采样解码。
 */
public class ImageFetcher extends ImageWorker {

	/**
	 * In milliseconds; applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15 * 1000;

	public ImageFetcher(Context context) {
		super(context, context.getResources().getDisplayMetrics().widthPixels);
	}

	@Override
	protected Bitmap processBitmap(Object data, BitmapInfo bitmapInfo,
			ImageLoadListener imageLoadListener,
			BitmapWorkerTask bitmapWorkerTask) {
		String url = String.valueOf(data);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return null;
		}
		File file = null;
		HttpURLConnection connection = null;
		try {
			// 先下载到临时文件，再按尺寸采样解码
			file = File.createTempFile("download", null, mContext.getCacheDir());
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					// Cancellation is seen only after a read returns, so a stalled read can still
					// block up to TIMEOUT.
					if (bitmapWorkerTask.isCancelled()) {
						return null;
					}
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			// Decoding happens here, before the finally block deletes the temporary file.
			return BitmapDecoder.decodeSampledBitmapFromFile(file.getPath(),
					mImageWidth, mImageHeight, getImageCache());
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			if (file != null) {
				file.delete();
			}
		}
	}
}
