/*
 * Static parser for one marked question: its id, title, rate, collection date and source.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTMarkedItemInfo {

	public String Title;
	public Long CollectDate;
	public double Rate;
	public int From;
	public String QID;

	public static RTMarkedItemInfo parseFromJSONObj(JSONObject jObj) {

		RTMarkedItemInfo res = null;
		if (jObj == null) {
			return res;
		}

		res = new RTMarkedItemInfo();

		res.QID = jObj.optString("QID");
		res.Title = jObj.optString("Title");
		res.Rate = jObj.optDouble("Rate");
		// CollectDate is a boxed Long, but optLong always supplies a value, so it is 0 rather than
		// null when the key is missing.
		res.CollectDate = jObj.optLong("CollectDate");
		res.From = jObj.optInt("From");

		return res;
	}

}
