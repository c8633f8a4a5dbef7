/*
 * Builds a knowledge point with its mistakes from JSON: its id, name, question count and the
 * nested questions, each parsed by MistakeQuesInfo.parseFromJSONObj.
 */
package com.yj.homework.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MistakeKnowledgeInfo {
    public String zsdid;
    public String zsdname;
    public int quesum;
    public List<MistakeQuesInfo> qitems;

    public static MistakeKnowledgeInfo parseFromJSONObj(JSONObject jObj){
        if(jObj==null)
            return null;
        MistakeKnowledgeInfo res = new MistakeKnowledgeInfo();
        res.zsdname = jObj.optString("ZSDName");
        res.zsdid = jObj.optString("ZSDID");
        // quesum is the count the JSON reports and is not derived from qitems, so the two can
        // differ.
        res.quesum = jObj.optInt("quesum", 0);

        JSONArray jArray = jObj.optJSONArray("qitems");
        // qitems stays null when "qitems" is missing, and entries that are not objects are
        // skipped, so the list can be shorter than the array.
        if(jArray!=null){
            res.qitems = new ArrayList<MistakeQuesInfo>();
            for(int i=0;i<jArray.length();i++){
                MistakeQuesInfo gri = MistakeQuesInfo.parseFromJSONObj(jArray.optJSONObject(i));
                if(gri!=null)
                    res.qitems.add(gri);
            }
        }

        return res;
    }
}
