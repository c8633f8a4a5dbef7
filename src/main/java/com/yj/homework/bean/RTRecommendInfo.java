/*
 * Parses two recommendation lists from one response. Products come from RecommendProductList into
 * RTRecommendOneShootInfo, and books from RecommendBookList into RTRecommendSelfPracticeInfo. Each
 * list is built only when its array is present.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTRecommendInfo implements ParsableFromJSON {
    /**
     * Null when RecommendProductList is absent.
     */
    public List<RTRecommendOneShootInfo> oneShootInfoList;
    /**
     * Null when RecommendBookList is absent.
     */
    public List<RTRecommendSelfPracticeInfo> selfPracticeInfoList;
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // Returns true even when both arrays are missing; only null input gives false.
        if(null == jObj)
            return false;

        JSONArray shootArray = jObj.optJSONArray("RecommendProductList");
        if(shootArray != null){
            oneShootInfoList = new ArrayList<RTRecommendOneShootInfo>();
            for (int i = 0; i < shootArray.length(); i++) {
                JSONObject subJObj = shootArray.optJSONObject(i);
                RTRecommendOneShootInfo shootInfo = new RTRecommendOneShootInfo();
                // Each index adds one entry whatever the parse returns, so the list size equals
                // the array length. An element that is not an object gives an entry with default
                // fields.
                shootInfo.initWithJSONObj(subJObj);
                oneShootInfoList.add(shootInfo);
            }
        }

        JSONArray practiceArray = jObj.optJSONArray("RecommendBookList");
        if(practiceArray != null){
            selfPracticeInfoList = new ArrayList<RTRecommendSelfPracticeInfo>();
            for (int i = 0; i < practiceArray.length(); i++) {
                JSONObject subJObj = practiceArray.optJSONObject(i);
                RTRecommendSelfPracticeInfo practiceInfo = new RTRecommendSelfPracticeInfo();
                // The same one-entry-per-index rule as the product list applies here.
                practiceInfo.initWithJSONObj(subJObj);
                selfPracticeInfoList.add(practiceInfo);
            }
        }

        return true;
    }
}
