/*
 * Reads a help-center entry (title, link, type and picture URL) from a JSON object. A null object
 * returns false and leaves the fields untouched, while missing keys yield the org.json defaults.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTHelpCenter implements ParsableFromJSON {
    /**
     * Title : 123
     * ADURL : http://123
     * ADType : 2
     * ADPic : http://123.jpg
     */

    public String Title;
    public String ADURL;
    public int ADType;
    public String ADPic;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if (jObj == null) {
            return false;
        } else {
            Title = jObj.optString("Title");
            ADURL = jObj.optString("ADURL");
            ADType = jObj.optInt("ADType");
            ADPic = jObj.optString("ADPic");
            return true;
        }
    }
}
