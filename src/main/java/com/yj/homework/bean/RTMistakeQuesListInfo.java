/*
 * Parses one group of wrong questions under a chapter, with its pass and total counts, and builds
 * an RTMistakeQuesItemInfo for each QItems entry.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 错题信息详情内部的数组
 */
public class RTMistakeQuesListInfo implements ParsableFromJSON {
    public String LHID;
    public int ChapterID;
    public String ChapterName;
    public String LHName;
    public int PassCount;
    public int SumCount;
    public List<RTMistakeQuesItemInfo> quesItemInfoList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        if (jObj == null) {
            isSuc = false;
        } else {
            // LHID is read as a string here, while RTMistakeQuesLHInfo holds it as an int.
            LHID = jObj.optString("LHID");
            ChapterID = jObj.optInt("ChapterID");
            ChapterName = jObj.optString("ChapterName");
            LHName = jObj.optString("LHName");
            PassCount = jObj.optInt("PassCount");
            SumCount = jObj.optInt("SumCount");
            JSONArray jArray = jObj.optJSONArray("QItems");
            // quesItemInfoList stays null when QItems is absent. Otherwise every slot is added
            // without checking the parse result, so list positions match the array and a
            // non-object slot gives an item with default values.
            if (jArray != null) {
                quesItemInfoList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject subJObj = jArray.optJSONObject(i);
                    RTMistakeQuesItemInfo itemInfo = new RTMistakeQuesItemInfo();
                    itemInfo.initWithJSONObj(subJObj);
                    quesItemInfoList.add(itemInfo);
                }
            }
        }
        return isSuc;
    }
}
