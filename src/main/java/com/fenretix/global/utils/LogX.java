/*
 * Process-wide singleton that forwards each tagged message unchanged to android.util.Log at the
 * matching debug, error, warning or info level.
 */
package com.fenretix.global.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogX {

	private static LogX instance = new LogX();

	public static LogX getInstance() {
		return instance;
	}

	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
