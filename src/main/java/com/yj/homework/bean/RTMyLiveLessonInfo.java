/*
 * Fills one live lesson record from a JSON object; the single parse method copies each key into
 * the matching public field.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTMyLiveLessonInfo implements ParsableFromJSON {
    public String ClID;
    public String Title;
    public String TelecastImgUrl;   // 图片
    public String Content;  // 简介
    public int Status;      // 状态 0 未开始 1约课中 2 已经开始 3已结束
    public long BeginTime;  // 开始时间
    public long EndTime;    // 结束时间
    public long BuyTime;    // 购买时间

    /**
     * Null input returns false and leaves the fields untouched. Missing keys give "" for strings
     * and 0 for the status and times. Because 0 is also the not-started status, an absent Status
     * reads as not started.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if(null == jObj)
            return false;

        ClID = jObj.optString("ClID");
        Title = jObj.optString("Title");
        TelecastImgUrl = jObj.optString("TelecastImgUrl");
        Content = jObj.optString("Content");
        Status = jObj.optInt("Status");
        BeginTime = jObj.optLong("BeginTime");
        EndTime = jObj.optLong("EndTime");
        BuyTime = jObj.optLong("BuyTime");

        return true;
    }
}
