/*
 * Full detail of one order: scalar totals and statuses, a product list parsed the same way as in
 * RTMyOrderSubInfo, and three optional nested objects for receiver, voucher and invoice. Each
 * nested field is built only when its key holds a JSON object; otherwise it stays null. The nested
 * results are ignored, since those parsers fail only on null, which is excluded before each call.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTOrderDetailSuperInfo implements ParsableFromJSON {

    public String OrderID;
    public int TotalNum;
    public long TotalSellMoney;
    public long OnLinePayMoney;
    public long CreateTime;         //时间格式
    public int PaymentType;         //订单支付方式
    public int NeedInvoice;
    public long AccountPay;
    public int PayStatus;           //支付状态
    public int OrderStatus;         //订单状态

    public RTReceiveInfo receiveInfo;
    public RTVoucher voucherInfo;
    public RTInvoice invoiceInfo;
    public List<RTMyOrderProductInfo> ProductList;

    @Override
    public boolean initWithJSONObj(JSONObject jobj) {
        if(jobj == null){
            return false;
        }
        OrderID = jobj.optString("OrderID");
        TotalNum = jobj.optInt("TotalNum");
        TotalSellMoney = jobj.optLong("TotalSellMoney");
        OnLinePayMoney = jobj.optLong("OnLinePayMoney");
        CreateTime = jobj.optLong("CreateTime");
        PaymentType = jobj.optInt("PaymentType");
        NeedInvoice = jobj.optInt("NeedInvoice");
        AccountPay = jobj.optLong("AccountPay");
        PayStatus = jobj.optInt("PayStatus");
        OrderStatus = jobj.optInt("OrderStatus");

        JSONArray jArray = jobj.optJSONArray("ProductList");
        if(jArray != null &&
                jArray.length() > 0){
            // Left null when the list is missing or empty; elements that fail to parse are
            // dropped.
            ProductList = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jobjsub = jArray.optJSONObject(i);
                RTMyOrderProductInfo rtMyOrderProductInfo = new RTMyOrderProductInfo();
                if (rtMyOrderProductInfo.initWithJSONObj(jobjsub)) {
                    ProductList.add(rtMyOrderProductInfo);
                }
            }
        }

        // Here ReceiveInfo, Voucher and Invoice are nested objects; if one arrives as a string,
        // optJSONObject returns null and the field stays null.
        JSONObject receive = jobj.optJSONObject("ReceiveInfo");
        if(receive != null){
            receiveInfo = new RTReceiveInfo();
            receiveInfo.initWithJSONObj(receive);
        }
        JSONObject voucher = jobj.optJSONObject("Voucher");
        if(voucher != null){
            voucherInfo = new RTVoucher();
            voucherInfo.initWithJSONObj(voucher);
        }
        JSONObject invoice = jobj.optJSONObject("Invoice");
        if(invoice != null){
            invoiceInfo = new RTInvoice();
            invoiceInfo.initWithJSONObj(invoice);
        }
        return true;
    }
}
