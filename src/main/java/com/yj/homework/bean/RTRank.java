/*
 * Parses a ranking summary: rank, question count, correct rate, a head picture and the date value.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTRank implements ParsableFromJSON {
    public int RankingNum;        // 排名
    public int DoneQuesNum;        // 作业总题数
    /**
     * An int, so a rate sent with a fraction is truncated by optInt; for example, 87.6 becomes 87.
     */
    public int RightRate;       // 本次作业总正确率
    public String ChampionStudentHeadPic;
    public long RankingDate; // 获取数据的时间

    /**
     * False for null input. Otherwise missing ints and the date read as 0 and the picture as an
     * empty string.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if(null == jObj)
            return false;

        RankingNum = jObj.optInt("RankingNum");
        DoneQuesNum = jObj.optInt("DoneQuesNum");
        RightRate = jObj.optInt("RightRate");
        ChampionStudentHeadPic = jObj.optString("ChampionStudentHeadPic");
        RankingDate = jObj.optLong("RankingDate");

        return true;
    }
}
