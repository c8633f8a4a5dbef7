package com.yj.homework.bean.paras;

/**
 * GetInfo_DataType takes one of the codes listed above.
 */
public class ParaGetHmwkDetailInfo extends ParaToken {
    public int JSID;// 接受作业ID
    public int SublogID;// 发送作业id
/*
220 查看答案
217 模块1、2、3、4、5
221 点评详情
*/
    public int GetInfo_DataType;
}
