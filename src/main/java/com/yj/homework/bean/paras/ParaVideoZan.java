/*
 * Token-bearing request parameters naming a course and a resource, with no other content.
 */
package com.yj.homework.bean.paras;

public class ParaVideoZan extends ParaToken{
	public int CouID;//	课程ID
	public int ResourceID;//	资源ID
}
