/*
 * Holds a class id and name read from JSON and is the element type of GradeRemoteInfo's classlist.
 * Null input gives null.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class ClassRemoteInfo {
    public String classid;
    public String classname;

    public static ClassRemoteInfo parseFromJSONObj(JSONObject jObj) {
        ClassRemoteInfo res = null;

        if (jObj != null) {
            res = new ClassRemoteInfo();
            res.classid = jObj.optString("classid");
            res.classname = jObj.optString("classname");
        }

        return res;
    }
}
