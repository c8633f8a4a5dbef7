/*
 * Parses an image entry with its picture and url strings. It returns null for a null JSON object
 * and a new instance otherwise.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTViewImages {
    public String imgpic ;
    public String imgurl;
    public static RTViewImages parseFromJSONObj(JSONObject jObj){
        RTViewImages res = null;
        do {
            if (jObj == null) {
                break;
            }
            res = new RTViewImages() ;
            res.imgpic = jObj.optString("imgpic");
            res.imgurl = jObj.optString("imgurl");
        } while (false);
        return res;
    }
}
