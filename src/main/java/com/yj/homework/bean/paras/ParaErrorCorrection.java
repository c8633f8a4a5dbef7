package com.yj.homework.bean.paras;

/**
 * TagIDs and Accessory are sent as single strings, not as lists.
 */
public class ParaErrorCorrection extends ParaToken {
    public int SubLogID;// 作业id
    public String TagIDs;// 出错标签id
    public String ErrorDes;// 文字描述
    public String Accessory;// 图片描述，用逗号分隔
    public String QuestionNo;// 有载题号
}
