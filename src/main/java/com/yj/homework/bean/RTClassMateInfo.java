/*
 * Parses one classmate entry from JSON, keeping every field as a string except LikeCount; a null
 * object yields null.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTClassMateInfo {
    public String UPID; //UPID
    /**
     * Field and JSON key are both spelled "TureName", so a rename has to update the key as well.
     */
    public String TureName; //真实姓名
    public String Sex;  //性别
    public String Mobile; //手机
    public String HeadPic; //头像
    public String ParentsMobile; //父母手机
    public String JoinTime; //参加时间
    public String Attention;  //关注
    public int LikeCount; //点赞数

    public static RTClassMateInfo parseFromJSONObj(JSONObject jObj){
        if(jObj==null)
            return null;
        RTClassMateInfo res = new RTClassMateInfo();
        res.Mobile = jObj.optString("Mobile");
        res.TureName = jObj.optString("TureName");
        res.Attention = jObj.optString("Attention");
        res.UPID = jObj.optString("UPID");
        res.HeadPic = jObj.optString("HeadPic");
        res.Sex = jObj.optString("Sex");
        res.JoinTime = jObj.optString("JoinTime");
        res.ParentsMobile = jObj.optString("ParentsMobile");
        // LikeCount falls back to 0 when the key is missing or not numeric.
        res.LikeCount = jObj.optInt("LikeCount", 0);

        return res;
    }
}
