/*
 * Invoice type and title; a missing type gives 0 and a missing title gives an empty string, and
 * only a null object fails.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTInvoice implements ParsableFromJSON {
    public int InvoiceType;
    public String InvoiceTitle;
    @Override
    public boolean initWithJSONObj(JSONObject jobj) {
        if(jobj == null) {
            return false;
        }
        InvoiceType = jobj.optInt("InvoiceType");
        InvoiceTitle = jobj.optString("InvoiceTitle", "");
        return true;
    }
}
