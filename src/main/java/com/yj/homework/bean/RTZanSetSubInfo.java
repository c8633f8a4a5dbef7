/*
 * Parses one like record (source type, sender, DD and cause) from JSON. parseFromJSONObj returns
 * null for null input, and RTZanSetSuperInfo relies on that to skip bad list entries.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTZanSetSubInfo {
	public String FromType; //"FromType": "微信",
	public String FromName; //"FromName"
	public Long DD; //"DD": "635720"
	public String ZanCause; // "ZanCause": "帮助其他"

	public static RTZanSetSubInfo parseFromJSONObj(JSONObject jObj) {
		RTZanSetSubInfo res = null;
		if(jObj == null) {
			return res;
		} else {
			res = new RTZanSetSubInfo();
		}
		res.FromType = jObj.optString("FromType");
		res.FromName = jObj.optString("FromName");
		// optLong gives 0 for a missing key, so DD is boxed but never null after parsing.
		res.DD = jObj.optLong("DD");
		res.ZanCause = jObj.optString("ZanCause");

		return res;
	}

}
