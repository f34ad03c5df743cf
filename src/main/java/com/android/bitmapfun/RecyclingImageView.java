/*
 * ImageView that holds the worker task loading into it and cancels that task when the view leaves
 * its window.
 */
package com.android.bitmapfun;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 记住正在向自己加载图片的任务，离开窗口时取消该任务。
 */
public class RecyclingImageView extends ImageView {

	private ImageWorker.BitmapWorkerTask mBitmapWorkerTask;

	public RecyclingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapWorkerTask(ImageWorker.BitmapWorkerTask task) {
		mBitmapWorkerTask = task;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mBitmapWorkerTask != null) {
			// Passing true lets cancel interrupt a running task; clearing the field keeps a later
			// detach from cancelling it again.
			mBitmapWorkerTask.cancel(true);
			mBitmapWorkerTask = null;
		}
		super.onDetachedFromWindow();
	}
}
