/*
 * Parses one grade with its classes, the middle level of the school, grade and class tree built
 * from SchoolRemoteInfo down to ClassRemoteInfo. Null input gives null.
 */
package com.yj.homework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GradeRemoteInfo {
    public String gradeid;
    public String gradename;
    public List<ClassRemoteInfo> classlist;

    public static GradeRemoteInfo parseFromJSONObj(JSONObject jObj) {
        GradeRemoteInfo res = null;

        if (jObj != null) {
            res = new GradeRemoteInfo();
            res.gradeid = jObj.optString("gradeid");
            res.gradename = jObj.optString("gradename");
            JSONArray jArray = jObj.optJSONArray("classlist");
            // A missing classlist leaves the list null, while an empty array gives an empty list.
            // Entries that are not objects are skipped because ClassRemoteInfo returns null for
            // them.
            if (null != jArray) {
                res.classlist = new ArrayList<ClassRemoteInfo>();
                for (int i = 0; i< jArray.length(); i++) {
                    ClassRemoteInfo gri = ClassRemoteInfo.parseFromJSONObj(jArray.optJSONObject(i));
                    if (gri != null) {
                        res.classlist.add(gri);
                    }
                }
            }
        }

        return res;
    }
}
