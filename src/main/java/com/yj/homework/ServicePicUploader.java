/*
 * Uploads queued pictures one after another with action imgcollection, sending each picture's
 * hwkid, iscrop flag and local file. It waits for each reply before starting the next. On code 0
 * the queue row is removed and the local file deleted; any other outcome increases that picture's
 * retry count in DBStorage.
 */
package com.yj.homework;

import android.app.IntentService;
import android.content.Intent;

import com.android.volley.toolbox.RequestFuture;
import com.yj.homework.storage.DBStorage;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.network.ApiRequest;
import com.yj.homework.network.RequestManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

public class ServicePicUploader extends IntentService {
    public ServicePicUploader() {
        super("ServicePicUploader");
    }

    @Override
    protected void onHandleIntent(Intent arg0) {
        List<DBStorage.PicCacheStore> picList = DBStorage.getInstance(getApplication()).loadPicCacheToUpload();
        // A null or empty queue makes this start a no-op.
        if (picList != null && picList.size() >= 1) {
            for (DBStorage.PicCacheStore pic : picList) {
                Map<String, String> fileMap = new HashMap<String, String>();
                // The local path is both the file to send under key "pic" and the key used later
                // to remove the row or raise its retry count.
                fileMap.put("pic", pic.pic);
                MyDebug.e("我的图片路径是：" + pic.pic);

                String funName = "imgcollection";

                Map<String, String> param = new HashMap<String, String>();
                param.put("action", funName);
                param.put("hwkid", pic.hwkid);
                param.put("iscrop", String.valueOf(pic.iscrop));

                RequestFuture<JSONObject> future = RequestFuture.newFuture();
                ApiRequest uploadRequest = new ApiRequest("http://api.example/indexV2", future,
                        param, fileMap);
                RequestManager.getInstance(YJApplication.instance).getQueue().add(uploadRequest);

                // success stays false on a non-zero code, a missing reply or an exception, and
                // each of these counts as one failed attempt.
                boolean success = false;
                try {
                    JSONObject res = future.get();
                    MyDebug.i("ServicePicUploader,res:" + res);
                    if (res != null && 0 == res.optInt("code")) {
                        success = true;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }

                if (success) {
                    // The row is removed before the file is deleted, and the result of delete is
                    // not checked.
                    DBStorage.getInstance(getApplication()).removePicCache(pic.pic);
                    File f = new File(pic.pic);
                    if (f.exists()) {
                        f.delete();
                    }
                } else {
                    // Whether a picture is picked up again later depends on how
                    // loadPicCacheToUpload treats the retry count.
                    DBStorage.getInstance(getApplication()).increasePicRetry(pic.pic);
                }
            }

        }
    }
}
