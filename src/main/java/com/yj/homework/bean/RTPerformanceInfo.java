/*
 * Parses a score comparison between the last and previous homework, plus a score trend series. The
 * static factory hands each series element to RTPerformanceTendencyInfo.
 */
package com.yj.homework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTPerformanceInfo {
    public String LastHWName;
    public String PreHWName;
    public double LastScore;
    public double PreScore;
    public int Tendency; // 态势 1： 上升  2： 下降

    public List<RTPerformanceTendencyInfo> MyScoreTendency;

    /**
     * Returns null only for null input. Missing scores come back as NaN from optDouble, not 0, so
     * check them with Double.isNaN before doing arithmetic.
     */
    static public  RTPerformanceInfo parseFromJSONObj(JSONObject jObj) {
        RTPerformanceInfo res = null;
        if(null == jObj)
            return null;

        res = new RTPerformanceInfo();
        res.LastScore = jObj.optDouble("LastScore");
        res.PreScore = jObj.optDouble("PreScore");
        res.Tendency = jObj.optInt("Tendency");
        res.LastHWName = jObj.optString("LastHWName");
        res.PreHWName = jObj.optString("PreHWName");

        JSONArray jArray = jObj.optJSONArray("MyScoreTendency");
        // MyScoreTendency stays null when the key is absent but is an empty list for an empty
        // array, so callers must handle both cases.
        if(jArray != null){
            res.MyScoreTendency = new ArrayList<RTPerformanceTendencyInfo>();

            for (int i = 0; i < jArray.length(); i++){
                JSONObject jo = jArray.optJSONObject(i);
                RTPerformanceTendencyInfo pfti = RTPerformanceTendencyInfo.parseFromJSONObj(jo);
                // Elements that are not objects parse to null and are dropped.
                if(pfti != null)
                    res.MyScoreTendency.add(pfti);

            }
        }


        return res;
    }
}
