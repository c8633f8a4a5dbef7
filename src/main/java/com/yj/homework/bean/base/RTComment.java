/*
 * Reads a comment id and its title.
 */
package com.yj.homework.bean.base;

import android.text.TextUtils;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTComment implements ParsableFromJSON {

    public int CID;
    public String CTitle;

    @Override
    public boolean initWithJSONObj(JSONObject jObject) {
        CID = jObject.optInt("CID");
        CTitle = jObject.optString("CTitle");
        // When "CTitle" is missing or empty, the title falls back to "CIDName", so either key can
        // fill CTitle.
        if(TextUtils.isEmpty(CTitle)) {
            CTitle = jObject.optString("CIDName");
        }
        return true;
    }
}
