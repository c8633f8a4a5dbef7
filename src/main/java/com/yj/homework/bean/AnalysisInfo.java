/*
 * Parses an analysis record from JSON: three string fields, a summary taken from r1, and two
 * lists, r2 and r3. Each element is handed to the matching bean's createFromJONSObj. A null input
 * gives null.
 */
package com.yj.homework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalysisInfo {

    public String id;
    public String bzdate;
    public String kstitle;
    public AnalysisInfoTop r1;
    public List<AnalysisInfoKnoledge> r2;
    public List<AnalysisInfoSegment> r3;

    public static AnalysisInfo createFromJONSObj(JSONObject jObj) {
        AnalysisInfo res = null;

        if (jObj != null) {
            res = new AnalysisInfo();
            res.id = jObj.optString("id");
            res.bzdate = jObj.optString("bzdate");
            res.kstitle = jObj.optString("kstitle");

            JSONArray jArray = jObj.optJSONArray("r1");
            // Only the first element of r1 is read, and a missing or empty array leaves r1 null.
            if (jArray != null && jArray.length() > 0) {
                res.r1 = AnalysisInfoTop.createFromJONSObj(jArray.optJSONObject(0));
            }
            jArray = jObj.optJSONArray("r2");
            // A missing r2 array leaves the list null, while an empty one gives an empty list, so
            // callers may meet either.
            if (null != jArray) {
                res.r2 = new ArrayList<AnalysisInfoKnoledge>();
                for (int i = 0; i< jArray.length(); i++) {
                    AnalysisInfoKnoledge aik = AnalysisInfoKnoledge.createFromJONSObj(jArray.optJSONObject(i));
                    // Elements that are not objects come back from optJSONObject as null, which
                    // makes the child parser return null, so they are dropped rather than stored.
                    if (aik != null) {
                        res.r2.add(aik);
                    }
                }
            }
            jArray = jObj.optJSONArray("r3");
            // r3 follows the same null and empty rules as r2.
            if (null != jArray) {
                res.r3 = new ArrayList<AnalysisInfoSegment>();
                for (int i = 0; i< jArray.length(); i++) {
                    AnalysisInfoSegment ais = AnalysisInfoSegment.createFromJONSObj(jArray.optJSONObject(i));
                    if (ais != null) {
                        res.r3.add(ais);
                    }
                }
            }
        }

        return res;
    }
}
