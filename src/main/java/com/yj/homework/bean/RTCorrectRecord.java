/*
 * Parses one page of correction records: the paging counters plus HW_List, where each element
 * becomes an RTOneShootHistoryInfo and elements whose own parse fails are dropped. Returns false
 * only for a null object.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取订正记录列表
 * 
 */
public class RTCorrectRecord implements ParsableFromJSON {

    public int CurrentPageIndex;
    public int PageCount;
    public int RowCount;
    public ArrayList<RTOneShootHistoryInfo> HW_List;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean success = false;
        do {
            if (null == jObj) {
                break;
            }
            // optInt reads a missing counter as 0.
            CurrentPageIndex = jObj.optInt("CurrentPageIndex");
            PageCount = jObj.optInt("PageCount");
            RowCount = jObj.optInt("RowCount");
            JSONArray jArrayList = jObj.optJSONArray("HW_List");
            // Always created, so HW_List is empty rather than null when the array is absent or
            // empty.
            HW_List = new ArrayList<>();
            if (null != jArrayList && jArrayList.length() > 0) {
                for (int i = 0; i < jArrayList.length(); i++) {
                    JSONObject obj = jArrayList.optJSONObject(i);
                    RTOneShootHistoryInfo subInfo = new RTOneShootHistoryInfo();
                    if (subInfo.initWithJSONObj(obj)) {
                        HW_List.add(subInfo);
                    }
                }
            }
            success = true;
        } while (false);
        return success;
    }

}
