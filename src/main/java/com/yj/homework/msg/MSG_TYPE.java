package com.yj.homework.msg;

/**
 * Server MsgType codes map 1 to SCRET, 2 to SYS and 3 to OPERA.
 */
public enum MSG_TYPE {
    /** 系统消息， 活动消息， 秘密消息 */
    SYS, OPERA, SCRET
}
