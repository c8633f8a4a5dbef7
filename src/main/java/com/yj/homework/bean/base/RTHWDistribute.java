/*
 * Parses a knowledge-point statistic: id, name, progress, failure rate, and wrong and handled
 * counts. There are two entry points. The static parseFromJSONObj returns null for null input, and
 * initWithJSONObj returns false for it. Both read the same keys with the same defaults, so a
 * change to one must be made in the other.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTHWDistribute implements ParsableFromJSON {
	public int ZSDID; // "ZSDID"
	public String ZSDName; // "ZSDName": "分数的意义",
	public double Process; // "Process": 0,
	public double NoPassRate; // "NoPassRate": 0.2857,
	public int WrongCount; // "WrongCount": 7,
	public int DisposeWrongCount; // "DisposeWrongCount": 0

	public static RTHWDistribute parseFromJSONObj(JSONObject jObj) {
		RTHWDistribute res = null;
		if(jObj == null) {
			return res;
		} else {
			res = new RTHWDistribute();
		}
		res.ZSDID = jObj.optInt("ZSDID");
		res.ZSDName = jObj.optString("ZSDName");
		// The default 0 replaces optDouble's NaN, so a missing value stays usable in arithmetic.
		res.Process = jObj.optDouble("Process", 0);
		res.NoPassRate = jObj.optDouble("NoPassRate", 0);
		res.WrongCount = jObj.optInt("WrongCount");
		res.DisposeWrongCount = jObj.optInt("DisposeWrongCount");

		return res;
	}

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		if(jObj == null) {
			return false;
		}

		ZSDID = jObj.optInt("ZSDID");
		ZSDName = jObj.optString("ZSDName");
		// Same defaults as in parseFromJSONObj, so both paths give equal results for the same
		// object.
		Process = jObj.optDouble("Process", 0);
		NoPassRate = jObj.optDouble("NoPassRate", 0);
		WrongCount = jObj.optInt("WrongCount");
		DisposeWrongCount = jObj.optInt("DisposeWrongCount");

		return true;
	}
}
