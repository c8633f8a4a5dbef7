package com.yj.homework.network;

import com.android.volley.Response;
import com.android.volley.toolbox.RequestFuture;

import org.json.JSONObject;

import java.util.Map;

/**
 * A POST of text fields and files (name -> local path), answered with a JSON object: the multipart
 * request under the name the other version's screens use.
 */
public class ApiRequest extends MultipartRequest {

    public ApiRequest(String url, Response.ErrorListener errorListener,
            Response.Listener<JSONObject> listener, Map<String, String> params,
            Map<String, String> files) {
        super(url, errorListener, listener, params, files);
    }

    /** For a blocking caller: the future gets the answer or the error. */
    public ApiRequest(String url, RequestFuture<JSONObject> future, Map<String, String> params,
            Map<String, String> files) {
        super(url, future, future, params, files);
        future.setRequest(this);
    }
}
