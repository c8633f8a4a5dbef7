/*
 * Builds a keyed form request, posts it through ServerUtil and turns the JSON reply into typed
 * beans for a caller-supplied callback. Callers chain prepare, optionally enableProgress and
 * addPara, then postRequest with an Event, which gets one object from the first Data element, or
 * an Event2, which gets a list from every Data element. The two server listeners store Code and
 * Msg in respCode and respMsg and let the held event parse Data. They then dismiss any progress
 * dialog and call onFinally. Parsing goes by reflection to a static parseFromJSONObj(JSONObject)
 * on the class given to prepare.
 */
package com.yj.homework.bean;

import android.content.Context;

import com.yj.homework.R;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.network.ServerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有响应类需要的基类
 * 
 */
public class RTCommon<T> {

	/**
	 * Inner, not static, so it must be created from an RTCommon instance and reads that instance's
	 * classType, respCode and respMsg.
	 */
	public abstract class Event extends EventBase {

		public abstract void onResult(RTCommon<T> target, T result);

		@Override
		final void processJson(JSONArray jArray) throws Exception {
			Object result = null;
			// A code of 0 counts as success; any other code goes to onError with the server's Msg.
			if (respCode == 0) {
				if (null != jArray && jArray.length() != 0) {
					JSONObject jObj = jArray.optJSONObject(0);
					// prepare(apiUrl) leaves classType null and the field default is
					// Integer.class; in both cases result stays null and onResult is still called.
					if (classType != null && classType != Integer.class) {
						result = classType.getMethod("parseFromJSONObj", JSONObject.class).invoke(null, jObj);
					}
				}
				onResult(RTCommon.this, (T) result);
			} else {
				onError(respCode, respMsg);
			}
		}
	}

	private Context mContext;
	private DialogProgress mProgressDialog;
	/**
	 * Holds the event of the latest postRequest; both listeners report to it, so one instance
	 * tracks one request at a time.
	 */
	private EventBase reqEvent;

	private void hideProgress() {
		if (null != mProgressDialog) {
			mProgressDialog.dismiss();
			// Nulling the field lets later calls skip a second dismiss.
			mProgressDialog = null;
		}
	}

	private void showProgress(Context context) {
		mProgressDialog = new DialogProgress(context);
		// procTextId defaults to R.string.requesting unless enableProgress(context, id) changed
		// it.
		mProgressDialog.setYJProgressMsgRes(procTextId);
		mProgressDialog.show();
	}

	private ServerUtil.IServerFail mListenerError = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int respCode, String respMsg) {
			RTCommon.this.hideProgress();
			reqEvent.onError(respCode, respMsg);
			reqEvent.onFinally();
		}
	};

	private ServerUtil.IServerOK mListenerData = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject result) {
			try {
				// optInt gives 0 when Code is missing, which the events treat as success.
				RTCommon.this.respCode = result.optInt("Code");
				RTCommon.this.respMsg = result.optString("Msg");
				JSONArray jArray = result.optJSONArray("Data");
				reqEvent.processJson(jArray);
			} catch (Exception e) {
				e.printStackTrace();
				reqEvent.onError(-1, "RTCommon: data exception");
			}
			RTCommon.this.hideProgress();
			reqEvent.onFinally();
		}
	};

	private Class<?> classType = Integer.class;
	public int respCode = -1;
	public String respMsg = "";
	private int procTextId = R.string.requesting;

	public RTCommon() {
	}

	private Map<String, String> mapFileValue = new HashMap<String, String>();
	private Map<String, String> paras = new HashMap<String, String>();

	public String getAction() {
		// Returns an empty string before any prepare call.
		return paras.containsKey("action") ? paras.get("action") : "";
	}

	public RTCommon<T> prepare(String apiUrl) {
		return prepare(null, apiUrl);
	}

	public RTCommon<T> prepare(Class<T> classType, String apiUrl) {
		// Clears parameters and file values from an earlier request but keeps mContext and
		// procTextId, so progress stays enabled when the instance is reused.
		this.classType = classType;
		paras.clear();
		mapFileValue.clear();
		paras.put("action", apiUrl);
		return this;
	}

	public RTCommon<T> enableProgress(Context context) {
		// Keeps the current procTextId.
		this.mContext = context;
		return this;
	}

	public RTCommon<T> enableProgress(Context context, int procTxtId) {
		this.mContext = context;
		this.procTextId = procTxtId;
		return this;
	}

	public RTCommon<T> addPara(String key, String value) {
		paras.put(key, value);
		return this;
	}

	public Map<String, String> getParas() {
		return paras;
	}

	private void checkParas() {
	}

	public void postRequest(EventBase event) {
		reqEvent = event;
		checkParas();
		// Progress shows only after enableProgress, and it appears before onStart runs.
		if (null != mContext) {
			showProgress(mContext);
		}
		event.onStart();
		// Works on a copy so paras keeps action; for example, paras {action=a, id=3} sends {id=3}
		// to action a.
		Map<String, String> values = new HashMap<String, String>(paras);
		values.remove("action");
		// The file map is passed as null when empty and as a copy otherwise.
		ServerUtil.postRequest(getAction(), mListenerError, mListenerData, values, mapFileValue.isEmpty() ? null : new HashMap<String, String>(mapFileValue));
	}

	public abstract class EventBase {
		public void onStart() {
		}

		public void onFinally() {
		}

		public abstract void onError(int respCode, String respMsg);

		/**
		 * Package-private and made final in Event and Event2, so callers implement only onResult
		 * and onError.
		 */
		abstract void processJson(JSONArray jArray) throws Exception;
	}

	public abstract class Event2 extends EventBase {
		public abstract void onResult(RTCommon<T> target, List<T> result);

		@Override
		final void processJson(JSONArray jArray) throws Exception {
			List<T> list = new ArrayList<T>();
			// Resolved once and reused for every element; each element must parse to T.
			Method parseMethod = classType.getMethod("parseFromJSONObj", JSONObject.class);
			if (respCode == 0) {
				if (null != jArray && jArray.length() != 0) {
					for (int i = 0; i < jArray.length(); ++i) {
						JSONObject jObj = jArray.optJSONObject(i);
						list.add((T) parseMethod.invoke(null, jObj));
					}
				}
				onResult(RTCommon.this, list);
			} else {
				onError(respCode, respMsg);
			}
		}
	}
}
