/*
 * Token-bearing request parameters naming a book and its pages; PageList starts as an empty list.
 */
package com.yj.homework.bean.paras;

import java.util.ArrayList;
import java.util.List;

public class ParaCheckHW  extends ParaToken{
	public int BookID; // book id
	public List<Integer> PageList = new ArrayList<Integer>(); //更新的页码对应首页ID，若值为-1，则表示批改的是整份试卷

}
