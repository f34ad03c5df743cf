/*
 * 替身：代替 Volley 的 toolbox.Volley，建一个 RequestQueue（第二个参数 HttpStack 不用，调用方传 null）。
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context, Object stack) {
        return new RequestQueue();
    }
}
