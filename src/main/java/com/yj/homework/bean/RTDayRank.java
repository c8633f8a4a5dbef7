/*
 * Copies one daily ranking entry's fields from JSON and returns false only when the object is
 * null.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 每日排行榜
 * 
 */
public class RTDayRank implements ParsableFromJSON {

	public int RankingNum;
	public int DoneQuesNum;
	public long RankingDate;
	public int RightRate;
	public String StudentHeadPic;
	public String StudentName;
	public int ZanNum;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean success = false;
		do {
			if (null == jObj) {
				break;
			}
			RankingNum = jObj.optInt("RankingNum");
			DoneQuesNum = jObj.optInt("DoneQuesNum");
			RightRate = jObj.optInt("RightRate");
			StudentHeadPic = jObj.optString("StudentHeadPic");
			// RankingDate is read as a long; a missing numeric key reads as 0 here and in the int
			// fields.
			RankingDate = jObj.optLong("RankingDate");
			StudentName = jObj.optString("StudentName");
			ZanNum = jObj.optInt("ZanNum");
			success = true;
		} while (false);

		return success;
	}
}
