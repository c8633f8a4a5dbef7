/*
 * Holds one child course of a directory, with grade, version, publish state, video counts and
 * planned publish time. initWithJSONObj reads same-named keys and never fails. The two make
 * methods build the same strings as RTCoursePackage from these fields.
 */
package com.yj.homework.bean.base;

import android.app.Activity;

import com.yj.homework.R;
import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTCoursePackageChild implements ParsableFromJSON {

    public int CouID;
    public int PID;/*学习ID*/
    public String CourseName;/*课程名称*/
    public String CoursePic;/*课程图标*/
    public String SubjectName;/*科目名称*/
    public int GradeID;/*年级ID*/
    public String GradeName;/*年级名称*/
    public String Vname;/*版本名称*/
    public String NJJDName;/*年级阶段*/
    /**
     * Holds the publish state as a raw int; a missing key gives 0.
     */
    public int PublishStatus;/*上架状态，based on OnOffShelves*/
    public int VideoResCount;/*视频资源数量*/
    public int  WatchVideoCount;/*观看记录数量*/
    public long PlanPublishTime;/*计划更新时间*/
    public String Rreference; /*课程目录地址*/

    /**
     * For example, "Grade3", "Math", "V1" and "Vol1" give "Grade3Math V1(Vol1)".
     */
    public String makeLearningPageTitle() {
        return GradeName + SubjectName + " " + Vname + "(" + NJJDName + ")";
    }

    /**
     * Puts the string resource before the course name in 《》 marks; the Activity only resolves that
     * resource.
     */
    public String makeLearningPageDesc(Activity activity) {
        String learningPageDesc = activity.getString(R.string.str_learning_page_support) + "《" +
                CourseName + "》";
        return learningPageDesc;
    }

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        CouID = jObj.optInt("CouID");
        PID = jObj.optInt("PID");
        CourseName = jObj.optString("CourseName");
        CoursePic = jObj.optString("CoursePic");
        SubjectName = jObj.optString("SubjectName");
        GradeID = jObj.optInt("GradeID");
        GradeName = jObj.optString("GradeName");
        Vname = jObj.optString("Vname");
        NJJDName = jObj.optString("NJJDName");
        PublishStatus = jObj.optInt("PublishStatus");
        VideoResCount = jObj.optInt("VideoResCount");
        WatchVideoCount = jObj.optInt("WatchVideoCount");
        // A missing "PlanPublishTime" gives 0.
        PlanPublishTime = jObj.optLong("PlanPublishTime");
        return true;
    }
}
