// Stand-in for MPAndroidChart's (2.x) bar chart: one plain bar per entry at its x index, scaled to
// the largest value, in the data set's colours, with the x labels underneath.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

public class BarChart extends Chart<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, BarData data) {
        BarDataSet set = data.getDataSet();
        List<BarEntry> entries = set.getEntries();
        List<String> labels = data.getXVals();
        int slots = Math.max(labels.size(), 1);
        float max = 0;
        for (BarEntry e : entries) {
            slots = Math.max(slots, e.getXIndex() + 1);
            max = Math.max(max, e.getVal());
        }
        float left = getPaddingLeft();
        float slot = (getWidth() - left - getPaddingRight()) / (float) slots;
        float labelH = mTextPaint.getFontSpacing();
        float bottom = getHeight() - getPaddingBottom() - 2 * labelH;
        float top = getPaddingTop();
        for (int i = 0; i < entries.size(); i++) {
            BarEntry e = entries.get(i);
            float x = left + e.getXIndex() * slot;
            float barTop = max <= 0 ? bottom : bottom - (bottom - top) * Math.max(0, e.getVal()) / max;
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(x + slot * 0.15f, barTop, x + slot * 0.85f, bottom, mPaint);
        }
        for (int i = 0; i < labels.size(); i++) {
            String label = labels.get(i) == null ? "" : labels.get(i);
            float w = mTextPaint.measureText(label);
            canvas.drawText(label, left + i * slot + (slot - w) / 2, bottom + labelH, mTextPaint);
        }
    }
}
