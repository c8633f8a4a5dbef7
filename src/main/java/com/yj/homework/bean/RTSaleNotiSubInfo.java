/*
 * Parses the sub-record of a sale notification, holding purchase state, activity status,
 * participant count and fee, through a static factory that returns null for a null JSON object.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTSaleNotiSubInfo {
    public String clid;
    public int userisbuy; //1买了 0 未买
    public int status; // 1 活动中，2 刷题券活动结束，3 刷题券活动下线，刷题券就会没有了
    public int inpeople; //参与人数
    public int cost; // 会员费
    public String pid;

    public static RTSaleNotiSubInfo parseFromJSonObj(JSONObject jObj) {
        RTSaleNotiSubInfo res = null;
        do {
            // Missing keys default to 0 or an empty string, so an absent status gives 0, which
            // matches none of the values listed on the status field.
            if (jObj == null) {
                break;
            }
            res = new RTSaleNotiSubInfo();
            res.clid = jObj.optString("clid");
            res.userisbuy = jObj.optInt("userisbuy");
            res.status = jObj.optInt("status");
            res.inpeople = jObj.optInt("inpeople");
            res.cost = jObj.optInt("cost");
            res.pid = jObj.optString("pid");
        } while (false);
        return res;
    }
}
