/*
 * Parses the id of a newly added task from a JSON object, and uses an empty string when the key is
 * absent.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTTaskAdd {
    public String taskid;

    public static RTTaskAdd parseFromJSONObj(JSONObject jObj) {
        RTTaskAdd ta = new RTTaskAdd();
        ta.taskid = jObj.optString("taskid", "");
        return ta;
    }
}
