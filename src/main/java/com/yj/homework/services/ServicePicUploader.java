/*
 * Uploads cached original homework pictures on the IntentService worker thread, one cache entry at
 * a time. Each entry takes two server calls: the file is posted under IMG_HW_ORIGINAL, and then
 * the returned URL is submitted together with the homework id, page and sublog id. A semaphore
 * makes these callback-based calls block until they finish or time out. Entries that succeed are
 * removed from DBStorage and their files deleted; all others have their retry count raised.
 */
package com.yj.homework.services;

import android.app.IntentService;
import android.content.Intent;

import com.yj.homework.bean.paras.ParaOriginPic;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.DBStorage;
import com.yj.homework.uti.MyDebug;

import java.io.File;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ServicePicUploader extends IntentService {

    public ServicePicUploader() {
        super("ServicePicUploader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        List<DBStorage.PicCacheStore> cacheList = DBStorage.getInstance(getApplication()).loadPicCacheToUpload();
        if (cacheList == null || cacheList.size() < 1) {
            return;
        }
        for (DBStorage.PicCacheStore cacheInfo : cacheList) {
            postOriginFile(cacheInfo);
        }
    }

    private void postOriginFile(final DBStorage.PicCacheStore cacheInfo) {
        MyDebug.e("postOriginFile begin.");
        // A success releases one permit after the upload and one after the submit, two in all. Any
        // failure releases both at once, so tryAcquire(2) returns early on both outcomes, and
        // results[0] tells them apart.
        final Semaphore lock = new Semaphore(0);
        // A one-element array lets the anonymous callbacks write a result that this method reads
        // after the wait.
        final boolean[] results = new boolean[]{false};
        ServerUtil.IServerFail onFail = new ServerUtil.IServerFail() {
            @Override
            public void onServerFail(int errorCode, String errorMsg) {
                lock.release(2);
            }
        };
        ServerUtil.IServerOK onPostOK = new ServerUtil.IServerOK() {
            @Override
            public void onServerOK(JSONObject response) {
                // set the result before releasing so the waiting thread sees it
                results[0] = true;
                lock.release();
            }
        };
        ServerUtil.IServerOK onUploadOK = new ServerUtil.IServerOK() {
            @Override
            public void onServerOK(JSONObject response) {
                int code = response.optInt("Code");
                if (code == 0) {
                    lock.release();
                    ParaOriginPic para = new ParaOriginPic();
                    // hwkid is stored as a string and must parse as an int.
                    para.JSID = Integer.parseInt(cacheInfo.hwkid);
                    para.Page = cacheInfo.page;
                    para.OriginalUrl = response.optString("Data");
                    para.SubLogID = cacheInfo.sublogid;
                    ServerUtil.postValidJSON("Product/HomeWork/Submit/Image_Original", para, onFail, onPostOK);
                } else {
                    lock.release(2);
                }
            }
        };
        File file = new File(cacheInfo.pic);
        if (!file.exists()) {
            MyDebug.e("postOriginFile file not exist.");
            // A missing file counts as done, so its cache row is removed. No request is made, so
            // no permits arrive and the wait ends at its 30-second limit.
            results[0] = true;
        } else {
            ServerUtil.postFile("IMG_HW_ORIGINAL", "origin", file, onFail, onUploadOK, null);
        }
        try {
            // The return value is ignored. After a timeout, results[0] decides the outcome, and it
            // stays false unless the submit succeeded.
            lock.tryAcquire(2, 30, TimeUnit.SECONDS);
            MyDebug.e("postOriginFile finish.");
        } catch (Exception e) {
            MyDebug.e("postOriginFile fail.");
            e.printStackTrace();
        }
        if (results[0]) {
            DBStorage.getInstance(getApplication()).removePicCache(cacheInfo.pic);
            file.delete();
        } else {
            DBStorage.getInstance(getApplication()).increasePicRetry(cacheInfo.pic);
        }
    }
}
