/*
 * Describes one answer sheet page: its barcode id, type, page count and index, size, and the
 * AQuestionInfo entries printed on it.
 */
package com.yj.homework.bean;

import java.util.List;

public class ASheetInfo {
    public enum ASheetType{
        TYPE_1(1), TYPE_2(2), TYPE_3(3);
        private int value=0;
        private ASheetType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Codes other than 1 and 2 all fall back to TYPE_3, so an unknown value such as 0 yields
         * TYPE_3, not an error.
         */
        public static ASheetType valueOf(int value) {
            switch (value) {
                case 1:
                    return TYPE_1;
                case 2:
                    return TYPE_2;
                default:
                    return TYPE_3;
            }
        }
    }

    //答题卡编号，即条码
    public String mID;
    //答题卡类型
    public ASheetType mType;
    //总页数
    public int mPageCount;
    //本页箱索引
    public int mPageIndex;
    //答题卡宽度
    public int mWidth;
    //答题卡高度
    public int mHeight;
    //答题卡上的题列表
    public List<AQuestionInfo> mQuesList;
}
