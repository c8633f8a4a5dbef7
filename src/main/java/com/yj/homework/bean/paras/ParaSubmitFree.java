package com.yj.homework.bean.paras;

import java.util.List;

/**
 * PageList is null until set, and fastjson then leaves it out.
 */
public class ParaSubmitFree extends ParaToken {
	public int GradeID;// 年级ID
	public int SubjectID;// 科目ID
	public int BookID;// Book ID
	public int SubLogID;// 作业ID
	public List<ParaPageInfoEx> PageList;// 批改页

}
