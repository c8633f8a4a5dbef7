/*
 * Maps one wrong-question entry from a JSON object whose keys are capitalised, such as WrongID and
 * CollectDate, onto lower-case fields.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTWrongtiDistributeInfosub implements ParsableFromJSON {
    public String wrongid; // : A3E5B765BC9B4A8FA8934C31699E20BA,
    public String qid; // A39866AA9E9526A17F36C87117C1B212,
    public String title;//　求满足1/阿拉伯数字。,
    public Long collectdate;// : 2017-10-04 13:37:44,这是时间戳
    public int from;// : 911,
    public int wrongtistatus;// : 0 // 错题状态   0正在整理中  1已整理
    public int video;// 1是有视频  2是无视频

    /**
     * Copies every key and then returns true with no other check; absent keys give 0 or an empty
     * string.
     */
    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        wrongid = jObj.optString("WrongID");
        qid = jObj.optString("QID");
        title = jObj.optString("Title");
        // collectdate is a boxed Long, but it is always assigned here, with 0 when the key is
        // absent, so it is not null after parsing.
        collectdate = jObj.optLong("CollectDate");
        from = jObj.optInt("From");
        wrongtistatus = jObj.optInt("WrongTiStatus");
        video = jObj.optInt("Video");
        return true;
    }
}
