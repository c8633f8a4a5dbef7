/*
 * Holds one homework page: its page number, full image URL and thumbnail URL, read from same-named
 * keys; parsing never fails.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTHWPage implements ParsableFromJSON {

    public int Page; /*页码数*/
    public String PageUrl; /*页码图片*/
    public String ThumbnailUrl; /*缩略图路径*/

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        Page = jObj.optInt("Page");
        PageUrl = jObj.optString("PageUrl");
        ThumbnailUrl = jObj.optString("ThumbnailUrl");
        return true;
    }

}
