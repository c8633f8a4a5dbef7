/*
 * Token-bearing request parameters that filter messages by a sender code.
 */
package com.yj.homework.bean.paras;

public class ParaMessage extends ParaToken {
	public int SenderUPID;// 消息发送人ID，0：所有人 1:老师，2家长，3.学生
}
