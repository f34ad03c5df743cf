/*
 * 替身：代替改版 Volley 的 CookieManager。createInstance() 装上进程内的 java.net.CookieManager，
 * HttpURLConnection 据此在各请求间保存并带上服务器的会话 cookie。
 */
package com.android.volley;

import java.net.CookieHandler;
import java.net.CookiePolicy;

public class CookieManager {

    public static CookieManager createInstance() {
        CookieHandler.setDefault(new java.net.CookieManager(null, CookiePolicy.ACCEPT_ALL));
        return new CookieManager();
    }
}
