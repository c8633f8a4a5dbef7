/*
 * Builds a sale notification from a server JSON object through a static factory rather than the
 * ParsableFromJSON interface, so a null input yields a null result instead of false.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTSaleNotiInfo {
    public String title;
    public String imgurl;
    public String content;
    public String url;
    public int category;
    public int popup; // 1 直接跳转弹窗  2 通过接口获取弹窗数据，再展示好友活动弹窗
    public long indatetime;
    public String paramjson;

    /**
     * Callers must null-check the result; absent keys leave 0 in the numeric fields and an empty
     * string in the text ones.
     */
    public static RTSaleNotiInfo parseFromJObj(JSONObject jObj) {
        RTSaleNotiInfo res = null;
        do {
            if (jObj == null) {
                break;
            }
            res = new RTSaleNotiInfo();
            res.title = jObj.optString("title");
            res.imgurl =jObj.optString("imgurl");
            res.content = jObj.optString("content");
            res.url = jObj.optString("url");
            res.category = jObj.optInt("category");
            res.popup = jObj.optInt("popup");
            res.indatetime = jObj.optLong("indatetime");
            res.paramjson = jObj.optString("paramjson");
        } while (false);
        return res;
    }
}
