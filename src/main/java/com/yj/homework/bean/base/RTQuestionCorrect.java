/*
 * Parses a question's teacher correction, parent correction, content and answer from one JSON
 * object. It then copies the correction's voice recording and its length into local fields, which
 * the two comment checks read along with the correction's comment list, text and photo.
 */
package com.yj.homework.bean.base;

import android.text.TextUtils;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

/**
 * 由家长接口HWQuestion返回的 答案手册 列表对象项。也包含一些题目解析的字段。
 *
 */
public class RTQuestionCorrect implements ParsableFromJSON {

    public RTCorrect Correct;
    public RTParentCorrect ParentCorrect;
    public RTQuestion Question;
    public RTAnswer Answer;

    public String local_record = "";
    public int local_record_time = 0;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        try {
            Correct = RTParser.parse(jObj, "Correct", RTCorrect.class);
            ParentCorrect = RTParser.parse(jObj, "ParentCorrect", RTParentCorrect.class, false);
            Question = RTParser.parse(jObj, "Question", RTQuestion.class);
            Answer = RTParser.parse(jObj, "Answer", RTAnswer.class);

            // Any exception, whether from parsing or from reading Correct, makes the whole parse
            // return false.
            local_record = Correct.Accessory;
            local_record_time = Correct.VoiceTime;
            // Negative durations are clamped, so -3 becomes 0.
            if(local_record_time <= 0) local_record_time = 0;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Complete needs both a recording and at least one single comment. isCommentEmpty is not its
     * negation: text alone, for example, is neither.
     */
    public boolean isCommentComplete() {
        return !TextUtils.isEmpty(local_record) && Correct.SingleCommentList != null && Correct.SingleCommentList.size() != 0;
    }

    public boolean isCommentEmpty() {
        return TextUtils.isEmpty(local_record) && (Correct.SingleCommentList == null || Correct.SingleCommentList.size() == 0) &&
                TextUtils.isEmpty(Correct.Comment) && TextUtils.isEmpty(Correct.PhotoUrl);
    }

}
