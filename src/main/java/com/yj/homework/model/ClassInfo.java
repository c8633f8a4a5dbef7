package com.yj.homework.model;

import java.util.List;

/** A class's detail: its icon, grade and name, its chat group number, teachers and students. */
public class ClassInfo {
    public String iconUrl;
    public String gradeName;
    public String className;
    public String qunNum;
    public List<TeacherInfo> teachers;
    public List<StudentInfo> students;
}
