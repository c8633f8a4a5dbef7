/*
 * Lazily builds one shared holder from the application context. It takes the request queue from
 * VolleyInstance and wraps an ImageLoader around that queue, whose bitmap cache is an LruCache
 * bounded by bytes. Callers reach both through getInstance, which is synchronized so that
 * concurrent first calls create only one instance.
 */
package com.yj.homework.network;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * The app's one Volley queue (the one VolleyInstance keeps) and an image loader on it with a
 * small memory cache.
 */
public class RequestManager {
    private static RequestManager sInstance;

    private final RequestQueue mQueue;
    private final ImageLoader mImageLoader;

    private RequestManager(Context ctx) {
        mQueue = VolleyInstance.getQueue(ctx);
        // The limit is 4194304 bytes, because sizeOf counts each bitmap's byte count rather than
        // entries; a 512x512 ARGB_8888 bitmap takes 1048576 bytes, so about four such bitmaps fit
        // before the least recently used one is evicted.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mImageLoader = new ImageLoader(mQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized RequestManager getInstance(Context ctx) {
        if (sInstance == null) {
            // The application context is kept so that the long-lived singleton does not hold on to
            // whatever Activity was passed in.
            sInstance = new RequestManager(ctx.getApplicationContext());
        }
        return sInstance;
    }

    public RequestQueue getQueue() {
        return mQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
