/*
 * Parses the list of correction reasons from ItemList into RTErrorReason objects, dropping entries
 * that fail to parse. Returns false only for a null object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取订正原因
 * 
 */
public class RTErrorCorrection implements ParsableFromJSON {

	public List<RTErrorReason> ItemList;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean success = false;
		do {
			if (null == jObj) {
				break;
			}
			JSONArray jsonArray = jObj.optJSONArray("ItemList");

			// ItemList stays null when the array is missing or empty, yet the method still returns
			// true.
			if (null != jsonArray && jsonArray.length() > 0) {
				ItemList = new ArrayList<RTErrorReason>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.optJSONObject(i);
					RTErrorReason errorReason = new RTErrorReason();
					if (errorReason.initWithJSONObj(obj)) {
						ItemList.add(errorReason);
					}
				}
			}
			success = true;
		} while (false);
		return success;
	}

}
