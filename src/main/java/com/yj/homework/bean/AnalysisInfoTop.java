/*
 * Reads score, highest and average as ints from one JSON object, which AnalysisInfo takes from the
 * first r1 element. Null input gives null, and missing keys read as 0.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class AnalysisInfoTop {
    public int score;
    public int highest;
    public int average;

    public static AnalysisInfoTop createFromJONSObj(JSONObject jObj) {
        AnalysisInfoTop res = null;

        if (jObj != null) {
            res = new AnalysisInfoTop();
            res.score = jObj.optInt("score");
            res.highest = jObj.optInt("highest");
            res.average = jObj.optInt("average");
        }

        return res;
    }
}
