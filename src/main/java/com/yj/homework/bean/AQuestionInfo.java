/*
 * Holds one question's id, type, score and answer, plus its position on the sheet as four edge
 * rates, with an enum that maps integer codes to question types.
 */
package com.yj.homework.bean;

public class AQuestionInfo {
    public enum QuesType{
        CHOICE(1), BLANKS(2), SOLUTION(3);
        private int value=0;
        private QuesType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Any code other than 1 or 2, including 0 or a negative value, maps to SOLUTION rather
         * than failing; for example valueOf(7) returns SOLUTION.
         */
        public static QuesType valueOf(int value) {
            switch (value) {
                case 1:
                    return CHOICE;
                case 2:
                    return BLANKS;
                default:
                    return SOLUTION;
            }
        }
    }

    public String mID;		//题目ID
    public QuesType mType = QuesType.CHOICE;//题目类型
    public float mScore;	    //题目分值
    public String mAnswer;	//题目答案

    //题目所在的纸张坐标
    public String mOrigPosStrValue;
    /**
     * All four rates start at -1, so isPosValid reports false until each edge has been set to zero
     * or more.
     */
    public float mTopRate = -1;
    public float mLeftRate = -1;
    public float mRightRate = -1;
    public float mBottomRate = -1;

    //真图坐标是否有效
    public boolean isPosValid(){
        return mLeftRate >= 0 && mTopRate >= 0 && mRightRate >= 0 && mBottomRate >= 0;
    }
}
