/*
 * Parses a knowledge point's id, name, rate, URL and video flag from JSON; null input returns
 * false.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * <p>
 * 知识点信息
 */
public class RTKnowledgePointInfo implements ParsableFromJSON {
    public String ZSDID;
    public String ZSDName;
    public double Rate;
    public String ZSDURL;
    public int ishavevideo;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        if (jObj == null) {
            isSuc = false;
        } else {
            ZSDID = jObj.optString("ZSDID");
            ZSDName = jObj.optString("ZSDName");
            // optDouble gives NaN, not 0, when Rate is missing, so every comparison with it is
            // false.
            Rate = jObj.optDouble("Rate");
            ZSDURL = jObj.optString("ZSDURL");
            // The JSON key is IsHaveVideo while the field is ishavevideo.
            ishavevideo = jObj.optInt("IsHaveVideo");
        }
        return isSuc;
    }
}
