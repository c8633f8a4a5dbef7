/*
 * Builds one submitted-homework history entry from JSON, including its list of pages and an
 * optional correction block. Scalar keys are copied first. Each element of the Page array is then
 * parsed through RTPageInfo, and the Correct object, when present, through RTHwkCorrectInfo.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTOneShootHistoryInfo implements ParsableFromJSON {
    public String LHName;
    public int LHID;
    public int HWID;
    public int QuestionCount;
    public String BookName;
    public String SubjectName;
    public int JSID;
    public int ReadStatus;
    // 批改状态(查看批改信息) 0 未批改 1 批改中 2批改完成
    public int OverStatus;
    public int GradeID;
    // 提交时间
    public long SubmitTime;
    public int CorrectingTime;
    // 提交次数
    public int SubmitNum;
    public String RSubmitMessage;
    public int CorrectTeacherID;
    public String CorrectTeacherName;

    /**
     * Never null after a successful parse; an absent or empty Page array leaves it as an empty
     * list.
     */
    public List<RTPageInfo> Page;
    /**
     * Stays null when the JSON has no Correct object, so check it before use.
     */
    public RTHwkCorrectInfo Correct;

    /**
     * False only for null input; otherwise it returns true whatever the nested parses yield.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if(null == jObj)
            return false;

        LHName = jObj.optString("LHName");
        LHID = jObj.optInt("LHID");
        HWID = jObj.optInt("HWID");
        QuestionCount = jObj.optInt("QuestionCount");
        BookName = jObj.optString("BookName");
        SubjectName = jObj.optString("SubjectName");
        JSID = jObj.optInt("JSID");
        ReadStatus = jObj.optInt("ReadStatus");
        // A missing key gives 0, the not-corrected state.
        OverStatus = jObj.optInt("OverStatus");
        GradeID = jObj.optInt("GradeID");
        SubmitTime = jObj.optLong("SubmitTime");
        CorrectingTime = jObj.optInt("CorrectingTime");           // 作业批改手机(单位 分钟)
        SubmitNum = jObj.optInt("SubmitNum");
        RSubmitMessage = jObj.optString("RSubmitMessage");          // RSubmitMessage 提交消息

        CorrectTeacherID = jObj.optInt("CorrectTeacherID");
        CorrectTeacherName = jObj.optString("CorrectTeacherName");  // 批改老师

        JSONArray jArray = jObj.optJSONArray("Page");
        // Created before the array check so callers get an empty list, not null, when the array is
        // missing.
        Page = new ArrayList<RTPageInfo>();
        if(jArray != null && jArray.length() > 0){
            for (int i = 0; i < jArray.length(); i++){
                JSONObject jPage = jArray.optJSONObject(i);
                RTPageInfo pi = new RTPageInfo();
                // Elements that are not JSON objects come back null from optJSONObject, fail
                // initWithJSONObj and are skipped, so Page can be shorter than the array. For
                // example, [{"PageIndex":1}, 5] gives one page.
                if(pi.initWithJSONObj(jPage))
                    Page.add(pi);
            }// for (int i = 0; i < jArray.length(); i++){
        }

        JSONObject jCorrect = jObj.optJSONObject("Correct");
        if(jCorrect != null){
            Correct = new RTHwkCorrectInfo();
            Correct.initWithJSONObj(jCorrect);
        }

        return true;
    }
}
