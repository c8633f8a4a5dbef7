/*
 * Describes a homework assignment given by a teacher: identifiers, book and subject, timing and
 * status fields, class and grade data, an optional nested RTHwkCorrectInfo and a list of
 * RTPageInfo pages. initWithJSONObj fills all of them from one JSON object and builds the nested
 * objects only when their keys hold usable data. The sample in the class comment has Correct as
 * null and Page as empty, which is the case where both stay null.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTHwkTeacherGiveInfo implements ParsableFromJSON {

    /**
     * LHID : 1269
     * JSID : 1897090
     * HWID : 1926339
     * BookID : 17469
     * BookName : 2016年中考20套精编精练试卷 语文
     * SubjectName : 语文
     * LHName : 同步训练
     * PublishTime : 1470790147000
     * SubEndTime : 0
     * QuestionCount : 13
     * ReadStatus : 0
     * OverStatus : 0
     * SubStatus : 0
     * Correct : null
     * Page : []
     */

    public int LHID;
    public int JSID;
    public int HWID;
    public int BookID;
    public String BookName;
    public String SubjectName;
    public String LHName;
    public long PublishTime;
    public long SubEndTime;
    public int QuestionCount;
    public int ReadStatus;
    public int OverStatus;
    public int SubStatus;

    public static final int HWK_UNCHECK = 0;
    public static final int HWK_UNCORRECT = 1;
    public static final int HWK_RESUBMIT = 2;
    public static final int HWK_CORRECTED = 3;

    /**
     * This flag is not read from JSON, so it stays false unless a caller sets it after parsing.
     */
    public boolean is_self_pratice = false;

    public RTHwkCorrectInfo correctInfo;
    public List<RTPageInfo> pageList;
    public int HWType;
    public int IsExpires;
    public int WrongQuesIsOver;

    public String RSubmitMessage;//提交状态
    public int SubmitNum;


    public String GradeID;//年级id
    public String GradeName;//年级名称
    public String ClassID;//班级id
    public String ClassName;//班级名称
    public int IsAlertRepeat;
    public int IsRemind;
    public String Group;

    public int BookWidth;
    public int BookHeight;


    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // A null object returns false with no field changed.
        if (jObj == null) {
            return false;
        } else {
            LHID = jObj.optInt("LHID");
            JSID = jObj.optInt("JSID");
            HWID = jObj.optInt("HWID");
            BookID = jObj.optInt("BookID");
            BookName = jObj.optString("BookName");
            SubjectName = jObj.optString("SubjectName");
            LHName = jObj.optString("LHName");
            PublishTime = jObj.optLong("PublishTime");
            SubEndTime = jObj.optLong("SubEndTime");
            QuestionCount = jObj.optInt("QuestionCount");
            ReadStatus = jObj.optInt("ReadStatus");
            OverStatus = jObj.optInt("OverStatus");
            SubStatus = jObj.optInt("SubStatus");
            HWType = jObj.optInt("HWType");
            IsExpires = jObj.optInt("IsExpires");


            // GradeID is read as an int and then turned into text, so a missing or non-numeric
            // value becomes "0". ClassID is taken as a string directly and falls back to an empty
            // string.
            GradeID = String.valueOf(jObj.optInt("GradeID"));
            GradeName = jObj.optString("GradeName");
            ClassID = jObj.optString("ClassID");
            ClassName = jObj.optString("ClassName");

            IsAlertRepeat = jObj.optInt("IsAlertRepeat");
            WrongQuesIsOver = jObj.optInt("WrongQuesIsOver");
            IsRemind = jObj.optInt("IsRemind");

            Group = jObj.optString("Group");
            BookWidth = jObj.optInt("BookWidth");
            BookHeight = jObj.optInt("BookHeight");

            RSubmitMessage = jObj.optString("RSubmitMessage");
            SubmitNum = jObj.optInt("SubmitNum");

            JSONObject correctJson = jObj.optJSONObject("Correct");
            if (correctJson != null) {
                correctInfo = new RTHwkCorrectInfo();
                // The return value is not checked. correctInfo is assigned as soon as Correct is a
                // JSON object, and RTHwkCorrectInfo reports false only for a null object, which
                // cannot reach it here.
                correctInfo.initWithJSONObj(correctJson);
            }

            JSONArray pageArray = jObj.optJSONArray("Page");
            // pageList is created only for a non-empty array, and pages whose initWithJSONObj
            // returns false are left out. pageList may therefore be empty, but it never holds a
            // failed page.
            if (pageArray != null && pageArray.length() > 0) {
                pageList = new ArrayList<>();
                for (int i = 0; i < pageArray.length(); i++) {
                    JSONObject pageJObj = pageArray.optJSONObject(i);
                    RTPageInfo pageInfo = new RTPageInfo();

                    if(pageInfo.initWithJSONObj(pageJObj)){
                        pageList.add(pageInfo);
                    }
                }

            }
            return true;
        }
    }


}
