/*
 * Maps one recommended video object to four string fields and returns false only for a null
 * object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 自习室/今日课程---推荐视频
 * 
 * 
 */
public class RTCourseSystemRecommendVideo implements ParsableFromJSON {

    public String Title;
    public String Description;
    public String CoursePic;
    public String VideoUrl;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean success = false;
        do {
            if (null == jObj) {
                break;
            }
            // success is set before the reads; optString returns an empty string, not null, for
            // missing keys.
            success = true;
            Title = jObj.optString("Title");
            Description = jObj.optString("Description");
            CoursePic = jObj.optString("CoursePic");
            VideoUrl = jObj.optString("VideoUrl");
        } while (false);
        return success;
    }

}
