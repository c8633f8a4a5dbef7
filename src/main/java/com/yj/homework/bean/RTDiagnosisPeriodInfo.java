/*
 * Reads one period entry, made up of a day value, three scores and a type, and returns false only
 * for a null object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTDiagnosisPeriodInfo implements ParsableFromJSON {

	public Long Day;
	public double Score;
	public double MaxScore;
	public double MinScore;
	public int HWType;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean success = false;
		do {
			if (null == jObj) {
				break;
			}
			// Day is boxed but gets a value on every successful parse; optDouble gives NaN for a
			// missing score.
			Day = jObj.optLong("Day");
			Score = jObj.optDouble("Score");
			MaxScore = jObj.optDouble("MaxScore");
			MinScore = jObj.optDouble("MinScore");
			HWType =  jObj.optInt("HWType");
			success = true;
		} while (false);

		return success;
	}
}
