/*
 * Builds a teacher's id, name and avatar from JSON through a static factory instead of the
 * ParsableFromJSON interface.
 */
package com.yj.homework.bean.base;

import org.json.JSONObject;

/**
 * 老师基类模型字段。
 */
public class RTTeacherInfo {

    public String TeacherID;
    public String RealName;
    public String HeadPic;

    public static RTTeacherInfo parseFromJSONObj(JSONObject jObj) {
        // Returns null for null input, so callers must check the result.
        if(jObj == null) return null;

        RTTeacherInfo res = new RTTeacherInfo();
        res.TeacherID = jObj.optString("TeacherID");
        res.RealName = jObj.optString("RealName");
        res.HeadPic = jObj.optString("HeadPic");
        return res;
    }
}
