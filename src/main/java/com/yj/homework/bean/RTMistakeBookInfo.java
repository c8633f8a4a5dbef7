/*
 * Maps one mistake-book entry from JSON: id and name pairs under the abbreviated keys as they
 * stand, the textbook year and name, and three wrong-question counts.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * <p>
 * 错题本对象
 */
public class RTMistakeBookInfo implements ParsableFromJSON {
    public int XDID;
    public String XDName;
    public int JXJDHFID;
    public String JXJDHFName;
    public int NJID;
    public String NJName;
    public int KMID;
    public String KMName;
    public int BBID;
    public String BBName;
    public int NJJD;
    public String NJJDName;
    public String JCYear;
    public int WrongQuesNum;
    public int UnDoWrongQuesNum;
    public int AllWrongQuesNum;
    public int JCTXID;
    public String BookName;
    public int HWBID;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        // Null input returns false. Otherwise every key is read with an opt getter, so missing
        // values fall back to defaults and the call returns true.
        if (jObj == null) {
            isSuc = false;
        } else {
            XDID = jObj.optInt("XDID");
            XDName = jObj.optString("XDName");
            JXJDHFID = jObj.optInt("JXJDHFID");
            JXJDHFName = jObj.optString("JXJDHFName");
            NJID = jObj.optInt("NJID");
            NJName = jObj.optString("NJName");
            KMID = jObj.optInt("KMID");
            KMName = jObj.optString("KMName");
            BBID = jObj.optInt("BBID");
            BBName = jObj.optString("BBName");
            NJJD = jObj.optInt("NJJD");
            NJJDName = jObj.optString("NJJDName");
            // JCYear is kept as a string, unlike the numeric id fields read next to it.
            JCYear = jObj.optString("JCYear");
            // The three counts are read separately from WrongQuesNum, UnDoWrongQuesNum and
            // AllWrongQuesNum, and no relation among them is enforced here.
            WrongQuesNum = jObj.optInt("WrongQuesNum");
            UnDoWrongQuesNum = jObj.optInt("UnDoWrongQuesNum");
            AllWrongQuesNum = jObj.optInt("AllWrongQuesNum");
            JCTXID = jObj.optInt("JCTXID");
            BookName = jObj.optString("BookName");
            HWBID = jObj.optInt("HWBID");
        }
        return isSuc;
    }
}
