/*
 * Holds the fields of an order-creation request, filled from a JSON object. Every key is read with
 * an opt getter, so a missing key gives 0, an empty string, or NaN for the double fields instead
 * of failing. Parsing fails only when the object is null.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class LCCreateOrder implements ParsableFromJSON{

    public int TotalNum;                        //总数量
    /**
     * Unlike the long money fields in the response classes, this field and AccountPay are doubles.
     */
    public double TotalSellMoney;                  //总金额
    public String ReceiveInfo;                  //收货信息，可为空
    public String Voucher;                      //优惠代码，可为空
    /**
     * Read as an int, so an absent key reads as 0, which means no invoice.
     */
    public int NeedInvoice;                     //是否需要发票, 0不需要, 1需要, (可空)
    public String Invoice;                      //发票抬头, (可空)
    public int InvoiceType;                     //发票类型 //0代表个人 1代表单位(可空)
    public String InvoiceTitle;                 //发票标题 //个人的情况下是个人姓名 单位的情况下是单位名称(可空)
    public double AccountPay;                     //账户支付金额
    public String PaymentType;                  //支付类型(可为空)


    @Override
    public boolean initWithJSONObj(JSONObject jobj) {
        if(jobj == null) {
            return false;
        }
        TotalNum = jobj.optInt("TotalNum");
        TotalSellMoney = jobj.optDouble("TotalSellMoney");
        ReceiveInfo = jobj.optString("ReceiveInfo");
        Voucher = jobj.optString("Voucher");
        NeedInvoice = jobj.optInt("NeedInvoice");
        Invoice = jobj.optString("Invoice");
        InvoiceType = jobj.optInt("InvoiceType");
        InvoiceTitle = jobj.optString("InvoiceTitle");
        AccountPay = jobj.optDouble("AccountPay");
        PaymentType = jobj.optString("PaymentType");
        return true;
    }
}
