package com.yj.homework.bean.paras;

import java.util.ArrayList;
import java.util.List;

public class ParaQ_List extends ParaToken{
    /**
     * Starts empty rather than null, so an empty chapter list is sent as [].
     */
    public List<Integer> ChapterID = new ArrayList<Integer>() ; //int[] 	章节ID（多选）
    public int LHID;//	测评ID
    public int OrderBy;//	排序规则
    public int PageIndex;	//数据索引
    public int PageSize;	//查询条数
    public int ScreenWidth;
    public int Status;	//	交卷状态
    public int SystemType;	//	系统类型
}
