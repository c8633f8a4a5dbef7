/*
 * Holds one correction history entry read from JSON: IDs, reason text and audio, and the system
 * result with its date. Serializable, so it can be written with Java serialization. Returns false
 * only for a null object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.io.Serializable;

import org.json.JSONObject;

public class RTErrorCorrectionHistoryBean implements ParsableFromJSON,Serializable{

	public int ID;
	public int SublogID;
	public String ReasonID;
	public String Reason;
    public String ReasonAudio;
    public long ReasonAudioLength;
	public long CreateDate;
	public String SysResult;
    public long  SysResultDate;

	@Override
	public boolean initWithJSONObj(JSONObject jObj) {
		boolean success = false;
		do {
			if (null == jObj) {
				break;
			}
			ID = jObj.optInt("ID");
			SublogID = jObj.optInt("SublogID");
			ReasonID = jObj.optString("ReasonID");
			Reason = jObj.optString("Reason");
			// ReasonAudio and its length are read independently; a missing length reads as 0 and a
			// missing path as an empty string.
			ReasonAudio = jObj.optString("ReasonAudio");
            ReasonAudioLength = jObj.optLong("ReasonAudioLength");
			CreateDate = jObj.optLong("CreateDate");
			SysResult = jObj.optString("SysResult");
            SysResultDate = jObj.optLong("SysResultDate");
			success = true;
		} while (false);
		return success;
	}

}
