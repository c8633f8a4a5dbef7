/*
 * Pairs one chapter homework with the self-practice product it belongs to, each read from its own
 * nested JSON object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTSelfPracHwkChapterHwkInfo implements ParsableFromJSON {
    public RTSelfPracProductInfo productInfo;
    public RTHwkTeacherGiveInfo hwkInfo;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            // Either nested object may be absent, leaving productInfo or hwkInfo null, and the
            // results of the nested initWithJSONObj calls are not checked.
            JSONObject productJson = jObj.optJSONObject("Product");
            if (productJson != null) {
                productInfo = new RTSelfPracProductInfo();
                productInfo.initWithJSONObj(productJson);
            }
            JSONObject hwkJson = jObj.optJSONObject("HomeWork");
            if (hwkJson != null) {
                hwkInfo = new RTHwkTeacherGiveInfo();
                hwkInfo.initWithJSONObj(hwkJson);
                // Set only after initWithJSONObj has run, so true is the final value of
                // is_self_pratice for homework reached through this wrapper.
                hwkInfo.is_self_pratice = true;
            }
            res = true;
        } while (false);
        return res;
    }
}
