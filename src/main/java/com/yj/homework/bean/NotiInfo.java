package com.yj.homework.bean;

import org.json.JSONObject;

/**
 * The "messagereaderstatus" answer: 1 where a tab has news (homework, mistakes, diagnosis,
 * messages), cached as the home page's notice counters.
 */
public class NotiInfo extends RTPrimaryNotiInfo {
    public int homeworkStatus;
    public int mistakeStatus;
    public int diagnosisStatus;
    public int msgStatus;

    public static NotiInfo parseFromJSONObj(JSONObject jObj) {
        NotiInfo res = new NotiInfo();
        if (!res.initWithJSONObj(jObj)) {
            return null;
        }
        res.homeworkStatus = jObj.optInt("homework");
        res.mistakeStatus = jObj.optInt("mistake");
        res.diagnosisStatus = jObj.optInt("diagnosis");
        res.msgStatus = jObj.optInt("msg");
        return res;
    }
}
