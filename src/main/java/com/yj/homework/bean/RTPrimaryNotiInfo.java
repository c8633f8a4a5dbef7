/*
 * Parses a set of integer counters from one JSON object, one field per key.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTPrimaryNotiInfo implements ParsableFromJSON {
    public int LeIndex;
    public int HWSchool;
    public int HWSelf;
    public int Growing;
    public int Minie;
    public int NewMessageNum;

    /**
     * Null gives false and keeps the old values. Otherwise every counter is overwritten, with 0
     * for any missing or non-numeric key, so a reused instance loses counts the server omits.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if(null == jObj)
            return false;

        LeIndex = jObj.optInt("LeIndex");
        HWSchool = jObj.optInt("HWSchool");
        HWSelf = jObj.optInt("HWSelf");
        Growing = jObj.optInt("Growing");
        Minie = jObj.optInt("Minie");
        NewMessageNum = jObj.optInt("NewMessageNum");

        return true;
    }
}
