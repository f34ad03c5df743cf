/*
 * 替身：代替 xUtils 的 HttpUtils。应用只建它并设置参数，从不用它发请求，故只有这些设置方法。
 */
package com.lidroid.xutils;

public class HttpUtils {

    /**
     * Ignores the value, where xUtils applies it to its HTTP client.
     */
    public void configSoTimeout(int timeout) {
    }

    public void configTimeout(int timeout) {
    }

    public void configRequestRetryCount(int count) {
    }

    public void configRequestThreadPoolSize(int size) {
    }

    public void configDefaultHttpCacheExpiry(long expiry) {
    }
}
