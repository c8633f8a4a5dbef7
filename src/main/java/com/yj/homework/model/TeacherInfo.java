package com.yj.homework.model;

/** A teacher of a class: name, subject (1-based, as R.array.subject_list) and avatar. */
public class TeacherInfo {
    public String name;
    public int subject;
    public String avatarUrl;
}
