/*
 * Parses a SCRET message, adding an Action string read from the nested MsgNotice object after the
 * base fields.
 */
package com.yj.homework.msg;

import com.yj.homework.uti.MyDebug;

import org.json.JSONObject;

public class MsgScret extends MsgBase {
    public String Action;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean result;
        boolean superRes = super.initWithJSONObj(jObj);
        if (!superRes) {
            MyDebug.e("Can not init MsgScret from: ".concat(String.valueOf(jObj)));
            result = false;
        } else {
            JSONObject objSub = jObj.optJSONObject("MsgNotice");
            if (objSub != null) {
                Action = objSub.optString("Action");
            }
            result = true;
        }
        return result;
    }
}
