/*
 * Builds the daily ranking list from the DayRankingList array, one RTDayRank per element, and
 * skips elements that fail to parse, such as non-object entries.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTDayRankList implements ParsableFromJSON {

	public ArrayList<RTDayRank> DayRankingList;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean success = false;
		do {
			if (null == jObj) {
				break;
			}
			JSONArray jsonArray = jObj.optJSONArray("DayRankingList");

			// Created before the array check, so a reply without the array yields an empty list
			// and true.
			DayRankingList = new ArrayList<RTDayRank>();
			if (null != jsonArray && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					RTDayRank rtDayRank = new RTDayRank();
					JSONObject jobj = jsonArray.optJSONObject(i);
					if (rtDayRank.initWithJSONObj(jobj)) {
						DayRankingList.add(rtDayRank);
					}
				}
			}
			success = true;
		} while (false);
		return success;
	}
}
