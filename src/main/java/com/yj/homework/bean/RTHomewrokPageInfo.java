/*
 * Extends RTPageInfo with the list of RTQuestionInfo entries on a page. The base fields are parsed
 * first and the question list is read only if that succeeds; any exception from RTParser turns the
 * result into false.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.utils.RTParser;

import java.util.List;

import org.json.JSONObject;

public class RTHomewrokPageInfo extends RTPageInfo {

    public List<RTQuestionInfo> Question;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if (super.initWithJSONObj(jObj)) {

            try {
                Question = RTParser.list(jObj, "Question", RTQuestionInfo.class, true);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

}
