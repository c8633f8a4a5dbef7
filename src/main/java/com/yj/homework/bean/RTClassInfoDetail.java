/*
 * Parses a class profile from JSON: school, grade and class names, picture and slogan, the teacher
 * object through RTTeacherInfo and the student array through RTClassMateInfo. A null input gives
 * null, and a missing nested section leaves teacherlist or stulist null.
 */
package com.yj.homework.bean;

import com.yj.homework.bean.base.RTTeacherInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RTClassInfoDetail {
    public String classid;
    public String schoolname;
    public String gradename;
    public String classpic;
    public String classname;
    public String Des;			//班级宣言
    public String classslogan; //班级宣言

    public RTTeacherInfo teacherlist;
    public List<RTClassMateInfo> stulist;

    public static RTClassInfoDetail parseFromJSONObj(JSONObject jObj){
        if(jObj==null)
            return null;
        RTClassInfoDetail res = new RTClassInfoDetail();
        res.classid = jObj.optString("ClassID");
        res.schoolname = jObj.optString("SchoolName");
        res.gradename = jObj.optString("GradeName");
        res.classpic = jObj.optString("ClassPic");
        res.classname = jObj.optString("ClassName");
        // classslogan and Des are both read from the "Des" key, so after parsing they hold the
        // same text.
        res.classslogan = jObj.optString("Des");
        res.Des = jObj.optString("Des");

        JSONObject jTeacherObj = jObj.optJSONObject("Teacher");
        if(jTeacherObj!=null){
            // teacherlist holds a single teacher, since "Teacher" is read as one object.
            res.teacherlist = RTTeacherInfo.parseFromJSONObj(jTeacherObj);
        }

        JSONArray jArray = jObj.optJSONArray("Student");
        if(jArray!=null){
            res.stulist = new ArrayList<RTClassMateInfo>();
            for(int i=0;i<jArray.length();i++){
                RTClassMateInfo gri = RTClassMateInfo.parseFromJSONObj(jArray.optJSONObject(i));
                // Student array entries that are not objects are dropped.
                if(gri!=null)
                    res.stulist.add(gri);
            }
        }

        return res;
    }
}
