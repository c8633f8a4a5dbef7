/*
 * Plain holder pairing a subject version id with its name, with no parsing.
 */
package com.yj.homework.bean;

/**
 * 课本版本信息类，用于记录一个科目的各个版本
 */
public class SubjectVersionInfo {
    public int subjectVersionId; //科目版本ID
    public String subjectVersionName; //科目版本名称
}
