package com.yj.homework.bean.base;

/**
 * Groups the integer codes used by the parsed beans, each set in its own nested holder class. The
 * sets cover homework type, class and status, answer result, order type, correct way, correction
 * progress, date flags and book volume.
 */
public class RTConstant {

    /*作业类型*/
    public static class HWType {
        public static final int HAND_IN = 1; /*按时上交*/
        public static final int BEG_CORRECT = 2; /*求助批改*/
    }

    /*家长查看老师批阅的类型*/
    public static class CheckType {
        public static final int Teacher = 1;/*老师批改*/
        public static final int Pending = 2;/*待批阅*/
    }

    /*答题结果*/
    public static class ANSWER {
        /**
         * Same values as RTCorrect's AS_ constants (0 to 3), so the two sets can be compared
         * directly.
         */
        public static final int UNKNOWN = 0;
        public static final int RIGHT = 1;
        public static final int HALF_RIGHT = 2;
        public static final int WRONG = 3;
    }

    /**
     * Fields documented as "based on BOOLEAN" in the beans hold these 0/1 values as int.
     */
    public static final class BOOLEAN {
        public static final int FALSE = 0;
        public static final int TRUE = 1;
    }

    /**
     * 订单类型定义 order type
     */
    public static class OrderType {
        public static final int CORRECT_SERVICE_CAREFUL = 1; // 精准批改
        public static final int WRONGTI_TEACH = 2; // 错题讲练
        public static final int LIVE_COURSE = 3; // 直播课程
        public static final int RECHARGE = 4; // 充值
        public static final int PRODUCT_EXPERIENCE = 5; // 精品体验
        public static final int CORRECT_SERVICE = 6; // 自动拍照批改
    }

    /*作业类别*/
    public static class HW_CLASS {
        /**
         * Values for HWClass fields documented as based on HW_CLASS.
         */
        public static final int TEACHER_ASSIGN = 1; /*老师布置作业*/
        public static final int SELF_PRACTICE = 2; /*自主练习*/
        public static final int RANDOM_TAKE = 3; /*随机抽取*/
        public static final int ANSWER_CARD = 4; /*拍答案卡*/
    }

    /*作业操作状态*/
    public static class HW_Status {
        /**
         * Values for SubStatus fields documented as based on HW_Status.
         */
        public static final int STATUS_UNCOMMITED = 0; /*未提交*/
        public static final int STATUS_UNCHECK = 1; /*未批改*/
        public static final int STATUS_RECOMMIT = 2; /*打回重写，可以再次提交*/
        public static final int STATUS_CHECKED = 3; /*已批改，不能再提交了*/
        public static final int STATUS_SENT = 4; /*已提交，不再提交啦*/
    }

    /**
     * Bit flags for date kinds, one bit each, so they can be combined with | and tested with &.
     * ALL is 0x3F, the OR of all six bits: 1+2+4+8+16+32 = 63.
     */
    public static class DateType {
        /**
         * These are not final, so they are not compile-time constants and cannot serve as switch
         * case labels.
         */
        public static int ASIGN = 0x00000001;
        public static int ACCEPT = 0x00000001 << 1;
        public static int SUBMIT = 0x00000001 << 2;
        public static int CORRECT = 0x00000001 << 3;
        public static int FEED_BACK = 0x00000001 << 4;
        public static int CORRECT_FEED_BACK = 0x00000001 << 5;
        public static int ALL = 0x0000003F;
    }

    /**
     * 批改方式
     */

    public static class CorrectWay {
        public static final int SCHOOL_TEACHER_CORRECT = 1; //学校老师批改
        public static final int SELF_CORRECT = 2;   // 我要自改
        public static final int TEACHER_CORRECT_FREE = 3; //在线老师批改
        public static final int TEACHER_CORRECT_DEEP = 4; // 精准批改
    }

    /**
     * Correction progress codes 0 to 2. They are kept apart from ANSWER, which records the result
     * rather than the progress.
     */
    public static class CorrecStatus {
        /* 批改状态：0未批改，1批改中，2已批改*/
        public static final int UN_CORRECT = 0;
        public static final int CORRECTING = 1;
        public static final int CORRECTED = 2;
    }

    /* 年级阶段*/
    public static class NJJD {
        public static final int UNKNOWN = 0;
        public static final int VOLUME_FIRST = 1; /*上册*/
        public static final int VOLUME_SECOND = 2; /*下册*/
        public static final int ALL_IN_ONE = 3; /*全一册*/

        /**
         * Indexes a fixed array by the code: 2 gives "下册" and 0 gives an empty string. Any value
         * outside 0 to 3 throws ArrayIndexOutOfBoundsException.
         */
        public static String toString(int njjd) {
            String[] ary = {"", "上册", "下册", "全一册"};
            return ary[njjd];
        }
    }
}
