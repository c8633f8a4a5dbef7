/*
 * Parses one page of correction history: the PageCount, RowCount and CurrentPageIndex counters
 * plus ItemList entries parsed into RTErrorCorrectionHistoryBean. Entries that fail their own
 * parse are dropped. Returns false only for a null object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取订正历史列表
 * 
 */
public class RTErrorCorrectionHistory implements ParsableFromJSON {

    public int PageCount;
    public int RowCount;
    public int CurrentPageIndex;
    public ArrayList<RTErrorCorrectionHistoryBean> ItemList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean success = false;
        do {
            if (null == jObj) {
                break;
            }
            // Missing counters read as 0.
            PageCount = jObj.optInt("PageCount");
            RowCount = jObj.optInt("RowCount");
            CurrentPageIndex = jObj.optInt("CurrentPageIndex");
            JSONArray jsonArray = jObj.optJSONArray("ItemList");
            // Unlike RTCorrectRecord, the list is created only inside this check, so ItemList is
            // null, not empty, for a missing or empty array.
            if (null != jsonArray && jsonArray.length() > 0) {
                ItemList = new ArrayList<RTErrorCorrectionHistoryBean>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    RTErrorCorrectionHistoryBean errorCorrectionHistoryBean = new RTErrorCorrectionHistoryBean();
                    if (errorCorrectionHistoryBean.initWithJSONObj(obj)) {
                        ItemList.add(errorCorrectionHistoryBean);
                    }
                }
            }
            success = true;
        } while (false);
        return success;
    }

}
