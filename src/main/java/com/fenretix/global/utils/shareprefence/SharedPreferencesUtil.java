/*
 * Reads and writes private SharedPreferences files by file name, choosing the typed putter from
 * each value's runtime class. Both save overloads open one editor, route every value through put
 * and then commit synchronously.
 */
package com.fenretix.global.utils.shareprefence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * SharedPreferences读写，按值的类型保存
 */
public class SharedPreferencesUtil {

	public static SharedPreferences getSharedPreferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static Map<String, ?> getAll(Context context, String fileName) {
		return getSharedPreferences(context, fileName).getAll();
	}

	public static void save(Context context, String fileName, Map<String, ?> values) {
		SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();
		for (Map.Entry<String, ?> entry : values.entrySet()) {
			put(editor, entry.getKey(), entry.getValue());
		}
		// commit runs only after every entry was put, so a ClassCastException on any entry leaves
		// the file unchanged.
		editor.commit();
	}

	public static void save(Context context, String fileName, String key, Object value) {
		SharedPreferences.Editor editor = getSharedPreferences(context, fileName).edit();
		put(editor, key, value);
		editor.commit();
	}

	/**
	 * Integer, Long and Boolean use their typed puts; every other value is cast to String. A
	 * Float, Double or other type therefore throws ClassCastException, while null is stored as a
	 * null string, which removes the key.
	 */
	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, (String) value);
		}
	}
}
