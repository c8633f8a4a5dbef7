/*
 * Holds a user's profile read from a JSON object, with the school class nested as a GradeInfo. An
 * id left at the default or emptied by parsing marks the user as a guest.
 */
package com.yj.homework.auth;

import android.text.TextUtils;

import com.yj.homework.bean.GradeInfo;

import org.json.JSONObject;

public class UserInfo {
    private static final String GUEST_ID = "000";
    public String mName;
    public String mID = GUEST_ID;
    public String mPhoneNum;
    public String mToken;
    public GradeInfo mGrade;

    /**
     * Both an empty id and the guest id count as a guest. A JSON without userid parses to an empty
     * string through optString, so that user is a guest too.
     */
    public boolean isGuest() {
        return TextUtils.isEmpty(mID) || TextUtils.equals(mID, GUEST_ID);
    }

    public static UserInfo createFromJONSObj(JSONObject jObj) {
        UserInfo res = new UserInfo();
        res.mName = jObj.optString("username");
        res.mID = jObj.optString("userid");
        res.mPhoneNum = jObj.optString("phone");
        res.mToken = jObj.optString("token");
        // mGrade stays null when the JSON has no class object.
        JSONObject jObjGrade = jObj.optJSONObject("class");
        if (jObjGrade != null) {
            res.mGrade = GradeInfo.createFromJONSObj(jObjGrade);
        }
        return res;
    }
}
