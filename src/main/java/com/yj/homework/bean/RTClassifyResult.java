/*
 * Parses a summary of answered questions: a ratio with its text, counts of total, right, wrong and
 * untouched questions, and each question's id and status as RTAnswer entries.
 */
package com.yj.homework.bean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTClassifyResult {
    public static class RTAnswer{
        public String qid;
        public int status;
    }

    public float ratio;	//比例
    public String ratiocontent;
    public int qcount;
    public int qright;
    public int qwrong;
    public int qnooperate;
    public RTAnswer[] questions;
    public static RTClassifyResult parseFromJSONObj(JSONObject jObj){
        if(jObj==null)
            return null;
        RTClassifyResult r = new RTClassifyResult();
        // The ratio is scaled to a percentage, so 0.85 becomes 85; a missing or non-numeric ratio
        // makes optDouble return NaN, which stays NaN after scaling.
        r.ratio = (float)jObj.optDouble("ratio");
        r.ratio *= 100;
        r.ratiocontent = jObj.optString("ratiocontent");
        r.qcount = jObj.optInt("qcount");
        r.qright = jObj.optInt("qright");
        r.qwrong = jObj.optInt("qwrong");
        r.qnooperate = jObj.optInt("qnooperate");
        JSONArray jArray = jObj.optJSONArray("questions");
        if(jArray!=null){
            // The array keeps the JSON length and order, with one RTAnswer per element.
            r.questions = new RTAnswer[jArray.length()];
            for(int i=0;i<jArray.length();i++){
                JSONObject jItm = jArray.optJSONObject(i);
                RTAnswer a = new RTAnswer();
                a.qid = jItm.optString("QID");
                a.status = jItm.optInt("status");
                r.questions[i] = a;
            }
        }
        return r;
    }
}
