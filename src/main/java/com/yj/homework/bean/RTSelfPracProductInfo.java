/*
 * Describes a self-practice product with its price, validity, sales count, purchase state and list
 * of styles, all parsed from JSON. Each Styles element becomes an RTSelfPracProductStyleInfo.
 * RTSelfPracSuperInfo and RTSelfPracHwkChapterHwkInfo both embed this type. is_selected is never
 * read from JSON: it starts false and parsing does not change it.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTSelfPracProductInfo implements ParsableFromJSON {
    // 是否被选中
    public boolean is_selected = false;
    public int PID;
    public String ProductName;
    public String ProductPic;
    public long SellMoney;
    public int Indate;
    public int BuyCount;
    public List<RTSelfPracProductStyleInfo> styleInfoList;
    public int IsBuy; //是否已经购买该产品
    public long BuyTime;

    /**
     * Returns false only for a null object; otherwise every scalar field is overwritten, with
     * absent keys giving 0 or an empty string.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            PID = jObj.optInt("PID");
            ProductName = jObj.optString("ProductName");
            ProductPic = jObj.optString("ProductPic");
            SellMoney = jObj.optLong("SellMoney");
            Indate = jObj.optInt("Indate");
            BuyCount = jObj.optInt("BuyCount");
            IsBuy = jObj.optInt("IsBuy");
            BuyTime = jObj.optInt("BuyTime");
            JSONArray jArray = jObj.optJSONArray("Styles");
            // styleInfoList stays null when Styles is absent or empty. Elements that are not
            // objects fail to parse and are skipped, so two objects and one string give a list of
            // two.
            if (jArray != null && jArray.length() > 0){
                styleInfoList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject styleJSon = jArray.optJSONObject(i);
                    RTSelfPracProductStyleInfo si = new RTSelfPracProductStyleInfo();
                    if (si.initWithJSONObj(styleJSon)) {
                        styleInfoList.add(si);
                    }
                }
            }
            res = true;
        } while (false);
        return res;
    }
}
