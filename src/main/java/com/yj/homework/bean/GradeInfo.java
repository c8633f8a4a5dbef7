/*
 * Flattens school, grade and class ids and names from one JSON object. UserInfo fills its mGrade
 * through this when its JSON has a class object. Null input gives null, and missing keys become
 * empty strings.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class GradeInfo {
    public String schoolid;
    public String schoolName;
    public String gradeid;
    public String gradename;
    public String classid;
    public String classname;

    public static GradeInfo createFromJONSObj(JSONObject jObj) {
        GradeInfo res = null;

        if (jObj != null) {
            res = new GradeInfo();
            res.schoolid = jObj.optString("schoolid");
            // The schoolName key is camel case, unlike the other keys, so it must match exactly.
            res.schoolName = jObj.optString("schoolName");
            res.gradeid = jObj.optString("gradeid");
            res.gradename = jObj.optString("gradename");
            res.classid = jObj.optString("classid");
            res.classname = jObj.optString("classname");
        }

        return res;
    }
}
