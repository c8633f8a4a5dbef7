/*
 * Draws a scrolling voice level display as vertical lines, one per sample held in a fixed-size
 * ring buffer. resetBuffer sizes the buffer, addMaxVoice writes each new level into the next slot
 * and asks for a redraw, and onDraw reads the samples from newest to oldest so the newest line
 * sits at the start edge. The object's own lock guards replacing the list, while the list's lock
 * guards its contents and the write index, so samples can be added on another thread than the one
 * drawing.
 */
package com.yj.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yj.homework.R;
import com.yj.homework.uti.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class VoiceWaveingView extends View {

    /**
     * Line colour, white unless the first attribute of the VoiceWaveingView styleable supplies
     * one.
     */
    private int CLR_LINE = Color.WHITE;
    private Paint mPaint;

    public VoiceWaveingView(Context context) {
        super(context);
        init(null, null);
    }

    public VoiceWaveingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public VoiceWaveingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The one-argument constructor passes nulls, so no attributes are read and the default
        // colour stays.
        if(context!=null && attrs!=null){
            try {
                TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceWaveingView);
                CLR_LINE = a.getColor(0,CLR_LINE);
                a.recycle();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        mPaint = new Paint();
        mPaint.setColor(CLR_LINE);
        mPaint.setStrokeWidth(ViewUtils.dpToPx(getResources(), 1));
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // 1000 / 50 gives a buffer of 20 samples until resetBuffer is called again.
        resetBuffer(1000, 50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<Float> mVoiceValueList;
        synchronized (this) {
            mVoiceValueList = this.mVoiceValueList;
        }
        if (mVoiceValueList != null) {
            int mWidth = getWidth();
            int mHeight = getHeight();
            synchronized (mVoiceValueList){
                // Walking from index + size - 1 down to index visits every slot once, newest
                // first; with 20 slots and mVoiceValueIndex 5, i = 24 gives slot 4 (last written)
                // at offset 0, and i = 5 gives slot 5 (oldest) at offset 19.
                int index = mVoiceValueIndex + mVoiceValueList.size() - 1;
                for (int i = index;i >= mVoiceValueIndex ;--i){
                    int pos = i%mVoiceValueList.size();
                    drawAt(canvas, index - i, mVoiceValueList.size(), mVoiceValueList.get(pos), mWidth, mHeight);
                }
            }
        }
    }

    private void drawAt(Canvas canvas, int index, int sum, float fvalue, float width, float height){
        // Taking off one stroke width and adding half a stroke to x keeps the first and last lines
        // fully inside the view.
        width = width - mPaint.getStrokeWidth();
        fvalue = Math.abs(fvalue);
        float ip = width/sum;
        float x;
        if (mReverse) {
            x = width - index * ip - mPaint.getStrokeWidth()/2;
        } else {
            x = index * ip + mPaint.getStrokeWidth()/2;
        }
        // The level is clamped to 0.01..1 and drawn centred; with height 100 and level 0.4, the
        // line runs from y 30 to y 70, and silence still shows a short line.
        fvalue = fvalue > 1?1: fvalue;
        fvalue = fvalue <= 0.01f?0.01f: fvalue;
        float y1 = (1 - fvalue)*height / 2;
        float y2 = y1 + height * fvalue;
        canvas.drawLine(x, y1, x, y2 , mPaint);
    }

    private List<Float> mVoiceValueList;
    private int mVoiceValueIndex = 0;
    /**
     * The slot count is sumTime / gapTime rounded down; a gapTime of 0 throws ArithmeticException
     * from the division.
     */
    public void resetBuffer(int sumTime, int gapTime){
        synchronized (this) {
            mVoiceValueList = new ArrayList<>(sumTime / gapTime);
            for (int i = 0; i < sumTime / gapTime; i++) {
                mVoiceValueList.add(0.0f);
            }
            mVoiceValueIndex = 0;
            // In the layout editor the buffer holds one full sine period so the preview shows a
            // wave.
            if (isInEditMode()) { //调试阶段 画数据
                for (int i = 0; i < mVoiceValueList.size(); ++i) {
                    mVoiceValueList.set(i, (float) Math.sin(i * Math.PI * 2 / mVoiceValueList.size()));
                }
            }
        }
    }

    public void clearBuffer(){
        synchronized (this){
            synchronized (mVoiceValueList){
                for (int i = 0;i < mVoiceValueList.size();++i){
                    mVoiceValueList.set(i,0.0f);
                }
                mVoiceValueIndex = 0;
            }
        }
    }

    public void addMaxVoice(float maxVoice) {
        List<Float> mVoiceValueList;
        synchronized (this) {
            mVoiceValueList = this.mVoiceValueList;
        }
        if (mVoiceValueList != null) {
            synchronized (mVoiceValueList) {
                // The index keeps growing and the modulo picks the slot, so with 20 slots the 21st
                // sample overwrites the first.
                mVoiceValueList.set(mVoiceValueIndex % mVoiceValueList.size(), maxVoice);
                ++mVoiceValueIndex;
            }
            postInvalidate();
        }
    }

    public void setReverse(boolean reverse) {
        // When set, offsets are measured from the right edge, so the newest line is drawn at the
        // right.
        mReverse = reverse;
    }

    private boolean mReverse = false;
}
