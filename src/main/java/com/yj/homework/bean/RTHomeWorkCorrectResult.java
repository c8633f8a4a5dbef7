/*
 * Carries the correction result of one homework submission, parsed from JSON into scalar fields
 * plus an RTComment list and a nested RTStudentWrong built through RTParser. Fields are filled in
 * three stages: first scalars, then the two nested values, then the remaining scalars.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTComment;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTHomeWorkCorrectResult implements ParsableFromJSON {

    public int CorrectStatus;
    public int QueCount;
    public int MyScore;
    public int SentStudent;
    public int Last;
    public long PiGaiBeginTime;
    public long PiGaiEndTime;
    public int ThumbsUpNum;
    public String VoiceUrl;
    public int VoiceTime;
    public String TeacherCustomComment;
    public List<RTComment> CommentList;
    public RTStudentWrong StudentWrong;
    public String WeChatServerID;
    public long CorrectElapsed;
    public int RightCount;
    public int HalfRightCount;
    public int WrongCount;
    public int CorrectTeacherID;
    public String CorrectTeacherName;
    public String CorrectTeacherIcon;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        CorrectStatus = jObj.optInt("CorrectStatus");
        QueCount = jObj.optInt("QueCount");
        MyScore = jObj.optInt("MyScore");
        SentStudent = jObj.optInt("SentStudent");
        Last = jObj.optInt("Last");
        PiGaiBeginTime = jObj.optLong("PiGaiBeginTime");
        PiGaiEndTime = jObj.optLong("PiGaiEndTime");
        ThumbsUpNum = jObj.optInt("ThumbsUpNum");
        VoiceUrl = jObj.optString("VoiceUrl");
        VoiceTime = jObj.optInt("VoiceTime");
        TeacherCustomComment = jObj.optString("TeacherCustomComment");
        // The nested parses sit between the two groups of scalar reads. An exception here returns
        // false with the fields above filled, but WeChatServerID and everything after it keep
        // their previous values.
        try {
            CommentList = RTParser.list(jObj, "CommentList", RTComment.class, false);

            StudentWrong = RTParser.parse(jObj, "StudentWrong", RTStudentWrong.class, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        WeChatServerID = jObj.optString("WeChatServerID");
        CorrectElapsed = jObj.optLong("CorrectElapsed");
        RightCount = jObj.optInt("RightCount");
        HalfRightCount = jObj.optInt("HalfRightCount");
        WrongCount = jObj.optInt("WrongCount");
        CorrectTeacherID = jObj.optInt("CorrectTeacherID");
        CorrectTeacherName = jObj.optString("CorrectTeacherName");
        CorrectTeacherIcon = jObj.optString("CorrectTeacherIcon");
        return true;
    }

}
