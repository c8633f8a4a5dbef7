// Stand-in for the Polyv video SDK's in-video question: 0 a question, 1 an audition prompt.
package com.easefun.polyvsdk;

public class QuestionVO {
    private final int mType;

    public QuestionVO(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
