/*
 * Parses a paged like summary. Page counters and totals come straight from the object, and each
 * entry of the "ZanList" array goes through RTZanSetSubInfo.parseFromJSONObj.
 */
package com.yj.homework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTZanSetSuperInfo {
	public int CurrentPageIndex; // 1,
	public int PageCount; // 1,
	public int RowCount; // 7,
	public int ZanSum; // 7
	public int FromTeaZanSum; // 3
	public List<RTZanSetSubInfo> ZanList;

	public static RTZanSetSuperInfo parseFromJSONObj(JSONObject jObj) {
		RTZanSetSuperInfo res = null;
		if(jObj == null) {
			return res;
		} else {
			res = new RTZanSetSuperInfo();
		}
		res.CurrentPageIndex = jObj.optInt("CurrentPageIndex");
		res.PageCount = jObj.optInt("PageCount");
		res.RowCount = jObj.optInt("RowCount");
		res.ZanSum = jObj.optInt("ZanSum");
		res.FromTeaZanSum = jObj.optInt("FromTeaZanSum");
		// ZanList stays null when "ZanList" is absent or not an array. It becomes an empty list
		// when the array exists but has no usable entries.
		JSONArray jArray = jObj.optJSONArray("ZanList");
		if(jArray != null) {
			res.ZanList = new ArrayList<RTZanSetSubInfo>();
			for(int i = 0; i != jArray.length(); ++i) {
				// optJSONObject gives null for a non-object entry, the sub-parser returns null for
				// it, and the entry is dropped. So ZanList can be shorter than the array and than
				// RowCount.
				RTZanSetSubInfo subInfo = RTZanSetSubInfo.parseFromJSONObj(jArray.optJSONObject(i));
				if(subInfo != null) {
					res.ZanList.add(subInfo);
				}
			}
		}

		return res;
	}


}
