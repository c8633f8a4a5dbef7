/*
 * Adds to the parent correction fields the marking result for one question: comment text, audio,
 * result code, flags and a list of separately published RTComment entries. The parent's
 * initWithJSONObj runs first, and its failure stops parsing. isCommented then reads Comment and
 * SingleCommentList after parsing.
 */
package com.yj.homework.bean.base;

import android.text.TextUtils;

import com.yj.homework.bean.utils.RTParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 作业批阅结构
 */
public class RTCorrect extends RTParentCorrect {

    /* 批阅结果：0未批改，1正确，2半对，3错误*/
    public static final int AS_UNKNOWN = 0;     // 未批改
    public static final int AS_RIGHT = 1;       // 正确
    public static final int AS_HALF = 2;        // 半对
    public static final int AS_WRONG = 3;       // 错误

    /* 是否已评：0未评 1已评*/
    public static final int PGS_NOTPG = 0;
    public static final int PGS_DONE = 1;
    /*批阅评语*/
    public String Comment;
    /*音频地址*/
    public String Accessory;
    /*音频时长*/
    public int VoiceTime;
    /*批阅结果：0未批改，1正确，2半对，3错误*/
    public int AnswerStatus;
    /*批阅内容*/
    public String Desc;
    /*是否收藏了问题*/
    public int IsCollect;
    /*批阅ID*/
    public String AutoID;
    /*视频解析数量*/
    public int IsHaveVideo;
    /*评论数量*/
    public int IsHaveComment;
    /*是否是错题：0正确题目，1错题*/
    public int WrongStatus;
    /*批阅图片地址*/
    public String PhotoUrl;

    /*单独发布的评论*/
    public List<RTComment> SingleCommentList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {

        // If the parent rejects the object, none of this class's fields are touched.
        if(!super.initWithJSONObj(jObj)) {
            return false;
        }

        Comment = jObj.optString("Comment");
        Accessory = jObj.optString("Accessory");
        VoiceTime = jObj.optInt("VoiceTime");
        // A missing "AnswerStatus" defaults to AS_UNKNOWN (0), meaning not yet marked.
        AnswerStatus = jObj.optInt("AnswerStatus", AS_UNKNOWN);
        Desc = jObj.optString("Desc");
        IsCollect = jObj.optInt("IsCollect");
        AutoID = jObj.optString("AutoID");
        // PGS_NOTPG (0) is the default when these count keys are missing, so an absent key counts
        // as none.
        IsHaveVideo = jObj.optInt("IsHaveVideo", PGS_NOTPG);
        IsHaveComment = jObj.optInt("IsHaveComment", PGS_NOTPG);

        // A missing WrongStatus counts as 0, a correct question.
        WrongStatus = jObj.optInt("WrongStatus", 0);
        PhotoUrl = jObj.optString("PhotoUrl");

        try {
            // A parse error returns false, though the scalar fields above are already filled.
            SingleCommentList = RTParser.list(jObj, "SingleCommentList", RTComment.class, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * 评语为空，或没有单独发布的评论时返回 true
     */
    public boolean isCommented() {
        // Either condition is enough. A Comment of "Good" with an empty SingleCommentList still
        // returns true; only a non-empty Comment together with at least one single comment returns
        // false.
        return TextUtils.isEmpty(Comment) ||
               SingleCommentList == null ||
               SingleCommentList.size() == 0;
    }


}
