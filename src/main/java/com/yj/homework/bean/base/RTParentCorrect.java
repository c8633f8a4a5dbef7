/*
 * Reads one question's correction status, score and check time from JSON. Every missing value
 * defaults to 0, and the method always reports success.
 */
package com.yj.homework.bean.base;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 对应于一道题目的作业批改信息（客观题/老师点评）
 *
 */
public class RTParentCorrect implements ParsableFromJSON {

    public int AutoID;
    public int AnswerStatus;
    public int PGStatus; //0为未批改，1为正确，2为错误
    public int Score;
    public long Checktime;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        AutoID = jObj.optInt("AutoID");
        AnswerStatus = jObj.optInt("AnswerStatus");
        // A missing PGStatus therefore reads as 0, the uncorrected state.
        PGStatus = jObj.optInt("PGStatus");
        Score = jObj.optInt("Score");
        Checktime = jObj.optLong("Checktime");
        return true;
    }
}
