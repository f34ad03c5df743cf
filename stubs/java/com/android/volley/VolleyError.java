/*
 * 替身：代替改版 Volley 的 VolleyError，带公开的 errorCode（-14 = 无网络/网络出错，其它为服务器 code）。
 */
package com.android.volley;

public class VolleyError extends Exception {

    public int errorCode;

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
