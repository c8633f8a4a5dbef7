/*
 * Parses a shopping cart: the total price and item count, plus one RTShoppingCarItem per
 * ProductList element. The totals are taken as sent and are not recomputed from the items.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTShoppingCar implements ParsableFromJSON {
    public long TotalSellMoney;
    public int TotalNum;
    public List<RTShoppingCarItem> ProductList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            TotalSellMoney = jObj.optLong("TotalSellMoney");
            TotalNum = jObj.optInt("TotalNum");
            JSONArray jArray = jObj.optJSONArray("ProductList");
            // ProductList stays null when the array is absent or empty, so callers must check it
            // before iterating.
            if (jArray != null && jArray.length() > 0){
                ProductList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject quesJObj = jArray.optJSONObject(i);
                    RTShoppingCarItem qi = new RTShoppingCarItem();
                    // Elements that are not objects fail initWithJSONObj and are dropped, so the
                    // list size can differ from TotalNum.
                    if (qi.initWithJSONObj(quesJObj)) {
                        ProductList.add(qi);
                    }
                }
            }
            res = true;
        } while (false);
        return res;
    }
}
