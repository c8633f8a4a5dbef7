/*
 * Parses one balance transaction (type, date, amount and remark), reading each with an opt getter;
 * null input returns false.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * <p>
 * 我的充值币消费详情
 */
public class RTMyBalanceDetail implements ParsableFromJSON {
    public int TradeType;
    public long TradeDate;
    public int Amount;
    public String Remark;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        if (jObj == null) {
            isSuc = false;
        } else {
            TradeType = jObj.optInt("TradeType");
            // TradeDate is a long and Amount an int, and both are 0 when their keys are missing.
            TradeDate = jObj.optLong("TradeDate");
            Amount = jObj.optInt("Amount");
            Remark = jObj.optString("Remark");
        }
        return isSuc;
    }
}
