/*
 * Validates mobile numbers: 13812345678 passes, and 12812345678 fails.
 */
package com.fenretix.global.utils;

public class CheckUtil {

	/**
	 * 是否为手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}
}
