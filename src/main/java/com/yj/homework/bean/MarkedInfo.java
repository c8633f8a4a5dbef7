/*
 * Maps a collected item's JSON into id, title, date, rate and detail url strings, and null input
 * gives null.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class MarkedInfo {
    public String mId;
    public String mTitle;
    public String mDate;
    public String mRate;
    public String detailurl;

    public static MarkedInfo parseFromJSONObj(JSONObject jObj) {
        MarkedInfo res = null;

        if (jObj != null) {
            res = new MarkedInfo();
            res.mId = jObj.optString("id");
            res.mTitle = jObj.optString("title");
            // mDate comes from the collectdate key, and mRate stays a string, so any date
            // formatting or number parsing is up to the caller.
            res.mDate = jObj.optString("collectdate");
            res.mRate = jObj.optString("rate");
            res.detailurl = jObj.optString("detailurl");
        }

        return res;
    }
}
