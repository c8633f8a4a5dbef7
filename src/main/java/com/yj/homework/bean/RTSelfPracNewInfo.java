/*
 * Reads a purchased self-practice product summary, with its counts and its purchase and expiry
 * times, from one JSON object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTSelfPracNewInfo implements ParsableFromJSON {
    public int ParentPID;
    public String ProductName;
    public String ProductPic;
    public int HWCount;
    public int BuyCount;
    public int BuyHWCount;
    public long BuyDate;
    public long ExpireDate;

    /**
     * Returns false only for a null object, which leaves all fields at their defaults.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            ParentPID = jObj.optInt("ParentPID");
            ProductName = jObj.optString("ProductName");
            ProductPic = jObj.optString("ProductPic");
            HWCount = jObj.optInt("HWCount");
            BuyCount = jObj.optInt("BuyCount");
            BuyHWCount = jObj.optInt("BuyHWCount");
            // Both times are read as longs, and an absent key gives 0.
            BuyDate = jObj.optLong("BuyDate");
            ExpireDate = jObj.optLong("ExpireDate");
            res = true;
        } while (false);
        return res;
    }
}
