/*
 * Parses the student's month ranks from the MyRankingList array of the answer.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The month ranks of the student (MyRankingList), one RTRank a month.
 */
public class RTMyRank implements ParsableFromJSON {

	public ArrayList<RTRank> MyRankingList;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		if (null == jObj) {
			return false;
		}
		JSONArray jsonArray = jObj.optJSONArray("MyRankingList");
		// Only a null object fails. A missing array still leaves an empty, non-null list, and
		// items that RTRank's init rejects are dropped, so the list indexes can differ from the
		// array's.
		MyRankingList = new ArrayList<RTRank>();
		if (null != jsonArray) {
			for (int i = 0; i < jsonArray.length(); i++) {
				RTRank rtRank = new RTRank();
				if (rtRank.initWithJSONObj(jsonArray.optJSONObject(i))) {
					MyRankingList.add(rtRank);
				}
			}
		}
		return true;
	}
}
