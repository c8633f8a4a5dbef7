/*
 * One product line of an order, read with opt getters so that missing keys give 0 or an empty
 * string; parsing fails only on null.
 */
package com.yj.homework.payment;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTMyOrderProductInfo implements ParsableFromJSON {

    public int PID;                 //产品ID
    public String ProductName;      //产品名称
    public String CategoryName;
    public String ProductDes;       //产品介绍
    public int ProductNum;          //产品数量
    /**
     * Money fields are read with optLong, so a decimal value in the JSON is truncated to a whole
     * number.
     */
    public long SellMoney;         //销售金额
    public long Price;             //单次上课金额
    public long Indate;            //有效时间(天)
    public String ProductPic;       //产品图片

    @Override
    public boolean initWithJSONObj(JSONObject jobj) {
        if(jobj == null){
            return false;
        }

        PID = jobj.optInt("PID");
        ProductName = jobj.optString("ProductName");
        CategoryName = jobj.optString("CategoryName");
        ProductDes = jobj.optString("ProductDes");
        ProductNum = jobj.optInt("ProductNum");
        SellMoney = jobj.optLong("SellMoney");
        Price = jobj.optLong("Price");
        // Read as an int and widened to long.
        Indate = jobj.optInt("Indate");
        ProductPic = jobj.optString("ProductPic");
        return true;
    }
}
