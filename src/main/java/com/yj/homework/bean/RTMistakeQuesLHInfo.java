/*
 * Pairs an LHID with its LHName, built either directly through the two-argument constructor or
 * from JSON.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * <p>
 * 错题对象LH的小对象
 */
public class RTMistakeQuesLHInfo implements ParsableFromJSON {
    public int LHID;
    public String LHName;

    public RTMistakeQuesLHInfo() {

    }

    public RTMistakeQuesLHInfo(int lhId, String lhName) {
        LHID = lhId;
        LHName = lhName;
    }

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        // Null JSON returns false and keeps any values set by the constructor.
        if (jObj == null) {
            isSuc = false;
        } else {
            LHID = jObj.optInt("LHID");
            LHName = jObj.optString("LHName");
        }
        return isSuc;
    }
}
