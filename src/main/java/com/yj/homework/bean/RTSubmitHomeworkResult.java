/*
 * Reads the reply to a homework submission: its ids, order number, finish flag, pages as RTHWPage
 * entries, and check settings.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTHWPage;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTSubmitHomeworkResult implements ParsableFromJSON {
    public int JSID;
    public int SubLogID;
    public int Ordernum;
    public int IsOver;
    public List<RTHWPage> HWPage;
    public String LHName;
    public int HWID;
    public int CheckType;
    public int IsHaveFreeEasyShot;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            JSID = jObj.optInt("JSID");
            SubLogID = jObj.optInt("SubLogID");
            Ordernum = jObj.optInt("Ordernum");
            IsOver = jObj.optInt("IsOver");
            // A failure while parsing HWPage prints the exception and returns false. The first
            // four fields are already set by then, while LHName, HWID, CheckType and
            // IsHaveFreeEasyShot keep their previous values.
            try {
                HWPage = RTParser.list(jObj, "HWPage", RTHWPage.class);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
            LHName = jObj.optString("LHName");
            HWID = jObj.optInt("HWID");
            CheckType = jObj.optInt("CheckType");
            IsHaveFreeEasyShot = jObj.optInt("IsHaveFreeEasyShot");
            res = true;
        } while (false);
        return res;
    }
}
