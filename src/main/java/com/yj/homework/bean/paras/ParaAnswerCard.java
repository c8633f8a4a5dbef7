/*
 * Request parameters for an answer-card submission, sent with the inherited token.
 */
package com.yj.homework.bean.paras;

public class ParaAnswerCard extends ParaToken {
    public int TCHWLogID;// 作业ID
    public String PicAccessory;// 答题卡
    public SheetAnswer SheetAnswer; // 机读结果
}
