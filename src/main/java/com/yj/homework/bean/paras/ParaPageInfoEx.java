package com.yj.homework.bean.paras;

/**
 * Adds book identification fields; the robot-detected page sits beside the page's own Page.
 */
public class ParaPageInfoEx extends ParaPageInfo {
	 	public int EditionID;// 版本ID
	    public int GradeID;// 年级ID
	    public int SubjectID;// 科目ID
	    public int RobotDiscernBookID;// 机器识别的BOOK id
		public int RobotDiscernPage;// 机器识别的页码对应首页ID
}
