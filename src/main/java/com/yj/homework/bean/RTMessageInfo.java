/*
 * Static parser for a single message with its text, audio attachment, page attachment and read
 * flag.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTMessageInfo {
	
	public int megid;
	public Long sendtime;
	public String contents;
	public String attach_audio; // 音频附件
	public AttachPage attach_page; // 页
	public int isread;  // 0 未读, 1 已读

	public static RTMessageInfo parseFromJSONObj(JSONObject jObj){
		
		RTMessageInfo res = null;
		if(jObj == null){
			return res;
		}
		
		res = new RTMessageInfo();
		res.megid = jObj.optInt("megid");
		res.sendtime = jObj.optLong("sendtime");
		res.contents = jObj.optString("contents");
		res.attach_audio = jObj.optString("attach_audio");
		res.isread = jObj.optInt("isread");
		
		// attach_page is optional. optJSONObject gives null when it is absent, that null is passed
		// to AttachPage.parseFromJSONObj, and whatever it returns is stored as is.
		JSONObject jObj_attach = jObj.optJSONObject("attach_page");
		res.attach_page = AttachPage.parseFromJSONObj(jObj_attach);
		
		return res;
	}
}
