/*
 * Builds a live lesson record from JSON through the static factory parseFromJsonObj instead of the
 * ParsableFromJSON interface that the neighbouring beans implement.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTLiveLessonInfo {
	public String ClID;
	public String Title;
	public String Content;
	public int Status;
	public long BeginTime;
	public long EndTime;
	public int TelecastType;
	public String TeacherID;
	public String TeacherName;
	public String IMGUrl;
	public int IsBuy;  //0: 未购买; 1: 已购买
	public String StudentInUrl;
	public String StudentClientKey;
	public String StudentWebKey;
	public int StuLoginType;
	public String SDKID;
	public String TelecastUrl;
	public String TelecastTecUrlKey;
	
	/**
	 * Returns null for null input. Otherwise it returns a new object with every field taken from
	 * an opt getter, so absent keys give defaults instead of exceptions and the caller always gets
	 * a fully assigned object.
	 */
	public static RTLiveLessonInfo parseFromJsonObj(JSONObject jObj) {
		RTLiveLessonInfo res = null;
		if(jObj == null){
			return res;
		}
		
		res = new RTLiveLessonInfo();
		
		res.ClID = jObj.optString("ClID");
		res.Title = jObj.optString("Title");
		res.Content = jObj.optString("Content");
		res.Status = jObj.optInt("Status");
		// BeginTime and EndTime are read as longs and default to 0 when missing.
		res.BeginTime = jObj.optLong("BeginTime");
		res.EndTime = jObj.optLong("EndTime");
		res.TelecastType = jObj.optInt("TelecastType");
		res.TeacherID = jObj.optString("TeacherID");
		res.TeacherName = jObj.optString("TeacherName");
		res.IMGUrl = jObj.optString("IMGUrl");
		res.IsBuy = jObj.optInt("IsBuy");
		res.StudentInUrl = jObj.optString("StudentInUrl");
		res.StudentClientKey = jObj.optString("StudentClientKey");
		res.StudentWebKey = jObj.optString("StudentWebKey");
		res.StuLoginType = jObj.optInt("StuLoginType");
		res.SDKID  = jObj.optString("SDKID");
		res.TelecastUrl = jObj.optString("TelecastUrl");
		res.TelecastTecUrlKey = jObj.optString("TelecastTecUrlKey");
		
		return res;
	}
}
