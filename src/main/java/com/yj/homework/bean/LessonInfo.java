/*
 * Reads a lesson's title, description, url, duration and edunum from JSON as strings, and null
 * input gives null.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class LessonInfo {
    public String title;    // lessionname
    public String desc;     // lessioncon
    public String url;      // lessionurl
    public String duration;
    public String edunum;

    public static LessonInfo parseFromJSONObj(JSONObject jObj) {
        LessonInfo res = null;

        if (jObj != null) {
            res = new LessonInfo();
            // The first three fields are named differently from their keys, so a key rename has to
            // be made here by key, not by field name.
            res.desc = jObj.optString("lessioncon");
            res.title = jObj.optString("lessionname");
            res.url = jObj.optString("lessionurl");
            res.duration = jObj.optString("duration");
            res.edunum = jObj.optString("edunum");
        }

        return res;
    }
}
