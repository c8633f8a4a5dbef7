/*
 * One page of the user's orders: paging counters plus an OrderList built by parsing each array
 * element as RTMyOrderSubInfo.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTMyOrderInfo implements ParsableFromJSON {

    public int CurrentPageIndex;
    public int PageCount;
    public int RowCount;
    public List<RTMyOrderSubInfo> OrderList;

    @Override
    public boolean initWithJSONObj(JSONObject jobj) {
        if(jobj == null){
            return false;
        }

        CurrentPageIndex = jobj.optInt("CurrentPageIndex");
        PageCount = jobj.optInt("PageCount");
        RowCount = jobj.optInt("RowCount");
        JSONArray jArray = jobj.optJSONArray("OrderList");
        // A missing OrderList fails the whole parse, unlike the product lists in the order
        // classes, which may be absent.
        if(jArray == null){
            return false;
        }
        OrderList = new ArrayList<>();
        for(int i = 0; i < jArray.length(); i++){
            JSONObject jobjsub = jArray.optJSONObject(i);
            RTMyOrderSubInfo rtMyOrderSubInfo = new RTMyOrderSubInfo();
            // A non-object element gives null, the sub-parse fails, and parsing stops with
            // OrderList holding only the orders parsed so far.
            if(!rtMyOrderSubInfo.initWithJSONObj(jobjsub)){
                return false;
            }
            OrderList.add(rtMyOrderSubInfo);
        }
        return true;

    }
}
