/*
 * Parses one purchasable style of a recommended product: name, product id and price.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTRecommendOneShootStyleInfo implements ParsableFromJSON {
    public String StyleName;
    public int PID;
    public int SellMoney;

    /**
     * False for null input. Missing keys give an empty name and 0 for PID and SellMoney.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if(null == jObj)
            return false;

        StyleName = jObj.optString("StyleName");
        PID = jObj.optInt("PID");
        SellMoney = jObj.optInt("SellMoney");

        return true;
    }
}
