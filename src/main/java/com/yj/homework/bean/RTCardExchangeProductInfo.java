/*
 * Product record for card exchange, filled field by field from JSON through
 * ParsableFromJSON.initWithJSONObj.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTCardExchangeProductInfo implements ParsableFromJSON {
    public int PID;
    public String ProductName;
    public String ProductPic;
    public int SellMoney;
    public int Indate;
    public int ParentPID;
    public int BuyCount;
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // Only a null object reports failure; missing keys become 0 or empty strings through
        // optInt and optString, so a partial object still returns true.
        boolean suc = true;
        if(jObj == null)
            suc = false;
        else{
            PID = jObj.optInt("PID");
            ProductName = jObj.optString("ProductName");
            ProductPic = jObj.optString("ProductPic");
            SellMoney = jObj.optInt("SellMoney");
            Indate = jObj.optInt("Indate");
            ParentPID = jObj.optInt("ParentPID");
            BuyCount = jObj.optInt("BuyCount");
        }
        return suc;
    }
}
