/*
 * Parses a channel entry: id, name, icon, action tag and classmate count, plus a nested
 * PageOperation object built by RTParser.parse.
 */
package com.yj.homework.bean.base;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;
import com.yj.homework.page_operation.PageOperation;

import org.json.JSONObject;

public class RTChannel implements ParsableFromJSON {

    public int ChannelID; /*频道ID*/
    public String ChannelName; /*频道名称*/
    public String ChannelPic; /*频道图标地址*/
    public String Action; /*频道动作产生标识，参考ChannelAction*/
    public int LearnClassmateNum; /*学习的班级人数*/
    public PageOperation PageOperation; /*操作，与功能有关*/

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        ChannelID = jObj.optInt("ChannelID");
        ChannelName = jObj.optString("ChannelName");
        ChannelPic = jObj.optString("ChannelPic");
        Action = jObj.optString("Action");
        LearnClassmateNum = jObj.optInt("LearnClassmateNum");

        try {
            // PageOperation.class is a class literal, so it names the type even though a field has
            // the same name.
            PageOperation = RTParser.parse(jObj, "PageOperation", PageOperation.class);
        } catch (Exception e) {
            // A parse failure returns false, but the plain fields read above stay set.
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
