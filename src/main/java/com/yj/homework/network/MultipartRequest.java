/*
 * Builds a Volley POST request whose body is multipart form data and whose reply is parsed as a
 * JSON object. The constructor stores the caller's text and file maps. It then copies them into a
 * shared MultipartEntityBuilder, together with a login token and the device user agent, and
 * addStringBody appends further text parts to that same builder. Volley's getBody builds and
 * serializes the entity, and getBodyContentType reads its content type from that built entity, so
 * the body must be produced first. A JSON reply whose code is 404 logs the user out before the
 * listener runs.
 */
package com.yj.homework.network;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.yj.homework.SysEventActivity;
import com.yj.homework.YJApplication;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.uti.DeviceInfoUtil;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipartRequest extends Request<JSONObject> {
	private final Response.Listener<JSONObject> mListener;
	/**
	 * Set only in getBody; getBodyContentType reads it, so it stays null until the body has been
	 * built.
	 */
	HttpEntity httpentity;
    /* To hold the parameter name and the path of the file to upload */
    private final Map<String, String> mFilePart;
    /**
     * May be the caller's own map, which then also receives the token and ua entries; it is
     * replaced by a new HashMap when null.
     */
    private Map<String, String> mStringPart;
    /**
     * getBody builds from whatever parts this builder holds at that moment.
     */
    MultipartEntityBuilder entity = MultipartEntityBuilder.create();
    protected static final String PROTOCOL_CHARSET = "utf-8";

    public MultipartRequest(String url,
    		Response.ErrorListener errorListener,
    		Response.Listener<JSONObject> listener, 
    		Map<String, String> stringPart,
    		Map<String, String> filePart) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePart = filePart;
        mStringPart=stringPart;

        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // The body parts known at construction are copied into the builder here.
        buildMultipartEntity();

    }
    
    /**
     * Records the pair and adds it to the builder straight away, because buildMultipartEntity has
     * already run; name and value are URL-encoded like the constructor's parts. Parts added after
     * getBody has run do not appear in that body.
     */
    public void addStringBody(String param,String value){
    	mStringPart.put(param,value);
    	try {
    		entity.addTextBody(URLEncoder.encode(param, "UTF-8"), URLEncoder.encode(value, "UTF-8"));
    	} catch (UnsupportedEncodingException e) {
    		e.printStackTrace();
    	}
    }
 
 
 
    /**
     * Runs once, from the constructor. Adds a token only for a logged-in non-guest user and always
     * adds ua. It then writes every text entry, and every file path that exists as a FileBody
     * under its key.
     */
    private void buildMultipartEntity()	    {
    	if (mStringPart==null) {
    		mStringPart = new HashMap<String, String>();
    	}
    	YJUserInfo ui = AuthManager.getInstance(YJApplication.CTX).getLoginUser();
    	if (ui!=null && !ui.isGuest()) {
    		mStringPart.put("token", AuthManager.getInstance(YJApplication.CTX).getAccessToken().Access_Token);
    	}
    	mStringPart.put("ua", DeviceInfoUtil.getUA(YJApplication.CTX));
	    try {
	    	for (Map.Entry<String, String> entry : mStringPart.entrySet()) {
	    		// Both key and value are URL-encoded, so a value "a b" is sent as "a+b" and the
	    		// server must decode it.
	    		entity.addTextBody(URLEncoder.encode(entry.getKey(), "UTF-8"), URLEncoder.encode(entry.getValue(), "UTF-8"));
	    	}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    
	    MyDebug.i("buildMultipartEntity::mStringPart: "+mStringPart.keySet());
	    
		if (null != mFilePart) {
			for (Map.Entry<String, String> entry : mFilePart.entrySet()) {
				File f = new File(entry.getValue());
				// A missing file is logged and skipped rather than failing the request, so the
				// upload carries the remaining parts.
				if (!f.exists()) {
					MyDebug.e(String.format("buildMultipartEntity, file not exsit:%s->%s", entry.getKey(), entry.getValue()));
					continue;
				}
			    entity.addPart(entry.getKey(), new FileBody(f));
			}
		}
    }
 
 
    /**
     * Sends a single http.useragent entry carrying the URL-encoded device UA.
     */
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> res = new HashMap<String, String>();
        res.put("http.useragent",  URLEncoder.encode(DeviceInfoUtil.getUA(YJApplication.CTX).toString()));
       return res;
    }

    // Content type comes from the entity built in getBody()
    public String getBodyContentType() {
    	// The value carries the boundary the builder generated, which must match the one written
    	// into the body bytes.
    	String cType = httpentity.getContentType().getValue();
    	return cType;
    }

    // Read request body here.
    public byte[] getBody() throws AuthFailureError {
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // An IOException is only logged, so whatever bytes were written so far, possibly none,
            // become the body.
            httpentity = entity.build();
            httpentity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        final byte[] res = bos.toByteArray();
        MyDebug.i("getBody: res.length"+res.length);
        return res;
    }
 
    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
    	Response<JSONObject> result;
        try {
        	// Decodes with the charset named in the response Content-Type header, falling back to
        	// utf-8 when none is given.
        	String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
        	result = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		} catch (JSONException je) {
			result = Response.error(new ParseError(je));
		}
        return result;
    }

	@Override
	protected void deliverResponse(JSONObject response) {
		MyDebug.i("deliverResponse:"+response);
		// optInt returns 0 when code is absent or not numeric, so only an explicit 404 takes the
		// logout path.
		int errCode = response.optInt("code");
		if (404 == errCode){
			MyDebug.d("Got 404 error, User logout!");
			String msg = response.optString("msg");
			if (!TextUtils.isEmpty(msg)) {
				ToastManager.getInstance(YJApplication.CTX).show(msg);
			}
			
			// The previous user is captured before the reset so the logout event can carry it; the
			// stored login becomes an empty YJUserInfo.
			YJUserInfo ui = AuthManager.getInstance(YJApplication.CTX).getLoginUser();
			AuthManager.getInstance(YJApplication.CTX).resetLoginUser(new YJUserInfo());
			SysEventActivity.sendCusSysLogOut(YJApplication.CTX, ui);
		}
    	// The listener is called in every case, including after a forced logout.
    	mListener.onResponse(response);
	}

}
