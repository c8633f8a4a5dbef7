/*
 * Wraps the UUID string returned for a QR code ticket.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTQRcodeTicketInfo {
    public String UUID;

    /**
     * Returns null only for null input; a missing UUID gives an empty string.
     */
    static public RTQRcodeTicketInfo parseFromJSONObj(JSONObject jObj) {
        RTQRcodeTicketInfo res = null;
        if(null == jObj)
            return null;

        res = new RTQRcodeTicketInfo();
        res.UUID = jObj.optString("UUID");

        return res;
    }
}
