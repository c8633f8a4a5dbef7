/*
 * Draws a light grey stroke rectangle after the children are drawn, so the outline lies on top of
 * the page content. The stroke is 2dp wide, scaled by the screen density in the constructor.
 */
package com.yj.homework.third.jazzyviewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame around one pager page (its child 0) that draws a thin outline along its edges.
 */
public class OutlineContainer extends FrameLayout {

    private final Paint mOutlinePaint = new Paint();

    public OutlineContainer(Context context) {
        this(context, null);
    }

    public OutlineContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setColor(Color.LTGRAY);
        mOutlinePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // A stroke is centred on the rectangle's edge, so it is inset by half its width; with a
        // 4px stroke (2dp at density 2) the inset is 2px and the whole line stays inside 0..width.
        float inset = mOutlinePaint.getStrokeWidth() / 2f;
        canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mOutlinePaint);
    }
}
