/*
 * Builder for one server call. create takes a request from the handler, stores the action name
 * under a reserved key, and records the handler and the expected response type. Callers then add
 * string parameters, a JSON body, files and an optional progress dialog, and finally call
 * postRequest. postRequest takes the action back out of the map, wraps the handler in a plain or a
 * progress adapter, and hands everything to ServerUtil.
 */
package com.yj.homework.bean.utils;

import android.text.TextUtils;

import com.yj.homework.R;
import com.yj.homework.network.ServerUtil;

import java.util.HashMap;
import java.util.Map;

public class RTRequest<T> {
	/**
	 * 发送文件
	 */
	public RTRequest<T> addFile(String strPara, String localPath) {
		// Files are kept apart from mapValues and reach ServerUtil as a separate map keyed by
		// parameter name.
		mapFileValue.put(strPara, localPath);
		return this;
	}

	private Map<String, String> mapFileValue = new HashMap<String, String>();// 文件列表

	public static final String PARA_JSON = "__json__"; //系统将自动解析这个字符串转为请求
	public static final String PARA_ACTION = "__action__"; //系统自动将使用这个字串作为action

	/**
	 * Returns null for a null or empty action, so chained calls on the result would throw. The
	 * handler's makeRequest is still called first.
	 */
	public static RTRequest<?> create(RTResponse.Handler<?> reqEvent,String action,
			Class<?> respTypeInfo) {
		RTRequest<?> req = reqEvent.makeRequest();
		if(TextUtils.isEmpty(action)){
			req =  null;
		}else{
			// The action stays in mapValues only until postRequest removes it.
			req.mapValues.put(PARA_ACTION, action);
			req.mRespTypeInfo = respTypeInfo;
			req.mRespHandler = reqEvent;
		}

		return req;
	}
	
	private Class<?> mRespTypeInfo = null;
	private RTResponse.Handler<?> mRespHandler;
	private int mProcTextId = R.string.requesting;
	private boolean mEnableProgressDialog;

	public RTRequest() {

	}

	/**
	 * Keeps the default text resource; the dialog itself only appears when postRequest builds the
	 * adapter.
	 */
	public RTRequest<T> addProgress() {
		mEnableProgressDialog = true;
		return this;
	}
	
	public RTRequest<T> addProgress(int procTxtId) {
		mProcTextId =  procTxtId;
		mEnableProgressDialog = true;
		return this;
	}

	private Map<String, String> mapValues = new HashMap<String, String>();

	public RTRequest<T> addPara(String strPara, String value) {
		mapValues.put(strPara, value);
		return this;
	}

	/**
	 * The integer is stored as its decimal string, e.g. 42 becomes "42".
	 */
	public RTRequest<T> addPara(String strPara, int value) {
		mapValues.put(strPara, String.valueOf(value));
		return this;
	}

	/**
	 * Only one JSON body fits, because a second call replaces the first under the same reserved
	 * key.
	 */
	public RTRequest<T> addJSON(String jsonString) {
		mapValues.put(PARA_JSON, jsonString);
		return this;
	}

	/**
	 * Returns the live map rather than a copy, so changes made through it affect the request.
	 */
	public Map<String, String> getMapValues() {
		return mapValues;
	}

	public void postRequest() {
		// Removing the action keeps it out of the posted parameters, so a repeat call on the same
		// object finds no action.
		String action = mapValues.remove(PARA_ACTION);
		ServerUtil.IServerPair iTriple;
		// The progress adapter shows its dialog in its constructor, so the dialog appears here,
		// just before the request is sent.
		if (mEnableProgressDialog) {
			iTriple = new RTProgressResponseAdapter(mProcTextId,
					mRespHandler, mRespTypeInfo);
		} else {
			iTriple = new RTBaseResponseAdapter(mRespHandler,mRespTypeInfo);
		}
		ServerUtil.postRequest(action, iTriple, mapValues, mapFileValue);
	}
}
