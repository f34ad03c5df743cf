/*
 * Callbacks a loader uses to report the start, success or failure of a load, keyed by URL and
 * target view, and to let the caller set drawables itself.
 */
package com.android.bitmapfun;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 图片加载过程的回调，由 ImageWorker 在主线程调用。
 */
public interface ImageLoadListener {

	/** 代替 imageView.setImageDrawable，isPlaceholder 为 true 时是占位图 */
	void onSetImageDrawable(Drawable drawable, ImageView imageView,
			boolean isPlaceholder);

	void onLoadStarted(String url, ImageView imageView);

	void onLoadSuccess(String url, ImageView imageView, String bitmapFilePath,
			Bitmap bitmap);

	void onLoadFailed(String url, ImageView imageView);
}
