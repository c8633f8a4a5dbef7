/*
 * parse turns a JSON array string into a list of grades with fastjson, each grade holding its
 * subjects and their versions.
 */
package com.yj.homework.bean;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

public class RTBookFilterGrade {
    public int GradeID;
    public String GradeName;
    public List<RTBookFilterSubject> Subject;

    public static List<RTBookFilterGrade> parse(String json){
        return JSONArray.parseArray(json, RTBookFilterGrade.class);
    }
}
