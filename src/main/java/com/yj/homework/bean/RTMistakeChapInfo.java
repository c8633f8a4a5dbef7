/*
 * Parses one chapter row of the mistake book, with its id, name and three wrong-question counts;
 * null input returns false.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * <p>
 * 错题本元素（包括章节ID， 未完成错题数量）
 */
public class RTMistakeChapInfo implements ParsableFromJSON {
    public int ChapterID;
    public String ChapterName;
    public int UnDoWrongNum;
    public int WrongQuesNum;
    public int AllWrongQuesNum;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        if (jObj == null) {
            isSuc = false;
        } else {
            ChapterID = jObj.optInt("ChapterID");
            ChapterName = jObj.optString("ChapterName");
            // The undone count is read from the key UnDoWrongNum here, not UnDoWrongQuesNum as in
            // RTMistakeBookInfo.
            UnDoWrongNum = jObj.optInt("UnDoWrongNum");
            WrongQuesNum = jObj.optInt("WrongQuesNum");
            AllWrongQuesNum = jObj.optInt("AllWrongQuesNum");
        }
        return isSuc;
    }

}
