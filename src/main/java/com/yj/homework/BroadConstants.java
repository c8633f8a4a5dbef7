/*
 * Broadcast action names and extra keys shared by senders and receivers, plus unread-mask bits.
 * Each mask is a distinct single bit, so flags combine with OR: school homework plus report is
 * 0x02 | 0x08 = 0x0A.
 */
package com.yj.homework;

public class BroadConstants {
    public static final String RECEIVER_EVENT_PUSH_COMMON = "yj.common.base.cus.event.COMMON";

    public static final String PARA_RES_CODE = "pay_code";
    public static final String PARA_PAY_TYPE = "pay_type";
    public static final String PARA_ERROR_MSG = "pay_msg";
    public static final String PARA_UNREAD_MASK = "yj.common.base.cus.event.COMMON.mask";

    public static final String RECEIVER_EVENT_MYTASK = "my_task";

    //Live lesson.
    public static final String RECEIVER_EVENT_LIVE_LESSON_PAYED = "live_lession_payed";

    //Unread mask.
    public static final int UNREAD_MASK_LE_INDEX = 0x01;
    public static final int UNREAD_MASK_HW_SCHOOL = 0x02;
    public static final int UNREAD_MASK_HW_SELF = 0x04;
    public static final int UNREAD_MASK_HW_REPORT = 0x08;
}
