/*
 * Presents homework detail as flat public fields by parsing JSON into an RTCheckoutResult and then
 * copying selected values out of its nested parts. initWithJSONObj delegates all parsing to
 * RTCheckoutResult and copies only on success. copyFromResult can also be called directly with a
 * result that is already parsed. The result is kept in mResult and returned by getResult, so
 * callers can reach fields that are not copied.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTComment;
import com.yj.homework.bean.base.RTHWDistribute;
import com.yj.homework.bean.base.RTHomeWorkCorrectEvaluate;
import com.yj.homework.bean.base.RTJiangH;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTHomeworkDetailInfoNew implements ParsableFromJSON {
    public RTCheckoutResult mResult;

    public int QuestionNum;

    public double Score;

    public List<RTJiangH> JiangHList;

    public String TeacherCustomComment;

    public List<RTComment> TeacherComment;

    public int OverStatus;

    public List<RTHWDistribute> Distribute;

    public String LHName;

    public int SubStatus;

    public int HWClass;

    public long CorrectElapsed;

    public String TeacherVoice;

    public long SubmitTime;

    public RTHomeWorkCorrectEvaluate HomeWorkCorrectEvaluate;

    public RTCheckoutResult getResult() {
        return mResult;
    }

    public static final int STATUS_UNCOMMITED = 0;
    public static final int STATUS_RECOMMIT = 2;

    public static final int STATUS_UNCHECK = 1;//未批改
    public static final int STATUS_CHECKED = 3;//已批改
    public static final int STATUS_SENT = 4;
    public static final int CLASS_TEACHER = 1;//老师布置
    public static final int CLASS_SELF_PRACTICE = 2;//自主练习

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        // A fresh RTCheckoutResult replaces mResult on every call before parsing. After a failed
        // parse, getResult returns the partly filled object while the flattened fields keep their
        // old values.
        mResult = new RTCheckoutResult();
        if (mResult.initWithJSONObj(jObj)) {
            copyFromResult(mResult);
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null result is ignored and leaves every field unchanged. The correction block is optional,
     * but AcceptHomeWork, SettingHomeWork and SubmitHomeWork are dereferenced without checks, so
     * each must be non-null or this throws NullPointerException. Score is a double filled from the
     * integer MyScore, so 85 becomes 85.0.
     */
    public void copyFromResult(RTCheckoutResult result) {
        if (result != null) {

            mResult = result;

            if (mResult.HomeWorkCorrectResult != null) {

                Score = mResult.HomeWorkCorrectResult.MyScore;
                CorrectElapsed = mResult.HomeWorkCorrectResult.CorrectElapsed;
                TeacherVoice = mResult.HomeWorkCorrectResult.VoiceUrl;
                TeacherCustomComment = mResult.HomeWorkCorrectResult.TeacherCustomComment;
                TeacherComment = mResult.HomeWorkCorrectResult.CommentList;

                QuestionNum = mResult.HomeWorkCorrectResult.QueCount;

                if (mResult.HomeWorkCorrectResult.StudentWrong != null) {
                    Distribute = mResult.HomeWorkCorrectResult.StudentWrong.Distribute;
                }
            }


            OverStatus = mResult.AcceptHomeWork.OverStatus;
            SubStatus = mResult.AcceptHomeWork.SubStatus;
            HWClass = mResult.AcceptHomeWork.HWClass;

            LHName = mResult.SettingHomeWork.LHName;

            SubmitTime = mResult.SubmitHomeWork.SubmitTime;
            JiangHList = mResult.SubmitHomeWork.JiangHList;

            if (mResult != null && mResult.HomeWorkFeedBack != null) {
                HomeWorkCorrectEvaluate = mResult.HomeWorkFeedBack.HomeWorkCorrectEvaluate;
            }
        }
    }
}
