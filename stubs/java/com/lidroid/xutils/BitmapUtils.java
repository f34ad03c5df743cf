/*
 * 替身：代替 xUtils 的 BitmapUtils（com.lidroid.xutils）。只有应用调用到的成员：
 * display(view, url) 先显示加载中图片，在工作线程下载并解码 url，再在主线程设到 ImageView 上；
 * 失败时显示失败图片。不做缓存，不支持暂停/取消。
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "BitmapUtils");
        t.setDaemon(true);
        return t;
    });

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // 每个 ImageView 最后一次要显示的 url，列表复用 View 时旧的结果不再设上
    private final Map<ImageView, String> mViewUrls = new WeakHashMap<ImageView, String>();
    private int mLoadingImage;
    private int mLoadFailedImage;
    private int mConnectTimeout = 15 * 1000;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils(Context context, String diskCachePath) {
    }

    public void configDefaultLoadingImage(int resId) {
        mLoadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        mLoadFailedImage = resId;
    }

    public void configDefaultConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
    }

    public void configDiskCacheEnabled(boolean enabled) {
    }

    public void configMemoryCacheEnabled(boolean enabled) {
    }

    /**
     * The size is ignored: every instance shares one static pool of three threads, whereas xUtils
     * resizes its pool to the given size.
     */
    public void configThreadPoolSize(int size) {
    }

    public void configDefaultDisplayConfig(BitmapDisplayConfig config) {
    }

    public boolean supportCancel() {
        return false;
    }

    public void cancel() {
    }

    public boolean supportPause() {
        return false;
    }

    public void pause() {
    }

    public boolean supportResume() {
        return false;
    }

    public void resume() {
    }

    public void clearCache() {
    }

    public void clearDiskCache() {
    }

    public void clearMemoryCache() {
    }

    public void display(final ImageView view, final String url) {
        mViewUrls.put(view, url);
        if (mLoadingImage != 0) {
            view.setImageResource(mLoadingImage);
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(mConnectTimeout);
                InputStream in = conn.getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            mHandler.post(() -> {
                if (!url.equals(mViewUrls.get(view))) {
                    return;
                }
                if (result != null) {
                    view.setImageBitmap(result);
                } else if (mLoadFailedImage != 0) {
                    view.setImageResource(mLoadFailedImage);
                }
            });
        });
    }
}
