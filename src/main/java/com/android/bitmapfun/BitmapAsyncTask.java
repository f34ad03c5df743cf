/*
 * Base AsyncTask type for image loading work, plus one shared fixed pool of four threads that such
 * tasks can be run on.
 */
package com.android.bitmapfun;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 图片加载用的 AsyncTask，另提供四线程的执行器。
 */
public abstract class BitmapAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	/**
	 * Created once when the class loads and shared by every caller, so at most four tasks run on
	 * it at once and the rest queue.
	 */
	public static final Executor FOUR_THREAD_EXECUTOR = Executors
			.newFixedThreadPool(4);
}
