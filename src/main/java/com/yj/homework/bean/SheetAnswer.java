/*
 * Reads an answer sheet's image id and its list of RTSheepAnswer entries, each parsed through its
 * own initWithJSONObj.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SheetAnswer implements ParsableFromJSON {
	public String imgid;
	public List<RTSheepAnswer> answers;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		if(jObj == null) {
			return false;
		}

		imgid = jObj.optString("imgid");

		JSONArray answerArray = jObj.optJSONArray("answers");
		// An absent or empty "answers" array leaves answers null rather than an empty list, so
		// callers must check for null.
		if(answerArray != null && answerArray.length() > 0) {
			answers = new ArrayList<>();
			for(int i = 0; i != answerArray.length(); ++i) {
				JSONObject obj = answerArray.optJSONObject(i);
				RTSheepAnswer rightAnswer = new RTSheepAnswer();
				// Entries whose parser reports failure are skipped, and the method still returns
				// true.
				if(rightAnswer.initWithJSONObj(obj)) {
					answers.add(rightAnswer);
				}
			}
		}

		return true;
	}
}
