/*
 * Parses a correction summary for one homework: score, answer counts, teacher voice and custom
 * comment, plus a list of RTTeacherComment entries built from the TeacherCommenList array.
 * RTHwkTeacherGiveInfo creates one of these when its JSON holds a Correct object.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTTeacherComment;
import com.yj.homework.network.ParsableFromJSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTHwkCorrectInfo implements ParsableFromJSON {

    /**
            * MyScore : 0
            * RightCount : 0
            * HalfRightCount : 0
            * ErrorCount : 0
            * TeacherVoice :
            * TeacherCustomComment :
            * TeacherVoiceTime : 0
            * TeacherCommenList : []
     */

    public double MyScore;
    public int RightCount;
    public int HalfRightCount;
    public int ErrorCount;
    public String TeacherVoice;
    public String TeacherCustomComment;
    public long TeacherVoiceTime;
    public List<RTTeacherComment> commentList;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        if (jObj == null) {
            return false;
        } else {
            // MyScore uses optDouble, which yields NaN rather than 0 when the key is missing, so
            // callers must check it before formatting or comparing it.
            MyScore = jObj.optDouble("MyScore");
            RightCount = jObj.optInt("RightCount");
            HalfRightCount = jObj.optInt("HalfRightCount");
            ErrorCount = jObj.optInt("ErrorCount");
            TeacherVoice = jObj.optString("TeacherVoice");
            TeacherCustomComment = jObj.optString("TeacherCustomComment");
            TeacherVoiceTime = jObj.optLong("TeacherVoiceTime");

            JSONArray commentArray = jObj.optJSONArray("TeacherCommenList");
            // commentList stays null when the array is missing or empty. Otherwise elements whose
            // initWithJSONObj returns false are dropped, so the list can be shorter than the
            // array.
            if (commentArray != null && commentArray.length() > 0) {
                commentList = new ArrayList<>();
                for (int i = 0; i < commentArray.length(); i++) {
                    JSONObject commentJObj = commentArray.optJSONObject(i);
                    RTTeacherComment commentInfo = new RTTeacherComment();
                    if (commentInfo.initWithJSONObj(commentJObj)) {
                        commentList.add(commentInfo);
                    }
                }
            }

            return true;
        }
    }

}
