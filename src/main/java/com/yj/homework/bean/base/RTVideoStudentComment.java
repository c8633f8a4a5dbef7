/*
 * Fills a student's video comment fields from JSON through RTParser.lazyFill, then shortens the
 * school name. Returns false if either step throws.
 */
package com.yj.homework.bean.base;

import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.network.ParsableFromJSON;

import org.json.JSONObject;

public class RTVideoStudentComment implements ParsableFromJSON {
    // 学员学校名称
    public String StudentSchool;
    // 学生评论时间
    public long StudentEvaluationTime;
    // 学员评论内容
    public String StudentEvaluationContent;
    // VVCID未加密整型
    public int StudentID;
    // 学生头像
    public String StudentHeadPic;
    public String StudentName;

    @Override
    public boolean initWithJSONObj(JSONObject jObj) {
        try {
            RTParser.lazyFill(this, jObj);
            // Names longer than ten characters keep their first ten plus "...", so a
            // twelve-character name becomes thirteen characters long.
            if(StudentSchool.length() > 10){
                StudentSchool = StudentSchool.substring(0, 10) + "...";
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
