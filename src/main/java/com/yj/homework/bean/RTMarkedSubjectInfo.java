/*
 * Parses a chapter together with its marked questions; each QItems entry is handed to
 * RTMarkedItemInfo.
 */
package com.yj.homework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTMarkedSubjectInfo {
	public String ChapterID;
	public String ChapterName;
	public List<RTMarkedItemInfo> topic;

	/**
	 * Null input returns null.
	 */
	public static RTMarkedSubjectInfo parseFromJSONObj(JSONObject jObj) {

		RTMarkedSubjectInfo res = null;
		if (jObj == null) {
			return res;
		}

		res = new RTMarkedSubjectInfo();

		res.ChapterID = jObj.optString("ChapterID");
		res.ChapterName = jObj.optString("ChapterName");

		JSONArray jArray = jObj.optJSONArray("QItems");
		// topic stays null when QItems is absent. A non-object slot gives null from
		// RTMarkedItemInfo and is skipped, so topic may be shorter than the array.
		if(jArray != null){
			res.topic = new ArrayList<RTMarkedItemInfo>();
			for (int i = 0; i < jArray.length(); i++) {
				RTMarkedItemInfo mii = RTMarkedItemInfo.parseFromJSONObj(jArray.optJSONObject(i));
				if(mii != null){
					res.topic.add(mii);
				}
			}
			
		}

		return res;
	}
}
