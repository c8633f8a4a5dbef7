/*
 * Parses one cart line with its product details, quantity, prices, validity and address flag. It
 * also recursively parses a nested ProductList of further items of the same type.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTShoppingCarItem implements ParsableFromJSON {
    public int PID;
    public String ProductPic;
    public String ProductName;
    public String CategoryName;
    public String ProductDes;
    public int ProductNum;
    public long SellMoney;
    public long Price;
    public int Indate;
    public int NeedAddress;
    /**
     * Same type as the enclosing item, so items can nest to any depth the JSON has. Each level is
     * parsed by a new instance calling initWithJSONObj.
     */
    public List<RTShoppingCarItem> ProductList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            PID = jObj.optInt("PID");
            ProductPic = jObj.optString("ProductPic");
            ProductName =  jObj.optString("ProductName");
            CategoryName =  jObj.optString("CategoryName");
            ProductDes =  jObj.optString("ProductDes");
            ProductNum = jObj.optInt("ProductNum");
            SellMoney = jObj.optInt("SellMoney");
            ProductNum = jObj.optInt("ProductNum");
            SellMoney = jObj.optLong("SellMoney");
            Price = jObj.optLong("Price");
            Indate = jObj.optInt("Indate");
            NeedAddress = jObj.optInt("NeedAddress");
            JSONArray jArray = jObj.optJSONArray("ProductList");
            // Recursion stops at an item whose ProductList is absent or empty, which leaves that
            // item's ProductList null.
            if (jArray != null && jArray.length() > 0){
                ProductList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject quesJObj = jArray.optJSONObject(i);
                    RTShoppingCarItem qi = new RTShoppingCarItem();
                    // Elements that are not objects return false and are skipped, so they add no
                    // child and start no deeper recursion.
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
