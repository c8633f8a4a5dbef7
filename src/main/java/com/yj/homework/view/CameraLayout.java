/*
 * Sizes itself to a 4:3 proportion taken from the incoming measure specs. It then stretches every
 * child over its padded content area, so all children are stacked on the same rectangle. Children
 * are measured inside onLayout, not in onMeasure.
 */
package com.yj.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 根据系统预定的比例大小。
 */
public class CameraLayout extends ViewGroup {
    public CameraLayout(Context context) {
        super(context);
    }

    public CameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int nSizeW = MeasureSpec.getSize(widthMeasureSpec);
        int nSizeH = MeasureSpec.getSize(heightMeasureSpec);
        // A spec narrower than 4:3 keeps the width and sets the height to 4/3 of the content
        // width: 300x600 with no padding gives a ratio of 0.5, so the height becomes 300 * 4/3 +
        // 0.5 = 400. A zero height makes the ratio infinite, so the else branch runs.
        float fRate = 4.f / 3.f;
        if ((float)nSizeW * 1.f / (float)nSizeH < fRate) {
            int nContentW = nSizeW - getPaddingLeft() - getPaddingRight();
            nSizeH = (int) (nContentW * fRate + 0.5f + getPaddingTop() + getPaddingBottom());
        } else {
            // Wider specs keep the height and set the width to 4/3 of the content height: 800x300
            // gives 300 * 4/3 + 0.5 = 400, so the result is 400x300.
            int nContentH = nSizeH - getPaddingTop() - getPaddingBottom();
            nSizeW = (int) (nContentH * fRate + 0.5f + getPaddingLeft() + getPaddingRight());
        }

        // Only the computed sizes are reported; no measured state flags are set.
        setMeasuredDimension(nSizeW,
                nSizeH);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Converts parent coordinates to local ones. The child rect runs from the left and top
        // padding to the width and height minus the right and bottom padding.
        int bottom = b - (getPaddingBottom() + t);
        int right = r - (getPaddingRight() + l);
        l = l + (getPaddingLeft() - l);
        t = t + (getPaddingTop() - t);
        r = right;
        b = bottom;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is measured exactly to that rect here, because onMeasure never measures
            // children.
            child.measure(
                    MeasureSpec.makeMeasureSpec(
                            Math.round(r) - Math.round(l),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            Math.round(b) - Math.round(t),
                            MeasureSpec.EXACTLY)
            );
            child.layout(Math.round(l), Math.round(t), Math.round(r), Math.round(b));
        }
    }
}
