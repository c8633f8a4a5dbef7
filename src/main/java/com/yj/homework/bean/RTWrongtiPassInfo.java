/*
 * Builds a wrong-question pass record from one JSON object through the static parseFromJSONObj. It
 * returns null for null input and otherwise a filled instance.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTWrongtiPassInfo {
	public String qid; //"QID":"5723",
	public String title; //"titile":"题目",
	public double rate; // "rate":14.28,
	public String collectDate; // "collectdate":"20160928143024",
	public String detailUrl; // "detailurl"

	public static RTWrongtiPassInfo parseFromJSONObj(JSONObject jObj) {
		RTWrongtiPassInfo res = null;
		if(jObj == null) {
			return res;
		} else {
			res = new RTWrongtiPassInfo();
		}
		res.qid = jObj.optString("QID");
		// The title comes from the key spelled "titile", so changing the key here would leave
		// title empty.
		res.title = jObj.optString("titile");
		// optDouble gives NaN when "rate" is missing.
		res.rate = jObj.optDouble("rate");
		res.collectDate = jObj.optString("collectdate");
		res.detailUrl = jObj.optString("detailurl");

		return res;
	}

}
