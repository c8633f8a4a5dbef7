/*
 * Holds one card or coupon record read from a JSON object, with each key copied into the public
 * field of the same name.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTMyCardCouponInfo implements ParsableFromJSON {
    /**
     * Both money fields are whole counts of fen, so a value of 1999 stands for 19.99 yuan and no
     * fractional amounts can appear.
     */
    public long Price;              // 单位 分
    public long UseMinMoney;        // 单位 分
    public int CategoryID;  // 卡券用户分类 1 自有，2赠送，3团购，4优惠
    public String CategoryName;
    public int IsUse;       // 是否已经使用 0 未使用 1 已使用
    public long StartTime;
    public long EndTime;
    public long UseTime;    // 使用时间 long 类型 单位毫秒
    public int Type;       //  卡券类型 1 过期作废，2 当月作废，3 长期有效(针对流量包)
    public int CardAndVoucherID;
    public String CardAndVoucherName;

    /**
     * Returns false only for null input and leaves the fields untouched. Otherwise a missing or
     * non-numeric key leaves 0 in number fields and an empty string in text fields, and the result
     * is true.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if(null == jObj)
            return false;

        Price = jObj.optLong("Price");
        UseMinMoney = jObj.optLong("UseMinMoney");
        CategoryID = jObj.optInt("CategoryID");
        CategoryName = jObj.optString("CategoryName");
        IsUse = jObj.optInt("IsUse");

        StartTime = jObj.optLong("StartTime");
        EndTime = jObj.optLong("EndTime");
        UseTime = jObj.optLong("UseTime");
        Type = jObj.optInt("Type");
        CardAndVoucherID = jObj.optInt("CardAndVoucherID");
        CardAndVoucherName = jObj.optString("CardAndVoucherName");

        return true;
    }
}
