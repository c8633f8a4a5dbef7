/*
 * Server reply after an order is created: the order ID, the pay status and the online payment
 * amount as a long. Missing keys give 0 or an empty string.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTOrderCreatingRes implements ParsableFromJSON {
    public String OrderID;              //订单号
    public int PayStatus;               //支付状态; 0 取消(状态非0时为失败) ;1 支付成功;
    public long OnLinePayMoney;        //线上支付金额
    @Override
    public boolean initWithJSONObj(JSONObject jobj) {
        if(jobj == null) {
            return false;
        }
        OrderID = jobj.optString("OrderID");
        PayStatus = jobj.optInt("PayStatus");
        OnLinePayMoney = jobj.optLong("OnLinePayMoney");
        return true;
    }
}
