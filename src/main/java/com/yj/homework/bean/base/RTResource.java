/*
 * Fills one learning resource's type, ids, name, description, picture, URL, and viewing and like
 * counts from JSON. Missing numbers default to 0 and missing strings to "".
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTResource implements ParsableFromJSON {
    /**
     * 序号
     */
    public int index = 0;

    //资源类型名称（指标：音频 动画）
    public String TypeName;
    //资源类型   1音频2动画
    public int Type;
    //ResourceID是加密过的ResourceID数值。
    public int ResourceID;
    public int CRID; //此项id是资源课堂的ids。
    public String ResourceName;
    public String ResourceDes;
    public String ResourcePic;
    public String ResourceUrl;
    public int WatchCount;
    public long LastWatchTime;
    public int ResourceDuration;
    public int IsWatch;
    public int ZanNum;
    public int CommentNum;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        this.TypeName = jObj.optString("TypeName");
        // A missing Type reads as 0, which matches neither listed kind.
        this.Type = jObj.optInt("Type");
        this.ResourceID = jObj.optInt("ResourceID");
        this.CRID = jObj.optInt("CRID");
        this.ResourceName = jObj.optString("ResourceName");
        this.ResourceDes = jObj.optString("ResourceDes");
        this.ResourcePic = jObj.optString("ResourcePic");
        this.ResourceUrl = jObj.optString("ResourceUrl");
        this.WatchCount =jObj.optInt("WatchCount");
        // Read as a long, unlike the int counters around it.
        this.LastWatchTime =jObj.optLong("LastWatchTime");
        this.ResourceDuration = jObj.optInt("ResourceDuration");
        this.IsWatch = jObj.optInt("IsWatch");
        this.ZanNum = jObj.optInt("ZanNum");
        this.CommentNum = jObj.optInt("CommentNum");
        // Always true, since no key is required.
        return true;
    }
}
