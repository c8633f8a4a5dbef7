package com.yj.homework.bean.paras;

import java.util.List;

/**
 * HWType and CorrectType take the codes listed beside them.
 */
public class ParaSubmitYQJ extends ParaToken {
	public int GradeID;// 年级ID
	public int SubjectID;// 科目ID
	public int BookID;// Book ID
	public int SourceSubLogID;// 作业ID
	public List<ParaPageInfoEx> PageList;// 修改过的页
	public int HWType;// 提交类型 0本次本章 1本章所有 2 本次所有 3所有数据
	public int CorrectType;// 批改类型 0重新机器批改其他手工纠错 1重新机器批改手工纠错保留
}
