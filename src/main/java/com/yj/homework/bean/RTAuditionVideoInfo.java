/*
 * Audition video record whose public fields are filled from JSON by RTParser.lazyFill through the
 * ParsableFromJSON interface.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTAuditionVideoInfo implements ParsableFromJSON {
    public int CouID;
    public String ChapterName;
    public String VideoPic;
    public String VideoUrl;
    public String VideoName;
    public int VideoTotalSecond;
    public int LikeNum;
    public int EvaluateNum;
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // Returns true only when jObj is non-null and lazyFill finishes without throwing; a null
        // object or any exception gives false.
        boolean suc = false;
        try {
            if (jObj != null) {
                RTParser.lazyFill(this, jObj);
            suc = true;
            }

        }catch (Exception e){
        e.printStackTrace();
            suc = false;
    }
        return suc;
    }
}
