/*
 * Fills a homework evaluation from JSON: old and new star ratings, the evaluation time, a parsed
 * comment list, and the feedback status and score.
 */
package com.yj.homework.bean.base;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

/**
 * 作业评价基类
 */
public class RTHomeWorkCorrectEvaluate implements ParsableFromJSON {

    /**
     * 作业评分星级(旧的)
     */
    public int EvaluateStar;
    /**
     * 作业评分星级状态(新的)
     */
    public int EvaluateStarStatus;
    /**
     * 评分日期
     */
    public long InDatetime;

    /**
     * 评论列表
     */
    public List<RTComment> CommentList;

    /**
     * 意见反馈状态（新的）
     */
    public int FeedbackStatus;
    /**
     * 意见反馈分数（新的）
     */
    public int FeedbackScore;


    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        EvaluateStar = jObj.optInt("EvaluateStar");
        EvaluateStarStatus = jObj.optInt("EvaluateStarStatus");
        InDatetime = jObj.optLong("InDatetime");
        // The three values above are kept even if this parse throws. FeedbackStatus and
        // FeedbackScore are read only after the comment list succeeds, so a failure returns false
        // and leaves them at their previous values.
        try {
            CommentList = RTParser.list(jObj, "CommentList", RTComment.class);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        FeedbackStatus = jObj.optInt("FeedbackStatus");
        FeedbackScore = jObj.optInt("FeedbackScore");
        return true;
    }
}
