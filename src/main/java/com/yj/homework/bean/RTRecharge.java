/*
 * Parses the result of a recharge order: order id, payment status and paid amount.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTRecharge implements ParsableFromJSON {
    public String OrderID;
    public int PayStatus;
    public long OnLinePayMoney;
    /**
     * False for null input. A missing OnLinePayMoney or PayStatus gives 0, which cannot be told
     * apart from a real zero.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if(null == jObj)
            return false;

        OrderID = jObj.optString("OrderID");
        PayStatus = jObj.optInt("PayStatus");
        OnLinePayMoney = jObj.optLong("OnLinePayMoney");
        return true;
    }
}
