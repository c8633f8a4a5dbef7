/*
 * Top of a self-practice homework book tree: it reads the book id and turns each entry of the
 * Chapter array into an RTSelfPracHwkChapterInfo, which in turn parses its own homework entries.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTSelfPracHwkInfo implements ParsableFromJSON {
    public int HWBID;
    public List<RTSelfPracHwkChapterInfo> chapterInfoList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            HWBID = jObj.optInt("HWBID");
            JSONArray jArray = jObj.optJSONArray("Chapter");
            // An absent or empty Chapter array leaves chapterInfoList null rather than an empty
            // list.
            if (jArray != null && jArray.length() > 0){
                chapterInfoList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject chapterJSon = jArray.optJSONObject(i);
                    RTSelfPracHwkChapterInfo ci = new RTSelfPracHwkChapterInfo();
                    // Elements that are not JSON objects fail to parse and are dropped, so indexes
                    // in the list need not match indexes in the array.
                    if (ci.initWithJSONObj(chapterJSon)) {
                        chapterInfoList.add(ci);
                    }
                }
            }
            res = true;
        } while (false);
        return res;
    }
}
