/*
 * 替身：代替 xUtils 的 http.HttpHandler。应用只把它当字段类型，没有调用任何成员。
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
