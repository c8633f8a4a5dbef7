/*
 * Represents one message conversation with its sender and latest message. Single entries are
 * parsed through initWithJSONObj and whole lists through the static list method.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTMessageGroup implements ParsableFromJSON{

	public int SenderUPID;
	public String SenderName;
	public String SenderHeadPic; 
	public String LatestContent;
	public long LatestTime;
	public long LatestReadTime;
	public boolean IsDelete;
	
	public int ReadStatus; //1: 已读;  0: 未读
	
	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		SenderUPID = jObj.optInt("SenderUPID");
		SenderName = jObj.optString("SenderName");
	    LatestContent = jObj.optString("LatestContent");
		LatestTime = jObj.optLong("LatestTime");
		ReadStatus = jObj.optInt("ReadStatus");
		SenderHeadPic = jObj.optString("SenderHeadPic");
		
		return true;
	}
	
	/**
	 * Reads the MessageGroupList array through RTParser; any exception is printed and null is
	 * returned.
	 */
	public static List<RTMessageGroup> list(JSONObject jsonObject) {
		List<RTMessageGroup> list = null;
		try {
			list = RTParser.list(jsonObject, "MessageGroupList", RTMessageGroup.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Returns 0 (unread) when LatestTime is later than LatestReadTime, otherwise 1. For example,
	 * 200 against 150 gives 0, and equal times give 1.
	 */
	public int ReadStatus(){
		if (this.LatestTime > this.LatestReadTime) {
			return 0;
		}else{
			return 1;
		}
	}
}
