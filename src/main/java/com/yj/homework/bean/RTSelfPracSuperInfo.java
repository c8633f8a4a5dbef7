/*
 * Wraps a self-practice product together with its homework book. Each is taken from a nested JSON
 * object and parsed by its own class.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTSelfPracSuperInfo implements ParsableFromJSON{

    // 相关产品信息
    public RTSelfPracProductInfo productInfo;
    // 相关的作业内容
    public RTSelfPracHwkInfo hwkInfo;
    // 年级信息,例如 =七年级、八年级
    public String gradeName;

    /**
     * Returns true for any non-null object, even when both nested keys are missing.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            // A missing Product or HomeWorkBook leaves the matching field null, and the results of
            // the nested parses are not checked.
            JSONObject productJSon = jObj.optJSONObject("Product");
            if (productJSon != null) {
                productInfo = new RTSelfPracProductInfo();
                productInfo.initWithJSONObj(productJSon);
            }
            JSONObject hwkJSon = jObj.optJSONObject("HomeWorkBook");
            if (hwkJSon != null) {
                hwkInfo = new RTSelfPracHwkInfo();
                hwkInfo.initWithJSONObj(hwkJSon);
            }
            res = true;
        } while (false);
        return res;
    }
}
