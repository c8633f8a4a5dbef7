/*
 * ImageView that takes a float through setValue, keeps it in mValue and asks for a redraw; the
 * drawing itself is ImageView's own.
 */
package com.yj.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yj.homework.uti.MyDebug;

public class ScoreIndicator extends ImageView {
    float mValue;
    public ScoreIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScoreIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreIndicator(Context context) {
        super(context);
    }

    public void setValue(float fOff){
        mValue = fOff;
        invalidate();
        MyDebug.ntImp();
    }
}
