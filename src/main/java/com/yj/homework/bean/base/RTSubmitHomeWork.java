/*
 * Fills a student's submission summary from JSON: rank, ids, name, avatar, question count, total
 * score, correction type, submit time, and the reward list parsed as RTJiangH items.
 */
package com.yj.homework.bean.base;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

/**
 * 对应作业页面，提交作业界面返回的数据以及作业批改页面打开返回的作业基本信息。
 */
public class RTSubmitHomeWork implements ParsableFromJSON {

    /**
     * 作业批改，作业得分，作业排名
     */
    public int ClassRank;

    public int SubLogID;
    public int UPID;
    public String RealName;
    /**
     * 到此题为止已批改或提交题目id
     */
    public int IndexQID;
    public String HeadIconUrl;
    public int QueCount;
    public String Sex;
    public int SumScore;
    public int CorrectType;
    public long SubmitTime;
    public List<RTJiangH> JiangHList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        ClassRank = jObj.optInt("ClassRank");
        SubLogID = jObj.optInt("SubLogID");
        UPID = jObj.optInt("UPID");
        RealName = jObj.optString("RealName");
        IndexQID = jObj.optInt("IndexQID");
        HeadIconUrl = jObj.optString("HeadIconUrl");
        QueCount = jObj.optInt("QueCount");
        Sex = jObj.optString("Sex");
        SumScore = jObj.optInt("SumScore");
        CorrectType = jObj.optInt("CorrectType");
        SubmitTime = jObj.optLong("SubmitTime");
        // Every scalar above is already set when this runs. A failure here returns false but
        // leaves them filled, and JiangHList keeps its previous value.
        try {
            JiangHList = RTParser.list(jObj, "JiangHList", RTJiangH.class, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
