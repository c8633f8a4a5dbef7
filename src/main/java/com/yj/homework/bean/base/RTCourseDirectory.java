/*
 * Parses a course directory node: ids, name, reference and learned/total counts, plus a
 * ChildCourse list of RTCoursePackageChild built by RTParser.list.
 */
package com.yj.homework.bean.base;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

/**
 * 教程目录信息，对应单个课程包
 */
public class RTCourseDirectory implements ParsableFromJSON {

    public int TreeID; /*目录编号*/
    public String TreeName; /*目录名称*/
    public int CouID; /*课程ID*/
    public String Rreference; /*目录地址*/
    public int AllChildCourseCount; /*全部资源*/
    public int LearnedChildCourseCount; /*已学资源*/
    public List<RTCoursePackageChild> ChildCourse; /*资源列表*/

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        TreeID = jObj.optInt("TreeID");
        TreeName = jObj.optString("TreeName");
        CouID = jObj.optInt("CouID");
        Rreference = jObj.optString("Rreference");
        // Both counts come from the server, not from the size of ChildCourse, so they may differ
        // from the parsed list.
        AllChildCourseCount = jObj.optInt("AllChildCourseCount");
        LearnedChildCourseCount = jObj.optInt("LearnedChildCourseCount");

        try { /* JavaBean: RTCoursePackageChild*/
            ChildCourse = RTParser.list(jObj, "ChildCourse", RTCoursePackageChild.class);
        } catch (Exception e) {
            // A parse error returns false with the scalar fields already set.
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
