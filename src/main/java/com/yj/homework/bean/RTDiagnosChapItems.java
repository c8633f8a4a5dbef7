/*
 * Parses one chapter: its ID and name, then the ZSDList array into RTKnowledgePointInfo items,
 * keeping only items whose own parse succeeds.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTDiagnosChapItems implements ParsableFromJSON {

    public String ChapterID;
    public String ChapterName;
    public List<RTKnowledgePointInfo> knowledgeList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean sucess = false;
        do {
            if (null == jObj) {
                break;
            }
            ChapterID = jObj.optString("ChapterID");
            ChapterName = jObj.optString("ChapterName");
            JSONArray array = jObj.optJSONArray("ZSDList");
            // A missing or empty ZSDList ends the parse with false. knowledgeList stays null even
            // though ChapterID and ChapterName are already set, so RTDiagnosisBooksInfo leaves
            // this chapter out.
            if (null == array || array.length() < 1) {
                break;
            }

            knowledgeList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject subJson = array.optJSONObject(i);
                RTKnowledgePointInfo subInfo = new RTKnowledgePointInfo();
                if (subInfo.initWithJSONObj(subJson)) {
                    knowledgeList.add(subInfo);
                }

            }
            sucess = true;
        } while (false);
        return sucess;
    }

}
