/*
 * Fills one assigned homework's ids, uncorrected count, and book, version, grade and progress
 * names from JSON, then builds a single title string from those names.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 对应WatchSubmitInfo，拍照作业提交人数历史数据。
 *
 */
public class RTSettingHomeWork implements ParsableFromJSON {

    public int TCHWLogID;
    public int HWID;
    public int NoCorrections; //未批改

    public String GradeName;
    public String SubjectName;
    public String VersionName;
    public String HWCode;
    public String LHName;  //课时
    public String Pages; //页数
    public String BookName;
    public String NJJDName;//进度

    public int CheckType;
    public int BookTypeID;
    public String BookTypeName;


    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        TCHWLogID = jObj.optInt("TCHWLogID");
        HWID = jObj.optInt("HWID");
        NoCorrections = jObj.optInt("NoCorrections");

        GradeName = jObj.optString("GradeName");
        SubjectName = jObj.optString("SubjectName");
        VersionName = jObj.optString("VersionName");
        HWCode = jObj.optString("HWCode");
        LHName = jObj.optString("LHName");
        Pages = jObj.optString("Pages");
        BookName = jObj.optString("BookName");
        NJJDName = jObj.optString("NJJDName");

        CheckType = jObj.optInt("CheckType");
        BookTypeID = jObj.optInt("BookTypeID");
        BookTypeName = jObj.optString("BookTypeName");

        return true;
    }

    /**
     * Joins the names with no separators and wraps Pages in 第…页. With BookName "A", VersionName
     * "B", GradeName "C", NJJDName "D" and Pages "12", it yields "ABCD第12页". Before
     * initWithJSONObj the fields are null and each adds the text "null"; after it, missing keys
     * add "".
     */
    public String getFullName() {
        String hwk_pages = "";
        hwk_pages += BookName;
        hwk_pages += VersionName;
        hwk_pages += GradeName;
        hwk_pages += NJJDName;
        hwk_pages += "第" + Pages + "页";
        return hwk_pages;
    }
}
