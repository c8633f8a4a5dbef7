/*
 * Reads an advertisement's title, target URL, type and picture from the nested "AD" object of the
 * given JSON.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTADInfo implements ParsableFromJSON {

    public String Title; /*广告标题*/
    public String ADURL; /*广告目标网址*/
    public int ADType;   /*广告类型，0-大图,1-图标*/
    public String ADPic; /*广告图片，全路径*/
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // The fields live one level down under "AD". When that key is missing or not an object,
        // nothing is set and false is returned.
        JSONObject ADObj = jObj.optJSONObject("AD");
        if (ADObj == null) {
            return false;
        }
        Title = ADObj.optString("Title");
        ADURL = ADObj.optString("ADURL");
        ADType = ADObj.optInt("ADType");
        ADPic = ADObj.optString("ADPic");

        return true;
    }
}
