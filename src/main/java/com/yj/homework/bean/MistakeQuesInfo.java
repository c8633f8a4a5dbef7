/*
 * Turns one JSON object into a mistake question record; a null input returns null, and missing
 * string keys become empty strings.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class MistakeQuesInfo {
    public String qid; //题目ID
    public String titile; //题目标题
    public String collectdate; //收集日期
    public double rate; //显示比例
    public String detailurl; //题目Url

    public static MistakeQuesInfo parseFromJSONObj(JSONObject jObj){
        if(jObj==null)
            return null;
        MistakeQuesInfo res = new MistakeQuesInfo();
        res.qid = jObj.optString("QID");
        // The JSON key is spelled "titile" like the field, so a rename must change both together.
        res.titile = jObj.optString("titile");
        // rate defaults to 0 when the key is missing or not numeric.
        res.rate = jObj.optDouble("rate", 0);
        res.collectdate = jObj.optString("collectdate");
        res.detailurl = jObj.optString("detailurl");

        return res;
    }
}
