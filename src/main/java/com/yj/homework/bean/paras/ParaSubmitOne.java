/*
 * Token-bearing submission of grade, subject and page list; its toJSONString and checkValid behave
 * the same as the ones in ParaToken.
 */
package com.yj.homework.bean.paras;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class ParaSubmitOne extends ParaToken {
	public int GradeID;// 年级ID
	public int SubjectID;// 科目ID
	public List<ParaPageInfoEx> PageList;// 批改页

	@Override
	public String toJSONString() {
		return JSON.toJSONString(this);
	}

	@Override
	public boolean checkValid() {
		return true;
	}

}
