/*
 * Parses one chapter of a self-practice homework book, taking its id, its name and the HomeWorks
 * array, and hands each array element to RTSelfPracHwkChapterHwkInfo. It sits between
 * RTSelfPracHwkInfo above and the chapter homework entries below.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTSelfPracHwkChapterInfo implements ParsableFromJSON {
    public int ChapterID;
    public String ChapterName;
    public List<RTSelfPracHwkChapterHwkInfo> chapterHwkInfoList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean res = false;
        do {
            if (jObj == null) {
                break;
            }
            ChapterID = jObj.optInt("ChapterID");
            ChapterName = jObj.optString("ChapterName");
            JSONArray jArray = jObj.optJSONArray("HomeWorks");
            // chapterHwkInfoList stays null, not empty, when the array is missing or has no
            // elements, so readers must null-check it.
            if (jArray != null && jArray.length() > 0){
                chapterHwkInfoList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject chapterHwkJson = jArray.optJSONObject(i);
                    RTSelfPracHwkChapterHwkInfo hi = new RTSelfPracHwkChapterHwkInfo();
                    // Elements that are not objects come back null from optJSONObject, fail
                    // initWithJSONObj and are skipped, so the list can be shorter than the array.
                    // For example, three elements of which one is a number give two entries.
                    if (hi.initWithJSONObj(chapterHwkJson)) {
                        chapterHwkInfoList.add(hi);
                    }
                }
            }
            res = true;
        } while (false);
        return res;
    }
}
