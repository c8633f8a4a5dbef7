package com.yj.homework.bean;

import org.json.JSONObject;

/** A class the student has joined, as the "addclass" answer lists it: its id and name. */
public class ClassInfo2 {
    public String classId;
    public String className;

    /** Null for a missing object or one without a class id. */
    public static ClassInfo2 parseFromJSONObj(JSONObject jObj) {
        if (jObj == null || !jObj.has("classid")) {
            return null;
        }
        ClassInfo2 res = new ClassInfo2();
        res.classId = jObj.optString("classid");
        res.className = jObj.optString("classname");
        return res;
    }
}
