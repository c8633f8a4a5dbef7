/*
 * Parses a task's id, new-task text, date-time string and remind flag through a static factory
 * that always creates a new instance.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTTaskInfo {
    public String taskid;
    public String newtask;
    /**
     * The date-time is kept as the raw string from the JSON, with no parsing into a time value.
     */
    public String newtaskdatetime;
    public int remindable;

    public static RTTaskInfo parseFromJSONObj(JSONObject jObj) {
        RTTaskInfo info = new RTTaskInfo();
        info.taskid = jObj.optString("taskid");
        info.newtask = jObj.optString("newtask");
        info.newtaskdatetime = jObj.optString("newtaskdatetime");
        info.remindable = jObj.optInt("remindable", 0);
        return info;
    }
}
