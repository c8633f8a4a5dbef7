/*
 * Runs once for the process before any activity, publishing the application context and this
 * instance in static fields, then starting networking, statistics, the image loader and OCR, in
 * that order.
 */
package com.yj.homework;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.yj.homework.jni.OCRImage;
import com.yj.homework.jni.OCRUtil;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.StatUtil;

/**
 * The application: holds the app context for the classes that read it, and starts what they need.
 */
public class YJApplication extends Application {
    public static Context CTX;
    public static YJApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static fields are set before any init call below runs.
        CTX = getApplicationContext();
        instance = this;
        ServerUtil.doInit(this);
        StatUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        OCRUtil.prepareModules(this);
        // Init runs after prepareModules and is given OCRUtil's local OCR path.
        OCRImage.getOCRImage().Init(OCRUtil.getLocalOCRPath(this), "");
    }
}
