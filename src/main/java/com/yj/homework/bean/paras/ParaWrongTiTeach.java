package com.yj.homework.bean.paras;

/**
 * IsAllChild and LoadChildCount use 1 and 2, not 0 and 1.
 */
public class ParaWrongTiTeach extends ParaToken{
  public int Vid;//	无	知识点版本
  public int GradeID;//	年级ID
  public int SubjectID;//	科目ID
  public int CSID;//	知识点ID
  public int IsAllChild;// 1查询全部子知识点2不查询子知识点
  public int IsAll;// 0只本周学习，1所有本章   2全部
  
  public int LoadChildCount;// 是否加载下一级知识点数据 1 加载同级以下 知识点 2 不加载
}
