/*
 * Reads one reward or like entry from JSON. Every field comes through optInt or optString, so
 * missing keys become 0 or "" and parsing always reports success.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTJiangH implements ParsableFromJSON {

    public int UPID;
    // 以下三行为UPID是老师的值时的不同解释
    public int JSID; //老的表示老师ID，新的表示奖励ID，使用人气值点赞时不使用
    public String HeadPic; //老奖励，HeadPic是奖励图片的加密的ResourceID。老的是老师头像。
    public String RealName; //老奖励，RealName是奖状名称。老的是老师真实姓名。
    public int Score; //老的表示奖励分数，新的表示人气。
    public int ZanNum;
    public int IsZan;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        UPID = jObj.optInt("UPID");
        JSID = jObj.optInt("JSID");
        HeadPic = jObj.optString("HeadPic");
        RealName = jObj.optString("RealName");

        Score = jObj.optInt("Score");
        ZanNum = jObj.optInt("ZanNum");
        IsZan = jObj.optInt("IsZan");
        // Returns true even for an empty object, since no key is required.
        return true;
    }
}
