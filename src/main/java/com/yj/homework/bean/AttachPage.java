/*
 * Parses a target page name and an optional parameter object from JSON; a null input yields null.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class AttachPage {
    public String page_target; //目标页面
    public JSONObject page_para; //附加参数

    public static AttachPage parseFromJSONObj(JSONObject jObj){
        if(jObj==null)
            return null;
        AttachPage res = new AttachPage();
        res.page_target = jObj.optString("page_target");
        // page_para stays null when the key is absent or not an object, so callers must check it.
        res.page_para = jObj.optJSONObject("page_para");
        return res;
    }
}
