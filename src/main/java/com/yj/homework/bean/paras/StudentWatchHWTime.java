package com.yj.homework.bean.paras;

/**
 * OperType takes COME_INTO_HW (1) on entering and BACK_HW (2) on leaving.
 */
public class StudentWatchHWTime extends ParaToken{
	public static int COME_INTO_HW=1;
	public static int BACK_HW=2;
	public int SubLogID;//int	无	Yes	Yes	提交时获取 作业ID
	public int OperType;//int	无	Yes	Yes	1进入   2退出
}
