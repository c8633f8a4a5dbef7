/*
 * Parses the top of a school tree. Each grade is built by GradeRemoteInfo, which in turn builds
 * its classes, so one call converts the whole nested JSON. Null input gives null.
 */
package com.yj.homework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolRemoteInfo {
    public String schoolid;
    public String schoolName;
    public List<GradeRemoteInfo> gradelist;

    public static SchoolRemoteInfo parseFromJSONObj(JSONObject jObj) {
        SchoolRemoteInfo res = null;

        if (jObj != null) {
            res = new SchoolRemoteInfo();
            res.schoolid = jObj.optString("schoolid");
            res.schoolName = jObj.optString("schoolName");

            JSONArray jArray = jObj.optJSONArray("gradelist");
            // Without a gradelist key the list stays null, while an empty array gives an empty
            // list. Entries that are not objects are dropped.
            if (null != jArray) {
                res.gradelist = new ArrayList<GradeRemoteInfo>();
                for (int i = 0; i< jArray.length(); i++) {
                    GradeRemoteInfo gri = GradeRemoteInfo.parseFromJSONObj(jArray.optJSONObject(i));
                    if (gri != null) {
                        res.gradelist.add(gri);
                    }
                }
            }
        }

        return res;
    }
}
