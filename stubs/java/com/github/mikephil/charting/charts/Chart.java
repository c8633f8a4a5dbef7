// Stand-in for MPAndroidChart's (2.x) chart view base: keeps its data and description and draws
// them plainly (subclasses draw the data; the description goes bottom right).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mDescription = "";
    private T mData;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(0xff333333);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setDescription(String description) {
        mDescription = description == null ? "" : description;
        invalidate();
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData != null && mData.getDataSet() != null) {
            drawData(canvas, mData);
        }
        if (mDescription.length() > 0) {
            float w = mTextPaint.measureText(mDescription);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - w,
                    getHeight() - getPaddingBottom() - mTextPaint.descent(), mTextPaint);
        }
    }

    protected abstract void drawData(Canvas canvas, T data);
}
