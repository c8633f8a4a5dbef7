/*
 * Builds the header summary of a homework view from a JSON object through a static factory rather
 * than through the ParsableFromJSON interface.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTHomeworkHeadInfo {
//    {
//            "zansum": 0,
//            "yeaterdaywrong": 3,
//            "wrongdispose": "自己订正",
//            "manifestation": 1,
//            "newteachervoice": "...",
//            "Comment": "恭喜你，俊采飞扬!"
//    }

    public String headpic;
    public int zansum;// ": 0,
    public int yeaterdaywrong;// ": 3,
    public String wrongdispose;// ": "自己订正",
    public int manifestation;// ": 1,
    public String newteachervoice;// ": "...",
    public String comment;// ": "恭喜你，俊采飞扬!"

    /**
     * Returns null for a null object; otherwise it always returns a new instance, with missing
     * keys giving 0 or an empty string. The JSON key "Comment" is capitalised while the field it
     * fills is not.
     */
    public static RTHomeworkHeadInfo parseFromJSONObj(JSONObject jObj) {
        if (jObj == null) {
            return null;
        } else {
            RTHomeworkHeadInfo res = new RTHomeworkHeadInfo();
            res.headpic = jObj.optString("headpic");
            res.zansum = jObj.optInt("zansum");
            res.yeaterdaywrong = jObj.optInt("yeaterdaywrong");
            res.wrongdispose = jObj.optString("wrongdispose");
            res.manifestation = jObj.optInt("manifestation");
            res.newteachervoice = jObj.optString("newteachervoice");
            res.comment = jObj.optString("Comment");
            return res;
        }
    }
}
