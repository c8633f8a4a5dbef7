/*
 * Parses a machine-read answer sheet from JSON into an image ID and a list of RTSheepAnswer items,
 * one item per array element, kept in the same order. Each element is passed to
 * RTSheepAnswer.initWithJSONObj and added to the list whatever that call returns. As the public
 * SheetAnswer field of ParaAnswerCard, it is also serialized back out with that request.
 */
package com.yj.homework.bean.paras;

import com.yj.homework.bean.RTSheepAnswer;
import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * {"ImgID":"20150052830222030201122301",
 * "answers":[{"Num":101,"Answer":"B|","IsA":1,"CA":"|B|","QType":7,"SubNO":1,"SizeVer":12},
 * {"Num":102,"Answer":"C|","IsA":1,"CA":"|C|","QType":7,"SubNO":2,"SizeVer":12},
 * {"Num":103,"Answer":"B|","IsA":1,"CA":"|B|","QType":7,"SubNO":3,"SizeVer":12},
 * {"Num":104,"Answer":"B|","IsA":1,"CA":"|B|","QType":7,"SubNO":4,"SizeVer":12},
 * {"Num":105,"Answer":"D|","IsA":1,"CA":"|D|","QType":7,"SubNO":5,"SizeVer":12},
 * {"Num":106,"Answer":"A|","IsA":1,"CA":"|A|","QType":7,"SubNO":6,"SizeVer":12},
 * {"Num":107,"Answer":"C|","IsA":1,"CA":"|C|","QType":7,"SubNO":7,"SizeVer":12},
 * {"Num":108,"Answer":"D|","IsA":1,"CA":"|C|","QType":7,"SubNO":8,"SizeVer":12},
 * {"Num":109,"Answer":"|","IsA":1,"CA":"|C|","QType":7,"SubNO":9,"SizeVer":12},
 * {"Num":110,"Answer":"D|","IsA":1,"CA":"|D|","QType":7,"SubNO":10,"SizeVer":12}],
 * "Accessory":"https://000.jpg"}"
 */
public class SheetAnswer implements ParsableFromJSON {
	public String imgid; // 考卷ID
	public List<RTSheepAnswer> answers; // 答案

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		// Only a null object fails; any non-null object returns true, even one without the
		// expected keys.
		if (jObj == null) {
			return false;
		} else {
			// A missing key does not fail the parse, because optString supplies a default instead
			// of throwing.
			imgid = jObj.optString("imgid");
			JSONArray jResult = jObj.optJSONArray("answers");
			// A missing or empty array leaves answers null rather than an empty list, so readers
			// must check for null.
			if (jResult != null && jResult.length() > 0) {
				answers = new ArrayList<RTSheepAnswer>();
				for (int i = 0; i < jResult.length(); i++) {
					// The child's boolean result is ignored, so answers.size() always equals the
					// array length, e.g. 10 elements give 10 entries.
					JSONObject joSubQuestion = jResult.optJSONObject(i);
					RTSheepAnswer qQuestion = new RTSheepAnswer();
					qQuestion.initWithJSONObj(joSubQuestion);
					answers.add(qQuestion);
				}
			}
		}
		return true;
	}
}
