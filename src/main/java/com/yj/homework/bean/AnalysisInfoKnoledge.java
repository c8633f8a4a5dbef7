/*
 * Builds a name and wrong-count pair from a JSON object and returns null for null input. A missing
 * or non-numeric wrongnum becomes 0 through optInt.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class AnalysisInfoKnoledge {
    public String zsdname;
    public int wrongnum;

    public static AnalysisInfoKnoledge createFromJONSObj(JSONObject jObj) {
        AnalysisInfoKnoledge res = null;

        if (jObj != null) {
            res = new AnalysisInfoKnoledge();
            res.zsdname = jObj.optString("zsdname");
            res.wrongnum = jObj.optInt("wrongnum");
        }

        return res;
    }
}
