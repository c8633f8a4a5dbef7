/*
 * Parses a school with its grades, the top of the school, grade and class nesting. Each grade
 * element goes to RTPickerGradeInfo, which parses its own classes in turn.
 */
package com.yj.homework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTPickerSchoolInfo {
    public String schoolid;
    public String schoolName;
    public List<RTPickerGradeInfo> gradelist;

    static public RTPickerSchoolInfo parseFromJSONObj(JSONObject jObj) {
        RTPickerSchoolInfo res = null;
        if(null == jObj)
            return null;

        res = new RTPickerSchoolInfo();
        res.schoolid = jObj.optString("schoolid");
        // The key is read as "schoolName" with a capital N, unlike the other picker keys, and the
        // lookup is case-sensitive.
        res.schoolName = jObj.optString("schoolName");

        JSONArray jArray = jObj.optJSONArray("gradelist");
        // gradelist stays null without the array and is an empty list for [].
        if(jArray != null){
            res.gradelist = new ArrayList<RTPickerGradeInfo>();

            for (int i = 0; i < jArray.length(); i++){
                JSONObject jo = jArray.optJSONObject(i);
                RTPickerGradeInfo gri = RTPickerGradeInfo.parseFromJSONObj(jo);
                // Null results from elements that are not objects are dropped.
                if(gri != null)
                    res.gradelist.add(gri);

            }
        }

        return res;
    }
}
