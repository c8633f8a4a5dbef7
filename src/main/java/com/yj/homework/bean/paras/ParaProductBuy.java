/*
 * Token-bearing request parameters naming a version, grade and subject.
 */
package com.yj.homework.bean.paras;

public class ParaProductBuy extends ParaToken {
	public int VersionID;// 版本ID
	public int GradeID;// 年级ID
	public int SubjectID;// 科目ID

}
