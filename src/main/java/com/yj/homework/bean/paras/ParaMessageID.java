/*
 * Token-bearing request parameters that identify a single message by its ID.
 */
package com.yj.homework.bean.paras;

public class ParaMessageID extends ParaToken {
	public int MsgID;// 消息id
}
