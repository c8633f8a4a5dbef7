/*
 * Maps a recommendation JSON object onto four string fields, and null input gives null.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class ClassRecommendInfo {
    public String mId;
    public String mTitle;
    public String mImageUrl;
    public String mNumber;

    public static ClassRecommendInfo parseFromJSONObj(JSONObject jObj) {
        ClassRecommendInfo res = null;

        if (jObj != null) {
            res = new ClassRecommendInfo();
            // Keys use the lessionbag spelling, unlike the field names. Missing keys become empty
            // strings rather than null, and mNumber stays text, not a number.
            res.mId = jObj.optString("lessionbagid");
            res.mTitle = jObj.optString("lessionbagname");
            res.mImageUrl = jObj.optString("lessionbagpic");
            res.mNumber = jObj.optString("lessionnum");
        }

        return res;
    }
}
