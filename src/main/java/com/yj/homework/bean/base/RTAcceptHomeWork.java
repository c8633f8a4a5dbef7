package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTAcceptHomeWork implements ParsableFromJSON {
	public int ClassRank; //班级排名，只有上一次是通过才有数据返回
	public long CorrectElapsed; //客观题用时，即正确率计算用时，作业通过才有数据返回
	public int IsAllArrangement; //based on BOOLEAN
	public int OverStatus;
	public int HWClass; //based on HW_CLASS
	public int SubStatus; //based on HW_Status
	public int IsExpires; //based on BOOLEAN  是否已经过期
	public int IsCanAgainUp; //based on BOOLEAN
	public int IsRemind; //based on BOOLEAN

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {

		// Absent keys read as 0, so BOOLEAN-based flags default to FALSE and SubStatus to
		// STATUS_UNCOMMITED. ClassRank and CorrectElapsed stay 0 when not returned.
		ClassRank = jObj.optInt("ClassRank");
		CorrectElapsed = jObj.optLong("CorrectElapsed");
		IsAllArrangement = jObj.optInt("IsAllArrangement");
		OverStatus = jObj.optInt("OverStatus");
		HWClass = jObj.optInt("HWClass");
		SubStatus = jObj.optInt("SubStatus");
		IsExpires = jObj.optInt("IsExpires");
		IsCanAgainUp = jObj.optInt("IsCanAgainUp");
		IsRemind = jObj.optInt("IsRemind");

		return true;
	}

}
