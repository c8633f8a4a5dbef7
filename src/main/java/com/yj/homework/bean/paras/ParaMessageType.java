package com.yj.homework.bean.paras;

/**
 * Message list query filtered by the message type codes below.
 */
public class ParaMessageType extends ParaToken {
	public int MsgType;// 0.全部    1.学习消息    2.系统消息
}
