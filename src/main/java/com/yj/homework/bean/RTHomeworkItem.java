/*
 * Holds one homework entry's correction summary (scores, counts, timings, teacher voice and
 * teacher identity), read field by field from a JSON object. ThumbnailUrl is read as well,
 * although the sample in the class comment leaves it out.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTHomeworkItem implements ParsableFromJSON {
//    {
//            "CorrectScore": 0,
//            "RightCount": 0,
//            "LHName": "4.3一元一次方程与二元一次方程组 习题",
//            "HalfRightCount": 0,
//            "TeacherVoice": "",
//            "ErrorCount": 0,
//            "CorrectingTime": 0,
//            "JSID": 93987356,
//            "HWShowStatus": 1,
//            "ChangeTime": 0,
//            "TeacherVoiceTime": 0,
//            "CorrectBeginTime": 0,
//            "CorrectEndTime": 0,
//            "HWType": 0,
//            "RSubmitMessage": "提交成功",
//            "CorrectTeacherID": 0,
//            "CorrectTeacherName": "",
//    }

    public int CorrectScore;// ": 0,
    public int RightCount;// ": 0,
    public String LHName;//": "4.3一元一次方程与二元一次方程组 习题",
    public int HalfRightCount;//": 0,
    public String TeacherVoice;// ": "",
    public int ErrorCount;// ": 0,
    public long CorrectingTime;//": 0,
    public int JSID;// ": 93987356,
    public int HWShowStatus;// ": 1,
    public long ChangeTime;// ": 0,
    public long TeacherVoiceTime;// ": 0,
    public long CorrectBeginTime;// ": 0,
    public long CorrectEndTime;// ": 0,
    public int HWType;// ": 0,
    public String ThumbnailUrl;
    public String RSubmitMessage;// ": "提交成功",
    public int CorrectTeacherID;// ": 0,
    public String CorrectTeacherName;//": "",

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        CorrectScore = jObj.optInt("CorrectScore");
        RightCount = jObj.optInt("RightCount");
        LHName = jObj.optString("LHName");
        HalfRightCount = jObj.optInt("HalfRightCount");
        ErrorCount = jObj.optInt("ErrorCount");
        TeacherVoice = jObj.optString("TeacherVoice");
        // The time-like fields use optLong, so values beyond the int range are kept whole.
        CorrectingTime = jObj.optLong("CorrectingTime");
        JSID = jObj.optInt("JSID");
        HWShowStatus = jObj.optInt("HWShowStatus");
        ChangeTime = jObj.optLong("ChangeTime");
        TeacherVoiceTime = jObj.optLong("TeacherVoiceTime");
        CorrectBeginTime = jObj.optLong("CorrectBeginTime");
        CorrectEndTime = jObj.optLong("CorrectEndTime");
        HWType = jObj.optInt("HWType");
        // When the key is absent, ThumbnailUrl ends up as an empty string.
        ThumbnailUrl = jObj.optString("ThumbnailUrl");
        RSubmitMessage = jObj.optString("RSubmitMessage");
        CorrectTeacherID = jObj.optInt("CorrectTeacherID");
        CorrectTeacherName = jObj.optString("CorrectTeacherName");
        return true;
    }
}
