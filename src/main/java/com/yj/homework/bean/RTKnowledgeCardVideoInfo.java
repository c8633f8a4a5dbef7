/*
 * Maps one video entry of a knowledge card from JSON: its id, cover picture, title, three FLV
 * URLs, three MP4 URLs and its length.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * <p>
 * 知识点卡片上的视频内容
 */
public class RTKnowledgeCardVideoInfo implements ParsableFromJSON {
    public String VID;
    public String PicUrl;
    public String Title;
    public String VideoUrlFlv1;
    public String VideoUrlFlv2;
    public String VideoUrlFlv3;
    public String VideoUrlMp41;
    public String VideoUrlMp42;
    public String VideoUrlMp43;
    public int VideoLength;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        // Only a null object fails. Each key is read with an opt getter, so missing keys give
        // defaults (0 for VideoLength) and the call still returns true, which makes
        // RTKnowledgeCardInfo keep the entry.
        if (jObj == null) {
            isSuc = false;
        } else {
            VID = jObj.optString("VID");
            PicUrl = jObj.optString("PicUrl");
            Title = jObj.optString("Title");
            VideoUrlFlv1 = jObj.optString("VideoUrlFlv1");
            VideoUrlFlv2 = jObj.optString("VideoUrlFlv2");
            VideoUrlFlv3 = jObj.optString("VideoUrlFlv3");
            VideoUrlMp41 = jObj.optString("VideoUrlMp41");
            VideoUrlMp42 = jObj.optString("VideoUrlMp42");
            VideoUrlMp43 = jObj.optString("VideoUrlMp43");
            VideoLength = jObj.optInt("VideoLength");
        }
        return isSuc;
    }
}
