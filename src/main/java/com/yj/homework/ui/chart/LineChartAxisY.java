/*
 * Draws a column of mRowCount text labels stepping down the view inside the vertical padding,
 * horizontally centred and with no axis line or marks. Label text comes from the coordinate
 * generator by row index, or is the index itself when no generator is set.
 */
package com.yj.homework.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.yj.homework.R;

public class LineChartAxisY extends View {
    private Paint mPtLine;
    private LineChartView.ReadableCoorGenerator mCoorGenerator;
    /**
     * Number of label rows, with row 0 at the top.
     */
    int mRowCount=4;
    public LineChartAxisY(Context context) {
        super(context);
        doInit(context, null);
    }

    public LineChartAxisY(Context context, AttributeSet attrs) {
        super(context, attrs);
        doInit(context, attrs);
    }

    public LineChartAxisY(Context context, AttributeSet attrs, int defStyle) {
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
    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        if (h < 0 || w < 0) {
            return;
        }
        int valiPaddingTop=getPaddingTop();
        int vailPaddingBottom=getPaddingBottom();

        float validH = h - valiPaddingTop-vailPaddingBottom;
        float divY = validH / mRowCount;

        float currX = w / 2;
        // The first baseline is one text size below the top padding so that the top label stays
        // inside. Rows are validH / mRowCount apart; e.g. height 200, no padding, text size 20 and
        // 4 rows give baselines 20, 70, 120 and 170.
        float currY = getPaddingTop()+ mPtLine.getTextSize();

        for (int i = 0; i < mRowCount; i++) {
            if(mCoorGenerator==null){
                canvas.drawText(""+i,currX, currY, mPtLine);
            }else {
                canvas.drawText(mCoorGenerator.getReadableAxisLabelString(i),currX, currY, mPtLine);
            }
            currY += divY;
        }
    }
}
