/*
 * Parses one corrected page: its source picture, size and page id, and a list of RTQuestionCorrect
 * entries. mHasBrowse and mExtra are client-side state and are not read from JSON.
 */
package com.yj.homework.bean.base;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.List;

import org.json.JSONObject;

public class RTCorrectPage implements ParsableFromJSON {

    public String PicSource;/*答案图片来源*/
    public int PicSrcWidth; /*答案图片来源宽度*/
    public int PicSrcHeight; /*答案图片来源高度*/
    public int PID; /*页码ID*/
    public List<RTQuestionCorrect> QuestionCorrectList; /*题目批阅结构*/

    public boolean mHasBrowse; // 标记是否浏览过，不写入服务器json  false - 未浏览  true - 浏览过

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        PicSource = jObj.optString("PicSource");
        PicSrcWidth = jObj.optInt("PicSrcWidth");
        PicSrcHeight = jObj.optInt("PicSrcHeight");
        PID = jObj.optInt("PID");

        try {
            // On a parse error the method returns false before mHasBrowse is reset.
            QuestionCorrectList = RTParser.list(jObj, "QuestionCorrectList", RTQuestionCorrect.class, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Each successful parse marks the page as not yet browsed, even if it was browsed before.
        mHasBrowse = false;
        return true;
    }

    /**
     * Free slot for caller data that parsing never sets or clears.
     */
    public Object mExtra;
}
