/*
 * Wraps one correction reason text from JSON plus two fields that the parse leaves at their
 * defaults.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 
 * 订正原因
 * 
 */
public class RTErrorReason implements ParsableFromJSON {

    public String Content;
    public int position = -1; //记录原因是第几个
    public boolean isChecked = false;  //记录原因是否被用户勾选

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean success = false;
        do {
            if (null == jObj) {
                break;
            }
            Content = jObj.optString("Content");
            // Returns true for any non-null object, even one without Content.
            success = true;
        } while (false);
        return success;
    }
}
