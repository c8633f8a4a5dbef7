package com.yj.homework.uti;

import android.util.Log;

/**
 * The app's log, through android.util.Log under one tag.
 */
public class MyDebug {
    private static final String TAG = "YJHomework";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Logs the method that called it. */
    public static void invoked() {
        Log.d(TAG, "invoked " + caller());
    }

    public static void invoked(String msg) {
        Log.d(TAG, "invoked " + caller() + " " + msg);
    }

    /** Marks a step on the way, with where it was taken. */
    public static void footPrint(String msg) {
        Log.i(TAG, "footprint " + caller() + " " + msg);
    }

    /** Marks a method that is not implemented yet. */
    public static void ntImp() {
        Log.w(TAG, "not implemented: " + caller());
    }

    private static String caller() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "";
        }
        StackTraceElement el = trace[2];
        return el.getClassName() + "." + el.getMethodName() + "(" + el.getFileName() + ":" + el.getLineNumber() + ")";
    }
}
