/*
 * Uploads debug scanner images as fire-and-forget multipart POSTs. The file path and name come
 * from DecoderConstans for a given preview time, and the caller's JSON string goes along as a text
 * field.
 */
package com.yj.homework;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yj.homework.decode.DecoderConstans;
import com.yj.homework.network.MultipartRequest;
import com.yj.homework.network.VolleyInstance;
import com.yj.homework.uti.MyDebug;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DebugPicUploaderUtil {

    public static void postPreview(long previewTime, String para) {
        postRequest(
                DecoderConstans.getDebugUploadPreviewPath(previewTime),
                DecoderConstans.getDebugUploadPreviewName(previewTime),
                para
        );
    }

    /**
     * Both outcomes upload the same shrunk picture file. A failed capture only gets the prefix
     * "ERROR_" added to its file name.
     */
    public static void postPicTake(long previewTime, String para,boolean bSuccess) {
        if(bSuccess){
            postRequest(
                    DecoderConstans.getDebugUploadPicTakeShrinkPath(previewTime),
                    DecoderConstans.getDebugUploadPicTakeShrinkName(previewTime),
                    para
            );
        }else{
            postRequest(
                    DecoderConstans.getDebugUploadPicTakeShrinkPath(previewTime),
                    "ERROR_"+DecoderConstans.getDebugUploadPicTakeShrinkName(previewTime),
                    para
            );
        }

    }

    /**
     * Sends the file under the part "pic", together with the fields action=upImage, filename and
     * json. Responses and errors are only logged, and nothing is returned to the caller.
     */
    private static void postRequest(String picPath, String picName, String para) {
        Map<String, String> mapFileValue = new HashMap<>();
        mapFileValue.put("pic",picPath);
        Map<String, String> mapDemoValue = new HashMap<>();
        mapDemoValue.put("action", "upImage");
        mapDemoValue.put("filename", picName);
        mapDemoValue.put("json", para);
        MultipartRequest req = new MultipartRequest(
                "http://api.example/index",
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyDebug.invoked();
                    }
                }, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                MyDebug.i("response:"+response);

            }
        }, mapDemoValue,mapFileValue);

        // Uses the application-wide context, so the request does not depend on any activity that
        // is still alive.
        VolleyInstance.getQueue(YJApplication.CTX).add(req);
    }
}
