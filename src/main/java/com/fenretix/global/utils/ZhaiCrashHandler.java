/*
 * Singleton uncaught-exception handler that logs the crash together with the app package name,
 * then passes it to the default handler captured in init. init must run before any crash reaches
 * this handler, since mContext is used unconditionally and a null saved handler means nothing runs
 * after logging.
 */
package com.fenretix.global.utils;

import android.content.Context;
import android.util.Log;

/**
 * 程序崩溃时记录异常，再交给系统默认的处理
 */
public class ZhaiCrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "ZhaiCrashHandler";
	private static ZhaiCrashHandler instance = new ZhaiCrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static ZhaiCrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "程序崩溃: " + mContext.getPackageName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
