package com.yj.homework.model;

/** A student of a class: name, likes received and avatar. */
public class StudentInfo {
    public String name;
    public int zanCount;
    public String avatarUrl;
}
