/*
 * Holds one purchasable style of a self-practice product: a name, its own product id and a price.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTSelfPracProductStyleInfo implements ParsableFromJSON {
    public String StyleName;
    public int PID;
    public long SellMoney;

    /**
     * Returns true for any non-null object, even one with none of the three keys, which leaves an
     * empty name and a zero id and price.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            StyleName = jObj.optString("StyleName");
            PID = jObj.optInt("PID");
            SellMoney = jObj.optLong("SellMoney");
            res = true;
        } while (false);
        return res;
    }
}
