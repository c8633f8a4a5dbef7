// Stand-in for MPAndroidChart's (2.x) pie chart: one plain slice per entry, sized by its value,
// in the data set's colours.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private final RectF mOval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas, PieData data) {
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getEntries();
        float total = 0;
        for (Entry e : entries) {
            total += Math.max(0, e.getVal());
        }
        if (total <= 0) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(w, h) / 2;
        float cx = getPaddingLeft() + w / 2, cy = getPaddingTop() + h / 2;
        mOval.set(cx - r, cy - r, cx + r, cy + r);
        float start = -90;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360 * Math.max(0, entries.get(i).getVal()) / total;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, start, sweep, true, mPaint);
            start += sweep;
        }
    }
}
