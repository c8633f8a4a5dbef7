/*
 * Copies one book record's fields from JSON into public fields: IDs, descriptive strings, year,
 * purchase state and counts. Returns false only for a null object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTGlobalBooksInfo implements ParsableFromJSON {

	public int HWBID;
	public int ParentPID;
	public String SubjectName;
	public String VersionName;
	public String NJJdName;
	public String GradeName;
	public String JXJDHFName;
	public String BookName;
	public int Year;
	public String BookPic;
	public int IsBuy;
	public int HWCount;
	public int BuyCount;
	public int SellMoney;
	public int InDate;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean success = false;
		do {
			if (null == jObj) {
				break;
			}
			// A numeric key that is missing or not a number reads as 0 and a missing string key
			// reads as an empty string, so a partial object still parses as success.
			ParentPID = jObj.optInt("ParentPID");
			HWBID = jObj.optInt("HWBID");
			SubjectName = jObj.optString("SubjectName");
			VersionName = jObj.optString("VersionName");
			NJJdName = jObj.optString("NJJdName");
			GradeName = jObj.optString("GradeName");
			JXJDHFName = jObj.optString("JXJDHFName");
			BookName = jObj.optString("BookName");
			Year = jObj.optInt("Year");
			BookPic = jObj.optString("BookPic");
			IsBuy = jObj.optInt("IsBuy");
			HWCount = jObj.optInt("HWCount");
			BuyCount = jObj.optInt("BuyCount");
			SellMoney = jObj.optInt("SellMoney");
			InDate = jObj.optInt("InDate");
			success = true;
		} while (false);

		return success;
	}
}
