/*
 * Maps one recommended self-practice book record from a server JSON object onto public fields
 * through the ParsableFromJSON contract. Callers create an instance, call initWithJSONObj, and
 * then read the fields. The return value only reports whether an object was supplied, not whether
 * any key was present.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTRecommendSelfPracticeInfo implements ParsableFromJSON {
    public int ParentPID;
    public String FormBookPic;
    public int HWBID;
    public String SubjectName;
    public String VersionName;
    public String NJJdName;
    public String GradeName;
    public String JXJDHFName;
    public String BookName;
    public int Year;
    public String BookPic;
    public int IsBuy;
    public int HWCount;
    public int BuyCount;
    public int SellMoney;
    public int InDate;

    /**
     * Returns false and leaves every field untouched when jObj is null. Otherwise it copies each
     * key, with absent keys falling back to 0 for ints and an empty string for strings, and
     * returns true.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            ParentPID = jObj.optInt("ParentPID");
            FormBookPic = jObj.optString("FormBookPic");
            HWBID = jObj.optInt("HWBID");
            SubjectName = jObj.optString("SubjectName");
            VersionName = jObj.optString("VersionName");
            NJJdName = jObj.optString("NJJdName");
            GradeName = jObj.optString("GradeName");
            JXJDHFName = jObj.optString("JXJDHFName");
            BookName = jObj.optString("BookName");
            Year = jObj.optInt("Year");
            BookPic = jObj.optString("BookPic");
            IsBuy = jObj.optInt("IsBuy");
            HWCount = jObj.optInt("HWCount");
            BuyCount = jObj.optInt("BuyCount");
            SellMoney = jObj.optInt("SellMoney");
            InDate = jObj.optInt("InDate");
            res = true;
        } while (false);
        return res;
    }
}
