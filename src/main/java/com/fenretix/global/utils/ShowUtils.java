/*
 * Shows long toasts through one shared Toast built on the application context, and hides the soft
 * keyboard for an activity or a dialog. The overloads that take a Context ignore it and delegate.
 * Every message therefore goes through the same Toast, whose text is replaced and shown again
 * rather than a new toast being created for each message.
 */
package com.fenretix.global.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fenretix.global.ZhaiGlobalApplication;

public class ShowUtils {

	private static Toast mToast = null;
	private static final Context mContext = ZhaiGlobalApplication.getInstance();

	public static void showToast(Context context, int stringId) {
		// The context argument is unused; the string is resolved against the application context.
		showToast(stringId);
	}

	public static void showToast(int stringId) {
		String show_str = mContext.getString(stringId);
		showToast(show_str);
	}


	public static void showToast(Context context, String show_str) {
		showToast(show_str);
	}

	public static void showToast(String show_str) {
		// Empty text and the literal string "null" are dropped without showing anything.
		if (TextUtils.isEmpty(show_str) || "null".equals(show_str)) {
			return;
		}
		// Created once with blank text; later calls reuse it, so a new message replaces the one
		// already showing.
		if (mToast == null) {
			mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
		}
		mToast.setText(show_str);
		mToast.setDuration(Toast.LENGTH_LONG);
		mToast.show();
	}

	/* 隐藏软键盘 */
	public static void hideSoftInput(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity
				.getApplicationContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);

		// Only a focused view supplies a window token; with nothing focused, the keyboard is left
		// as it is.
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/* 隐藏软键盘 */
	public static void hideSoftInput(Dialog dialog) {
		InputMethodManager mInputMethodManager = (InputMethodManager) dialog
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Passes flag 0, unlike the activity version, which uses HIDE_NOT_ALWAYS.
		if (dialog != null && dialog.getCurrentFocus() != null)
			mInputMethodManager.hideSoftInputFromWindow(dialog
					.getCurrentFocus().getWindowToken(), 0);

	}

}
