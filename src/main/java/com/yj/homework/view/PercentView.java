/*
 * Horizontal progress bar drawn as two rounded rectangles: a full-width track in mBackColor and a
 * bar in mFrontColor whose width is mPercent of the view's width. setPercent stores the fraction
 * and calls postInvalidate so onDraw repaints.
 */
package com.yj.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PercentView extends View {

    private int    mBackColor  = 0xffe5e5e5;
    private int    mFrontColor = 0xff65cccc;
    private Paint  mPaint;

    private float mPercent = 0.6f;

    public PercentView(Context context) {
        super(context);
        init();
    }

    public PercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PercentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setPercent(float percent) {
        mPercent = percent;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF viewRect = new RectF(0,0,getWidth(),getHeight());

        mPaint.setColor(mBackColor);
        // A corner radius of half the height gives the shape semicircular ends.
        canvas.drawRoundRect(viewRect, viewRect.height()/2, viewRect.height()/2, mPaint);

        mPaint.setColor(mFrontColor);
        // Only the right edge moves: width 200 and percent 0.6 give a bar from 0 to 120 over the
        // full track.
        viewRect.right = viewRect.left + viewRect.width() * mPercent;
        canvas.drawRoundRect(viewRect, viewRect.height()/2, viewRect.height()/2, mPaint);
    }
}
