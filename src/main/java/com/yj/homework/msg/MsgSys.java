/*
 * Parses a SYS message, adding Audio and Source strings from the nested MsgSys object after the
 * base fields.
 */
package com.yj.homework.msg;

import com.yj.homework.uti.MyDebug;

import org.json.JSONObject;

public class MsgSys extends MsgBase{
    public String Audio;
    public String Source;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean result = true;
        boolean superRes = super.initWithJSONObj(jObj);
        if (!superRes) {
            MyDebug.e("Can not init MsgSys from: ".concat(String.valueOf(jObj)));
            result = false;
        } else {
            JSONObject objSub = jObj.optJSONObject("MsgSys");
            if (objSub != null) {
                Audio = objSub.optString("Audio");;
                Source = objSub.optString("Source");
            }
        }
        return result;
    }
}
