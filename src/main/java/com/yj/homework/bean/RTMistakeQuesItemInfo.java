/*
 * Maps one wrong question from JSON: its ids, type and difficulty, the answer picture with its
 * placement box and source size, and several status flags.
 */
package com.yj.homework.bean;

import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * <p>
 * 错题题目对象
 */
public class RTMistakeQuesItemInfo implements ParsableFromJSON {
    public int WrongID;
    public int QID;
    public int QuestionType;
    public String DifficultyLevel;
    public String AnswerPic;
    /**
     * Width, Height, Left and Top are doubles read with optDouble, so each is NaN when missing,
     * while the PicSrc sizes are ints that default to 0.
     */
    public double Width;
    public double Height;
    public double Left;
    public double Top;
    public int PID;
    public int PicSrcHeight;
    public int PicSrcWidth;
    public String PicSource;
    public String Title;
    public int Rate; // 0 ~ 5：难度系数等级
    public long CollectDate; // 日期
    public int From;
    public int WrongQuesStatus;
    public int ReadStatus;
    public int CorrectStatus;
    public int IsHaveVideo; // 0:无 1:有

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        boolean isSuc = true;
        if (jObj == null) {
            isSuc = false;
        } else {
            // Null input returns false. Otherwise each key uses an opt getter, so a partial object
            // still parses and the method returns true.
            WrongID = jObj.optInt("WrongID");
            QID = jObj.optInt("QID");
            QuestionType = jObj.optInt("QuestionType");
            DifficultyLevel = jObj.optString("DifficultyLevel");
            AnswerPic = jObj.optString("AnswerPic");
            Width = jObj.optDouble("Width");
            Height = jObj.optDouble("Height");
            Left = jObj.optDouble("Left");
            Top = jObj.optDouble("Top");
            PID = jObj.optInt("PID");
            PicSrcHeight = jObj.optInt("PicSrcHeight");
            PicSrcWidth = jObj.optInt("PicSrcWidth");
            PicSource = jObj.optString("PicSource");
            // Rate is read as a plain int; the 0 to 5 range in the field comment is not checked
            // here. CollectDate defaults to 0 when it is absent.
            Rate = jObj.optInt("Rate");
            CollectDate = jObj.optLong("CollectDate");
            From = jObj.optInt("From");
            WrongQuesStatus = jObj.optInt("WrongQuesStatus");
            ReadStatus = jObj.optInt("ReadStatus");
            CorrectStatus = jObj.optInt("CorrectStatus");
            IsHaveVideo = jObj.optInt("IsHaveVideo");
        }
        return isSuc;
    }
}
