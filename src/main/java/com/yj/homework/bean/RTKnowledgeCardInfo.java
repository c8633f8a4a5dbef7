/*
 * Parses a knowledge-point card into its page URL and a list of video entries, each built by
 * RTKnowledgeCardVideoInfo.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 知识点详情卡片
 */
public class RTKnowledgeCardInfo implements ParsableFromJSON {
    public String ZSDUrl;
    public List<RTKnowledgeCardVideoInfo> videoInfoList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        // Null input returns false and leaves the fields untouched.
        if (jObj == null) {
            isSuc = false;
        } else {
            ZSDUrl = jObj.optString("ZSDUrl");
            JSONArray jArray = jObj.optJSONArray("Video");
            // videoInfoList stays null when the Video array is absent, but becomes an empty list
            // for an empty array. Entries whose parse fails, such as non-object slots, are
            // dropped, so list indices may not match the array.
            if (jArray != null) {
                videoInfoList = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject subJson = jArray.optJSONObject(i);
                    RTKnowledgeCardVideoInfo kcvi = new RTKnowledgeCardVideoInfo();
                    if (kcvi.initWithJSONObj(subJson)) {
                        videoInfoList.add(kcvi);
                    }
                }
            }
        }
        return isSuc;
    }
}
