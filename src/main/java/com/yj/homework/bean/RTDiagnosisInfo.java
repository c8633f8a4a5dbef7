/*
 * Parses a student's diagnosis summary: name and school strings, a set of int counters, then two
 * nested lists. LHList becomes RTDiagnosisPeriodInfo entries and Books becomes
 * RTDiagnosisBooksInfo entries, which in turn hold chapters and knowledge points. Entries that are
 * not objects or that fail their own parse are left out. Returns false only for a null object, and
 * a missing list never makes it fail.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTDiagnosisInfo implements ParsableFromJSON {

	public String RealName;
	public String SchoolName;
	public String GradeName;
	public String ClassName;
	public int InDay;
	public int PassCount;
	public int SumCount;
	public int SubmitHWCount;
	public int QuestionSum;
	public int RightCount;
	public int WrongCount;
	public int ZanCount;
	public int TaskCount;
	public int YesterdayDisWrong;
	public int IsAttention;
	public int Tendency;
	public List<RTDiagnosisPeriodInfo> periodInfoList;
	public List<RTDiagnosisBooksInfo> booksInfoList;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean success = false;
		do {
			if (null == jObj) {
				break;
			}
			RealName = jObj.optString("RealName");
			SchoolName = jObj.optString("SchoolName");
			GradeName = jObj.optString("GradeName");
			ClassName = jObj.optString("ClassName");
			// optInt reads any missing counter as 0, so an absent key and a real zero look the
			// same.
			InDay = jObj.optInt("InDay");
			PassCount = jObj.optInt("PassCount");
			SumCount = jObj.optInt("SumCount");
			SubmitHWCount = jObj.optInt("SubmitHWCount");
			QuestionSum = jObj.optInt("QuestionSum");
			RightCount = jObj.optInt("RightCount");
			WrongCount = jObj.optInt("WrongCount");
			ZanCount = jObj.optInt("ZanCount");
			TaskCount = jObj.optInt("TaskCount");
			YesterdayDisWrong = jObj.optInt("YesterdayDisWrong");
			IsAttention = jObj.optInt("IsAttention");
			Tendency = jObj.optInt("Tendency");

			JSONArray periodArray = jObj.optJSONArray("LHList");
			// periodInfoList stays null when LHList is missing or empty, so callers must check for
			// null as well as size.
			if (null != periodArray && periodArray.length() > 0) {
				periodInfoList = new ArrayList<RTDiagnosisPeriodInfo>();
				for (int i = 0; i < periodArray.length(); i++) {
					JSONObject mPeriodObj = periodArray.optJSONObject(i);
					if (null != mPeriodObj) {
						RTDiagnosisPeriodInfo subDpi = new RTDiagnosisPeriodInfo();
						if (subDpi.initWithJSONObj(mPeriodObj)) {
							periodInfoList.add(subDpi);
						}
					}
				}
			}
			JSONArray booksArray = jObj.optJSONArray("Books");
			// booksInfoList follows the same rule: it is null when Books is missing or empty, and
			// it can be empty when no entry parses.
			if (null != booksArray && booksArray.length() > 0) {
				booksInfoList = new ArrayList<RTDiagnosisBooksInfo>();
				for (int i = 0; i < booksArray.length(); i++) {
					JSONObject mBooksObj = booksArray.optJSONObject(i);

					if (null != mBooksObj) {
						RTDiagnosisBooksInfo subDpi = new RTDiagnosisBooksInfo();
						if (subDpi.initWithJSONObj(mBooksObj)) {
							booksInfoList.add(subDpi);
						}
					}
				}
			}
			success = true;
		} while (false);
		return success;
	}
}
