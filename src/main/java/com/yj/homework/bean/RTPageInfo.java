/*
 * Parses a single page reference whose only value is PageIndex; RTOneShootHistoryInfo uses it for
 * each Page element.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTPageInfo implements ParsableFromJSON {
    public int PageIndex;

    /**
     * False only on null input; a missing PageIndex gives 0.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if(null == jObj)
            return false;

        PageIndex = jObj.optInt("PageIndex");
        return true;
    }
}
