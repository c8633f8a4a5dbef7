/*
 * Token-bearing request parameters that post a text comment on a course resource.
 */
package com.yj.homework.bean.paras;

public class ParaVideoComment extends ParaToken{
	public int CouID;//	课程ID
	public int ResourceID;//		资源ID
	public String Content;//	留言内容
}
