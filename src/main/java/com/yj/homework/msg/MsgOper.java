/*
 * Parses an OPERA message: first the base fields, then an image URL from the nested MsgOperate
 * object.
 */
package com.yj.homework.msg;

import com.yj.homework.uti.MyDebug;

import org.json.JSONObject;

public class MsgOper extends MsgBase {
    public String ImgUrl;         // 图片的url.

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean result = false;
        if (jObj != null) {
            boolean superRes = super.initWithJSONObj(jObj);
            if (!superRes) {
                MyDebug.e("Can not init MsgOper from: ".concat(String.valueOf(jObj)));
            } else {
                JSONObject objSub = jObj.optJSONObject("MsgOperate");
                if (objSub != null) {
                    ImgUrl = objSub.optString("ImgUrl");
                }
                result = true;
            }
        }
        return result;
    }
}
