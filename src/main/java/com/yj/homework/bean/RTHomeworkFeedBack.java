/*
 * Parses homework feedback: a star rating, an optional RTHomeWorkCorrectEvaluate object read via
 * RTParser, and a list of RTUserComplaint entries built by hand from a JSON array.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTHomeWorkCorrectEvaluate;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTHomeworkFeedBack implements ParsableFromJSON {
    public int StarRating;

    public List<RTUserComplaint> UserComplaintList;
    public RTHomeWorkCorrectEvaluate HomeWorkCorrectEvaluate;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        StarRating = jObj.optInt("StarRating");
        try {
            HomeWorkCorrectEvaluate = RTParser.parse(jObj, "HomeWorkCorrectEvaluate", RTHomeWorkCorrectEvaluate.class, false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        JSONArray jsonArray = jObj.optJSONArray("UserComplaintList");
        // Once parsing reaches this point the list is always non-null. It is empty when the key is
        // missing or the array is empty, and elements whose initWithJSONObj returns false are
        // skipped.
        UserComplaintList = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                RTUserComplaint info = new RTUserComplaint();
                if (info.initWithJSONObj(jsonObject)) {
                    UserComplaintList.add(info);
                }
            }

        }
        return true;
    }
}
