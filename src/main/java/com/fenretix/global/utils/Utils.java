/*
 * Stateless static helpers shared across the app, each working only from its arguments and the
 * passed Context. They cover JSON conversion, Toast errors, version and network lookups, the login
 * gate, colored text spans, timestamps, pixel maths, integer parsing and cursor styling.
 */
package com.fenretix.global.utils;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.fenretix.global.ZhaiGlobalApplication;
import com.fenretix.global.activity.login.LoginActivity;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class Utils {

	public static JSONObject mapToJSONObject(Map<String, String> map) {
		return new JSONObject(map);
	}

	/**
	 * 以Toast显示请求错误
	 */
	public static void showError(Context context, VolleyError error) {
		ShowUtils.showToast(context, error.getMessage());
	}

	public static String getVersion(Context context) {
		try {
			// Any failure during the package lookup yields an empty string rather than
			// propagating.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetValid(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null info, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 注意：未登录时返回true，并打开登录页；已登录时返回false
	 */
	public static boolean isLogin(Context context) {
		if (ZhaiGlobalApplication.isLogin) {
			return false;
		}
		// The login page is opened before true is returned, so a true result means navigation has
		// already begun.
		LoginActivity.skipToLoginActivity(context);
		return true;
	}

	/**
	 * 用value格式化字符串资源，并把其中的value显示为colorHex颜色
	 */
	public static SpannableString changTextColor(int strRes, String value, String colorHex, Context context) {
		String str = context.getString(strRes, value);
		SpannableString span = new SpannableString(str);
		// Only the first occurrence is colored: formatting "%s items" with "3" gives "3 items" and
		// colors index 0 to 1. A null value, or one not found in the text, leaves the string
		// uncolored.
		int start = value == null ? -1 : str.indexOf(value);
		if (start >= 0) {
			// Color.parseColor throws IllegalArgumentException for an unparsable colorHex.
			span.setSpan(new ForegroundColorSpan(Color.parseColor(colorHex)), start, start + value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/**
	 * 当前时间，用作文件名
	 */
	public static String curTime() {
		// The result is always 17 digits: year 4, then month, day, hour, minute and second 2 each,
		// then milliseconds 3.
		return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
	}

	public static int dpToPixel(Context context, int dp) {
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5.0, so 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 不是数字时返回0
	 */
	public static int parseStringToInt(String str) {
		try {
			// Null, non-numeric text such as "12a" and values beyond int range all raise
			// NumberFormatException and return 0.
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 设置输入框的光标图片
	 */
	public static void setEditCursor(EditText editText, int drawableRes) {
		// API 29 and later expose a public setter for the cursor drawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			editText.setTextCursorDrawable(drawableRes);
			return;
		}
		try {
			// Older releases have no public setter, so the TextView field holding the cursor
			// resource is written by reflection; any failure only prints the stack trace and
			// leaves the cursor unchanged.
			Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
			field.setAccessible(true);
			field.set(editText, drawableRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
