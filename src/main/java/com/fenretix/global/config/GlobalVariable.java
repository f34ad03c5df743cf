package com.fenretix.global.config;

/**
 * 全局变量
 */
public class GlobalVariable {

	// User-Agent前缀，启动时在后面加上版本号
	public static String USER_AGENT = "Zhaiugo/";
}
