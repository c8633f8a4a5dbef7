package com.yj.homework.bean.paras;

/**
 * Paged homework list query; keep PageSize within the limit of 100 noted below.
 */
public class ParaGetHomeworkList extends ParaToken{
	public int DataType;	//195	删选返回数据类型： 0.全部，1.未批改，2.已批改
	public int PageIndex;//196	数据索引
	public int PageSize;//197	每次请求作业数（最大100）
	public int QueryData;//198	0.所有   1.大于这个时间批改晚的
}
