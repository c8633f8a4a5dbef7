package com.yj.homework.uti;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread through one Handler on the main looper.
 */
public class ThreadUtils {
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static void postOnUiThread(Runnable r) {
        sUiHandler.post(r);
    }

    public static void postOnUiThreadDelayed(Runnable r, long delayMillis) {
        sUiHandler.postDelayed(r, delayMillis);
    }

    public static void cancleOnUiThread(Runnable r) {
        sUiHandler.removeCallbacks(r);
    }
}
