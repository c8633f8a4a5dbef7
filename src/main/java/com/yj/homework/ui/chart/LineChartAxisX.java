/*
 * Draws a row of mColCount text labels spread evenly across the width inside the horizontal
 * padding, with no axis line or marks. Label text comes from the coordinate generator by column
 * index, or is the index itself when no generator is set.
 */
package com.yj.homework.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yj.homework.R;

public class LineChartAxisX extends View {
    private Paint mPtLine;
    private LineChartView.ReadableCoorGenerator mCoorGenerator;
    /**
     * Number of label columns; setColCount does not invalidate, so a change shows on the next
     * redraw.
     */
    int mColCount=10;

    public LineChartAxisX(Context context) {
        super(context);
        doInit(context, null);
    }

    public LineChartAxisX(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public LineChartAxisX(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        doInit(context, attrs);
    }

    private void doInit(Context context, AttributeSet attrs) {
        mPtLine = new Paint();
        mPtLine.setAntiAlias(true);
        mPtLine.setStyle(Paint.Style.STROKE);
        mPtLine.setColor(getResources().getColor(R.color.common_gray_color));
        mPtLine.setTextAlign(Paint.Align.CENTER);
        mPtLine.setTextSize(getResources().getDimension(R.dimen.line_chart_axis_text));
    }

    public void setCoorGenerator(LineChartView.ReadableCoorGenerator tCoorGenerator) {
        mCoorGenerator = tCoorGenerator;
        invalidate();
    }

    public void setColCount(int colCount) {
        this.mColCount = colCount;
    }
    @Override
    protected void onDraw(Canvas canvas) {
          float h = getHeight();
          float w = getWidth();
        if (h < 0 || w < 0) {
            return;
        }
        int valiPaddingLeft=getPaddingLeft();
        int vailPaddingRight=getPaddingRight();
        float validW = w - valiPaddingLeft-vailPaddingRight;
        // Each label is centred in its own column: e.g. width 200, no padding and 10 columns give
        // 20 px columns and x positions 10, 30, ..., 190. The baseline is at half the view height.
        float divX = validW / mColCount;

        float currX = valiPaddingLeft + divX / 2;
        float currY = h / 2;

        for (int i = 0; i < mColCount; i++) {
            if(mCoorGenerator==null){
                canvas.drawText(""+i,currX, currY, mPtLine);
            }else {
                canvas.drawText(mCoorGenerator.getReadableAxisLabelString(i),currX, currY, mPtLine);
            }
            currX += divX;
        }
    }
}
