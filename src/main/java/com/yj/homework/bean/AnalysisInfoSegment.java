/*
 * Builds an fs label and a pronum count from a JSON object. Null input gives null, and a missing
 * pronum falls back to the explicit default of 0.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class AnalysisInfoSegment {
    public String fs;
    public int pronum;

    public static AnalysisInfoSegment createFromJONSObj(JSONObject jObj) {
        AnalysisInfoSegment res = null;

        if (jObj != null) {
            res = new AnalysisInfoSegment();
            res.fs = jObj.optString("fs");
            res.pronum = jObj.optInt("pronum", 0);
        }

        return res;
    }
}
