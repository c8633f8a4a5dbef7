/*
 * Holds one group's sender and latest message, filled from JSON by initWithJSONObj;
 * RTMessageGroupList builds one of these per array entry.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 不同群组的数据
 */
public class RTMessageGroupContent implements ParsableFromJSON {
    public int SenderUPID;
    public String SenderName;
    public String LatestContent;
    public long LatestTime;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        // Null input returns false and leaves every field at its default.
        if (jObj == null) {
            isSuc = false;
        } else {
            SenderUPID = jObj.optInt("SenderUPID");
            SenderName = jObj.optString("SenderName");
            LatestContent = jObj.optString("LatestContent");
            LatestTime = jObj.optLong("LatestTime");
        }
        return isSuc;
    }


}
