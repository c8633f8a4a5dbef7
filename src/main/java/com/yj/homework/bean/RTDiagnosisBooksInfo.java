/*
 * Parses one book's header fields and its Chapitems array into RTDiagnosChapItems. A chapter is
 * kept only when it parses, which needs a non-empty ZSDList. Returns false only for a null object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTDiagnosisBooksInfo implements ParsableFromJSON {

	public int JCYear;
	public String XDName;
	public String GradeName;
	public String SubjectName;
	public String JXJDHFName;
	public String VersionName;
	public String NJJDName;
	public int SumHomeWork;
	public List<RTDiagnosChapItems> chapterList;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean sucess = false;
		do {
			if (null == jObj) {
				break;
			}
			JCYear = jObj.optInt("JCYear");
			XDName = jObj.optString("XDName");
			GradeName = jObj.optString("GradeName");
			SubjectName = jObj.optString("SubjectName");
			JXJDHFName = jObj.optString("JXJDHFName");
			VersionName = jObj.optString("VersionName");
			NJJDName = jObj.optString("NJJDName");
			SumHomeWork = jObj.optInt("SumHomeWork");
			JSONArray array = jObj.optJSONArray("Chapitems");
			// chapterList stays null, not empty, when Chapitems is missing or empty; it can also
			// end up empty when every chapter fails.
			if (null != array && array.length() > 0) {
				chapterList = new ArrayList<>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject subJson = array.optJSONObject(i);
					// Non-object entries are skipped here before parsing.
					if (null != subJson) {
						RTDiagnosChapItems subInfo = new RTDiagnosChapItems();
						if (subInfo.initWithJSONObj(subJson)) {
							chapterList.add(subInfo);
						}
					}
				}
			}

			sucess = true;
		} while (false);
		return sucess;
	}

}
