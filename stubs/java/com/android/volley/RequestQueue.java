/*
 * 替身：代替改版 Volley 的 RequestQueue。请求在工作线程上用 HttpURLConnection 发出
 * （遵从 JVM 的 http.proxyHost/http.proxyPort），结果在主线程交付；按 tag 取消，取消的请求不再交付。
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private static final int TIMEOUT_MS = 15 * 1000;

    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "volley");
        t.setDaemon(true);
        return t;
    });

    public <T> Request<T> add(final Request<T> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        mExecutor.execute(() -> {
            final Response<T> response = perform(request);
            mHandler.post(() -> {
                synchronized (mCurrentRequests) {
                    mCurrentRequests.remove(request);
                }
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            });
        });
        return request;
    }

    public void cancelAll(Object tag) {
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (request.getTag() == tag) {
                    request.cancel();
                }
            }
        }
    }

    private <T> Response<T> perform(Request<T> request) {
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Each request gets one attempt with 15 s connect and read timeouts and no retry,
            // unlike Volley's default retry policy, which uses a shorter timeout and retries.
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            byte[] data = request.getBody();
            if (request.getMethod() == Request.Method.POST) {
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                if (data != null) {
                    out.write(data);
                }
                out.close();
            }
            // For an HTTP status of 400 or above, getInputStream throws an IOException, so server
            // errors also come back as the -14 no-network error; Volley reports a separate server
            // error instead.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            body = bytes.toString("UTF-8");
        } catch (IOException e) {
            return Response.error(new VolleyError("没有网络，请连接网络。", -14));
        }
        try {
            return request.parseNetworkResponse(body);
        } catch (Exception e) {
            return Response.error(new VolleyError("数据解析出错"));
        }
    }
}
