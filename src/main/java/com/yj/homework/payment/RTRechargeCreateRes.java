/*
 * Server reply after a recharge order is created. It has the same shape as RTOrderCreatingRes, but
 * OnLinePayMoney is a double, so a missing key gives NaN rather than 0.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTRechargeCreateRes implements ParsableFromJSON {
    public String OrderID;              //订单号
    public int PayStatus;               //支付状态; 0 取消(状态非0时为失败) ;1 支付成功;
    public double OnLinePayMoney;       //线上支付金额


    @Override
    public boolean initWithJSONObj(JSONObject jobj) {
        if(jobj == null) {
            return false;
        }
        OrderID = jobj.optString("OrderID");
        PayStatus = jobj.optInt("PayStatus");
        OnLinePayMoney = jobj.optDouble("OnLinePayMoney");
        return true;
    }
}
