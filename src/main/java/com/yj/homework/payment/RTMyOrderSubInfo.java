/*
 * Summary of one order in the order list: totals, type and status codes, creation time and an
 * optional product list. The PS_* constants name the PayStatus codes, and the OS_* constants are
 * declared alongside them. Parsing fails only on a null object, so RTMyOrderInfo aborts only for
 * non-object elements.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTMyOrderSubInfo implements ParsableFromJSON {

    public String OrderID;          //订单ID;
    public int TotalNum;            //订单产品数量;
    public long TotalSellMoney;    //订单额
    public int OType;
    public int OrderStatus;
    public int PaymentType;
    public int PayStatus;           //支付状态, 见 PS_* 常量
    public long OnLinePayMoney;    //在线付款金额
    public long CreateTime;        //创建时间
    public List<RTMyOrderProductInfo> ProductList;

    /**
     * Compare these against PayStatus; negative, zero and higher codes have different meanings, so
     * test for equality, not ranges.
     */
    public static final int PS_INVALID = -1;                    //抵消
    public static final int PS_CANCLE = 0;                      //取消
    public static final int PS_SUCC = 1;                        //支付成功
    public static final int PS_PAY_OVER = 2;                    //支付完成未发货
    public static final int PS_DRAW_BACK_CLASS = 3;             //退课
    public static final int PS_DRAW_BACK_MONEY_OVER = 4;        //已退款多次

    /**
     * Nothing here compares these codes with any field.
     */
    public static final int OS_DEST      = -1;
    public static final int OS_CANCELED  = 0;
    public static final int OS_SUBMITED  = 1;
    public static final int OS_FINISHED  = 2;

    @Override
    public boolean initWithJSONObj(JSONObject jobj) {
        if(jobj == null){
            return false;
        }

        OrderID = jobj.optString("OrderID");
        TotalNum = jobj.optInt("TotalNum");
        TotalSellMoney = jobj.optLong("TotalSellMoney");
        OType = jobj.optInt("OType");
        OrderStatus = jobj.optInt("OrderStatus");
        PaymentType = jobj.optInt("PaymentType");
        PayStatus = jobj.optInt("PayStatus");
        OnLinePayMoney = jobj.optLong("OnLinePayMoney");
        CreateTime = jobj.optLong("CreateTime");

        // ProductList stays null when the key is missing or the array is empty, so callers must
        // check for null. Elements that fail to parse are skipped rather than failing the order.
        JSONArray jArray = jobj.optJSONArray("ProductList");
        if(jArray != null &&
                jArray.length() > 0){
            ProductList = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jobjsub = jArray.optJSONObject(i);
                RTMyOrderProductInfo rtMyOrderProductInfo = new RTMyOrderProductInfo();
                if (rtMyOrderProductInfo.initWithJSONObj(jobjsub)) {
                    ProductList.add(rtMyOrderProductInfo);
                }
            }
        }
        return true;
    }
}
