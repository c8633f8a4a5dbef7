/*
 * Parses one recommended product with its price, purchase state and a list of styles. Each style
 * is parsed by RTRecommendOneShootStyleInfo.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTRecommendOneShootInfo implements ParsableFromJSON {
    public int ParentPID;
    public String ProductName;
    public String ProductPic;
    public long SellMoney;
    public int Indate;
    public int BuyCount;
    public int IsBuy;
    public long BuyTime;
    /**
     * Null when the JSON has no Styles array.
     */
    public List<RTRecommendOneShootStyleInfo> styleInfoList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // False only for null input.
        if(null == jObj)
            return false;

        ParentPID = jObj.optInt("ParentPID");
        ProductName = jObj.optString("ProductName");
        ProductPic = jObj.optString("ProductPic");
        // Read through optInt and then widened to long, so only int-range values come through.
        SellMoney = jObj.optInt("SellMoney");
        Indate = jObj.optInt("Indate");
        BuyCount = jObj.optInt("BuyCount");
        IsBuy = jObj.optInt("IsBuy");
        BuyTime = jObj.optLong("BuyTime");

        JSONArray styleArray = jObj.optJSONArray("Styles");
        if(styleArray != null){
            styleInfoList = new ArrayList<RTRecommendOneShootStyleInfo>();
            for (int i = 0; i < styleArray.length(); i++) {
                JSONObject subJObj = styleArray.optJSONObject(i);
                RTRecommendOneShootStyleInfo styleInfo = new RTRecommendOneShootStyleInfo();
                // Each index adds a style even when the element is not an object, which keeps list
                // positions aligned with the array.
                styleInfo.initWithJSONObj(subJObj);
                styleInfoList.add(styleInfo);
            }
        }

        return true;
    }
}
