/*
 * Parses a course-system parent node: id, name, slogan and index picture, plus a nested
 * PageOperation object built by RTParser.parse, as RTChannel does.
 */
package com.yj.homework.bean.base;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;
import com.yj.homework.page_operation.PageOperation;

import org.json.JSONObject;

/**
 * 课程系统 课表中的父节点
 */
public class RTCourseSystem implements ParsableFromJSON {

    public int CSID; /*课程系统ID，目录*/
    public String CSName; /*课程系统名称*/
    public String Slogan; /*课程系统标语*/
    public String IndexPic; /*课程系统首页图*/
    public PageOperation PageOperation; /*页面操作*/

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {

        CSID = jObj.optInt("CSID");
        CSName = jObj.optString("CSName");
        Slogan = jObj.optString("Slogan");
        IndexPic = jObj.optString("IndexPic");

        try {
            // A failure here returns false after the four plain fields are already set, so a
            // rejected instance is partly filled.
            PageOperation = RTParser.parse(jObj, "PageOperation", PageOperation.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
