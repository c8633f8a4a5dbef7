/*
 * Parses the state of one question in the wrong-question book: wrong, review and favourite status,
 * content URLs, and flags for video, comment and related questions. Three helpers use the parsed
 * status: needRecap checks Wrong, while isRecaped and setRecaped read and write WrongQuesStatus.
 */
package com.yj.homework.bean;

import org.json.JSONObject;

public class RTQuestionDetailInfo {
    // 错题本题目状态 0：普通错题 1：问题精灵发布的整本巩固错题
    public int Wrong;
    // WrongID
    public String WrongID;
    // 错题本题目的巩固状态: 0: 未复习 1：复习中 2：已巩固 ,-1:已删除
    public int WrongQuesStatus;
    // 题目的复习状态 5：复习中的错题，4：最近一次复习为错的题， 3：最近一次复习为对的题,
    // -1：不需要复习且未收藏的题 -2：不需要复习已收藏的题
    public int ResumeStatus;
    // 题目的收藏状态 1：收藏该题 0:没有收藏该题
    public int Fav;
    // FavID
    public String FavID;
    // 题目信息URL
    public String STXX_Url;
    // 分步提示URL
    public String FBTS_Url;
    // 老师评语
    public String TeacherComment_Url;
    // 习题解析
    public String QuesAnalysis_Url;
    // 0-没有视频讲解 1-有视频讲解
	public int IsHaveVideo;
	// 是否存在老师评语内容   1-存在(0-不存在)
	public int IsHaveComment;
	// 是否存在相关问题内容 1-存在(0-不存在)
	public int IsHaveAboutQues;
    
    /**
     * Null in, null out. Missing ints default to 0 and missing URLs to empty strings, so test the
     * URLs with isEmpty rather than against null.
     */
    static public RTQuestionDetailInfo parseFromJSONObj(JSONObject jObj) {
        RTQuestionDetailInfo res = null;
        if(null == jObj)
            return null;

        res = new RTQuestionDetailInfo();
        res.Wrong = jObj.optInt("Wrong", 0);
        res.WrongID = jObj.optString("WrongID");
        res.WrongQuesStatus = jObj.optInt("WrongQuesStatus", 0);
        res.ResumeStatus = jObj.optInt("ResumeStatus");
        res.Fav = jObj.optInt("Fav");
        res.FavID = jObj.optString("FavID");

        res.STXX_Url = jObj.optString("STXX_Url");
        res.FBTS_Url = jObj.optString("FBTS_Url");
        res.TeacherComment_Url = jObj.optString("TeacherComment_Url");
        res.QuesAnalysis_Url = jObj.optString("QuesAnalysis_Url");
        res.IsHaveVideo = jObj.optInt("IsHaveVideo");
        res.IsHaveComment = jObj.optInt("IsHaveComment");
        res.IsHaveAboutQues = jObj.optInt("IsHaveAboutQues");

        return res;
    }

    /**
     * True only when Wrong is 1; 0 or any other value gives false.
     */
    public boolean needRecap() {
        return 1 == Wrong;
    }

    /**
     * True for 3, 4 or 5 only; 0, 1, 2 and -1 all give false.
     */
    public boolean isRecaped() {
        return 3 == WrongQuesStatus || 4 == WrongQuesStatus || 5 == WrongQuesStatus;
    }
    /**
     * Sets 3 locally so isRecaped returns true right away; nothing here sends the change anywhere.
     */
    public void setRecaped() {
        WrongQuesStatus = 3;
    }
}
