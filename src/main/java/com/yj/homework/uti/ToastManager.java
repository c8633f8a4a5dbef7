/*
 * Shows short messages through one reused Toast owned by a lazily created singleton. Each call
 * updates the text and duration of the existing Toast and shows it again instead of building a new
 * one.
 */
package com.yj.homework.uti;

import android.content.Context;
import android.widget.Toast;

public class ToastManager {
    private static ToastManager sInstance = null;
    private Context mContext;
    private Toast mToast = null;

    private ToastManager(Context tContext) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // Context passed in, such as an Activity.
        mContext = tContext.getApplicationContext();
    }

    public static ToastManager getInstance(Context tContext){
        // The first caller's context is used; contexts passed on later calls are ignored.
        if (sInstance == null) {
            sInstance = new ToastManager(tContext);
        }
        return sInstance;
    }

    /**
     * @param resId    资源ID
     * @param duration   时间：Toast.LENGTH_SHORT,Toast.LENGTH_LONG
     */
    public void show(int resId, int duration) {
        if (mToast != null) {
            mToast.setText(resId);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(mContext, resId, duration);
        }
        mToast.show();
    }

    public void show(CharSequence text, int duration) {
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(mContext, text, duration);
        }
        mToast.show();
    }

    public void show(String text, int duration) {
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(duration);
        } else {
            mToast = Toast.makeText(mContext, text, duration);
        }
        mToast.show();
    }

    /**
     * Duration defaults to Toast.LENGTH_SHORT, as in the resource-ID variant below.
     */
    public void show(String text) {
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public void show(int resId) {
        if (mToast != null) {
            mToast.setText(resId);
            mToast.setDuration(Toast.LENGTH_SHORT);
        } else {
            mToast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
