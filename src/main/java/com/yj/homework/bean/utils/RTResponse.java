/*
 * Holds the outcome of one server call: a status code, a message given either as text or as a
 * string resource id resolved through a Context, and a list of parsed items. The nested Handler
 * owns a single response object, fills it from a JSON reply or from an error, and passes it to
 * onResponse, which subclasses implement. handleData reads "Code" and "Msg". Only when the code is
 * 0 and a parser class is given does it create that class for each entry of "Data", which may be
 * an array or a single object, and let ParsableFromJSON fill it. The same RTResponse instance is
 * handed to onResponse on every call.
 */
package com.yj.homework.bean.utils;

import android.content.Context;
import android.text.TextUtils;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTResponse<T> {
	
	/**
	 * Local codes set by handleData, one for a null reply and one for a parse failure.
	 */
	public static final int ERROR_NULL_JSON = -1000001;
	public static final int ERROR_PASE_EXCEPTION = -1000002;
	
	int code;
	String msg;
	int msgid;
	List<T> array;
	Context ctx;
	
	public int getCode() {
		return code;
	}
	
	/**
	 * Literal text wins; otherwise a positive msgid is looked up as a string resource through the
	 * Context; otherwise an empty string, so the result is never null.
	 */
	public String getMsg() {
		if(!TextUtils.isEmpty(msg)) {
			return msg;
		}
		if(getMsgID()>0 && ctx!=null) {
			return ctx.getResources().getString(getMsgID());
		}
		return "";
	}
	
	public int getMsgID() {
		return msgid;
	}
	
	public int getCount() {
		// -1 means there is no list at all (an error reply or no parsable Data), which is distinct
		// from 0 for an empty Data array.
		return array==null? -1 : array.size();
	}
	
	public T getObject(int idx) {
		// A missing list or an index at or past the end gives null instead of throwing.
		if(array==null || idx >=array.size()) {
			return null;
		}
		return array.get(idx);
	}

	public List<T> getArray() {
		return array;
	}
	
	public static abstract class Handler<T> {
		
		/**
		 * One response object per handler, reused and overwritten by each handleError or
		 * handleData call.
		 */
		protected RTResponse<T> mResp = new RTResponse<T>();
		protected JSONObject mJSONObj = null;
		
		public Handler(Context ctx) {
			mResp.ctx = ctx;
		}
		
		public abstract void onResponse(RTResponse<T> resp);	
		
		public void handleError(int code, String msg) {
			mResp.code = code;
			mResp.msg = msg;
			onResponse(mResp);
		}
		
		RTRequest<T> makeRequest() {
			return new RTRequest<T>();
		}
		
		public RTRequest<?> create(String type, Class<?> info) {
			return RTRequest.create(this, type, info);
		}
		
		public void handleError(int code, int msgid) {
			mResp.code = code;
			mResp.msgid = msgid;
			onResponse(mResp);
		}
		
		@SuppressWarnings("unchecked")
		public void handleData(JSONObject jObj, Class<?> info) {
			
			final RTResponse<T> resp = mResp;
			try {
				mJSONObj = jObj;
				// Cleared first so that a failed or non-zero reply does not carry items left over
				// from an earlier call.
				resp.array = null;
				if(jObj == null) {
					resp.code = ERROR_NULL_JSON;
					resp.msg = "JSONObject null.";
				} else {
					// A missing Code becomes -1 and is treated as failure; a missing Msg becomes
					// an empty string.
					resp.code = jObj.optInt("Code", -1);
					resp.msg = jObj.optString("Msg", "");
				}
				
				//如果 code 非0 或拿不到 data 对应的解析类就不尝试解析了
				if(resp.code != 0 || info == null) {
					
				} else {
					
					Object dataObj = null;
					JSONArray jArray = null;
					
					dataObj = jObj.opt("Data");
					if(JSONArray.class.isInstance(dataObj)) {
						jArray = (JSONArray) dataObj;
						
						// The first element that fails to parse stops the loop, and the items
						// parsed so far stay in the list. For example, with 3 elements where the
						// second fails, the list holds 1 item and the code is
						// ERROR_PASE_EXCEPTION.
						if(jArray != null && info!=null) {
							resp.array = new ArrayList<T>(jArray.length());
							for(int idx = 0; idx <jArray.length(); idx++) {
								// newInstance needs an accessible no-argument constructor; if it
								// throws, the catch below turns the result into "Parse
								// Exception.".
								dataObj = info.newInstance();
								JSONObject obj = jArray.optJSONObject(idx);
								
								if( !(ParsableFromJSON.class.isInstance(dataObj) && ((ParsableFromJSON)dataObj).initWithJSONObj(obj)) ) {
									resp.code = ERROR_PASE_EXCEPTION;
									resp.msg = "fail to parse.";
									break;
								}else {
									resp.array.add((T)dataObj);
								}
							}
						}
						
					} else if(JSONObject.class.isInstance(dataObj)) {
						// A single object is wrapped in a one-item list, so getObject(0) works for
						// both shapes of Data.
						JSONObject jDataObj = (JSONObject) dataObj;
						
						dataObj = info.newInstance();
						
						resp.array = new ArrayList<T>(1);
						if(ParsableFromJSON.class.isInstance(dataObj) && ((ParsableFromJSON)dataObj).initWithJSONObj(jDataObj)) {
							resp.array.add((T)dataObj);
						}else {
							resp.code = ERROR_PASE_EXCEPTION;
							resp.msg = "fail to parse.";
						}
					}
				}
			} catch(Exception e) {
				// Any exception, including reflection failures, ends here; the list may already be
				// partly filled.
				resp.code = ERROR_PASE_EXCEPTION;
				resp.msg = "Parse Exception.";
			}
			
			// onResponse runs once per handleData, whichever path was taken.
			onResponse(mResp);
		}
		
		public Context getContext() {
			return mResp.ctx;
		}
	}
}
