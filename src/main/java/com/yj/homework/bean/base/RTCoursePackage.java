/*
 * Holds one course package from the course list: identity, grade and version, purchase and price,
 * and learning progress. initWithJSONObj fills every field from the same-named key and never
 * fails. The two make methods build display strings from the parsed names, so they belong after
 * parsing. Missing string keys give empty strings and missing number keys give 0, except
 * ErrorRate.
 */
package com.yj.homework.bean.base;

import android.app.Activity;

import com.yj.homework.R;
import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 课程系统 课程列表 子节点
 */
public class RTCoursePackage implements ParsableFromJSON {

    public int CouID; /*课程编号*/
    public int PID; /*课程系统ID*/
    public String CourseName; /*课程名称*/
    public String CoursePic; /*课程图标*/
    public String SubjectName; /*科目名称*/
    public int GradeID; /*年级ID*/
    public String GradeName; /*年级名称*/
    public String Vname; /*版本名称*/
    public String NJJDName; /*年级阶段*/
    public int Indate; /*使用期限*/
    public int IsBuy; /*是否购买了此教材 based on BOOLEAN*/
    public int IsAllBuy; /*是否全部购买了 based on BOOLEAN*/
    public int BuyCount; /*购买数量*/
    public int SumLH; /*合计学时*/
    public String EndValidity; /*有效期至*/
    public String Description; /*详细介绍*/
    public double ErrorRate; /*错误率*/
    public int VideoNum;/*视频个数*/
    public int ResourceTotalCount;/*学习资源总数*/
    public long SellMoney; /*现价*/
    public long OldSellMoney; /*原价*/

    public int LastPublishCourseNum; /*最后更新课时序号*/
    public int BuyVideoNum; /*共购买视频数*/
    public int WatchVideoNum; /*已看视频数*/
    public int WatchRate; /*学习进度*/

    public String LastWatchVideoName; /*上次学习*/
    public int LearnClassmateNum; /*同学人数*/
    public int BuyUserNum; /*购买人数*/


    /**
     * Joins grade, subject, version and volume. For example, "Grade3", "Math", "V1" and "Vol1"
     * give "Grade3Math V1(Vol1)".
     */
    public String makeLearningPageTitle() {
        return GradeName + SubjectName + " " + Vname + "(" + NJJDName + ")";
    }

    /**
     * Needs the Activity only to resolve the string resource, and wraps the course name in 《》
     * title marks after it.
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
        Indate = jObj.optInt("Indate");
        IsBuy = jObj.optInt("IsBuy");
        IsAllBuy = jObj.optInt("IsAllBuy");
        BuyCount = jObj.optInt("BuyCount");
        SumLH = jObj.optInt("SumLH");
        EndValidity = jObj.optString("EndValidity");
        Description = jObj.optString("Description");
        // optDouble returns NaN when "ErrorRate" is missing, unlike the number fields that default
        // to 0.
        ErrorRate = jObj.optDouble("ErrorRate");
        SellMoney = jObj.optLong("SellMoney");
        LastPublishCourseNum = jObj.optInt("LastPublishCourseNum");
        BuyVideoNum = jObj.optInt("BuyVideoNum");
        WatchVideoNum = jObj.optInt("WatchVideoNum");
        WatchRate = jObj.optInt("WatchRate");
        // The explicit "" default matches what optString already gives for a missing key.
        LastWatchVideoName = jObj.optString("LastWatchVideoName", "");
        LearnClassmateNum = jObj.optInt("LearnClassmateNum");
        BuyUserNum = jObj.optInt("BuyUserNum");
        VideoNum = jObj.optInt("VideoNum");
        ResourceTotalCount = jObj.optInt("ResourceTotalCount");
        OldSellMoney = jObj.optInt("OldSellMoney");

        return true;
    }
}
