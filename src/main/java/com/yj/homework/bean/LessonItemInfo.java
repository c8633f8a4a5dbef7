/*
 * Reads a lesson list entry from JSON, and null input gives null.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class LessonItemInfo {
    public String lessonid;
    public String lessonname;
    public String isbright;

    public static LessonItemInfo parseFromJSONObj(JSONObject jObj) {
        LessonItemInfo res = null;

        if (jObj != null) {
            res = new LessonItemInfo();
            // Keys use the lession spelling while the fields say lesson. isbright is kept as a raw
            // string, so any flag test is left to the caller.
            res.lessonid = jObj.optString("lessionid");
            res.lessonname = jObj.optString("lessionname");
            res.isbright = jObj.optString("isbright");
        }

        return res;
    }
}
