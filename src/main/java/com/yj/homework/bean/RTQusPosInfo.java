/*
 * Parses a question's position box together with its label and id.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTQusPosInfo {
    public double l;
    public double t;
    public double w;
    public double h;
    public String n;
    public String qid;

    static public RTQusPosInfo parseFromJSONObj(JSONObject jObj) {
        RTQusPosInfo res = null;
        if(null == jObj)
            return null;

        res = new RTQusPosInfo();
        // Missing coordinates default to 1.0 rather than NaN, so {} gives a box at 1,1 with width
        // and height 1.
        res.l = jObj.optDouble("l", 1.0f);
        res.t = jObj.optDouble("t", 1.0f);
        res.w = jObj.optDouble("w", 1.0f);
        res.h = jObj.optDouble("h", 1.0f);
        // The label and id come from the uppercase keys N and QID, while the coordinates use
        // lowercase keys.
        res.n = jObj.optString("N");
        res.qid = jObj.optString("QID");

        return res;
    }
}
