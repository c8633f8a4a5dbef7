/*
 * Parses one point of the score trend: score, date value and homework type.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTPerformanceTendencyInfo {
    public double Score;
    /**
     * Boxed, but the parse always assigns it from optLong, so it holds 0, not null, when the key
     * is missing.
     */
    public Long Date;
    public int HWType;

    static public RTPerformanceTendencyInfo parseFromJSONObj(JSONObject jObj) {
        RTPerformanceTendencyInfo res = null;
        if(null == jObj)
            return null;

        res = new RTPerformanceTendencyInfo();
        // A missing score becomes NaN.
        res.Score = jObj.optDouble("Score");
        res.Date = jObj.optLong("Date");
        res.HWType = jObj.optInt("HWType");


        return res;
    }
}
