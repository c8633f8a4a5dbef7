/*
 * Draws a line chart inside the view's padding: evenly spaced horizontal grid lines, then the data
 * array as a smoothed curve, a dot on the last point and a text tag beside it. calX and calY turn
 * an index and a value into pixels using the count from setCount and the maximum from setMax, so
 * both should be set along with the data. All drawing shares the one Paint mPtShadow, switching
 * its color, width and style step by step.
 */
package com.yj.homework.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.yj.homework.R;

import java.util.Random;

public class LineChartGraph extends View {
	private float mLineWidth = LINE_WIDTH;// 线条粗细
	private float mGridWidth = LINE_WIDTH;// 格子线条粗细
	private static final float LINE_WIDTH = 8.0f;// 线条粗细
	private static final float LINE_ADJUST = 6.0f + 1.0f;// 线条微调
	private static final float DEFAULT_MAX_Y = 100.0f;
	private String mLineEndTag = "";// 结束的点上需要添加的tag
	private float mLineEndTagSize = 0;// 结束的点上添加的tag的字体大小
	private int mLineEndTagColor = Color.BLACK;// 结束的点上添加的tag的颜色
	private int mLineCountMax;// 最大x轴
	private double mLineValueMax;// 最大y轴
	private double mMaxY = DEFAULT_MAX_Y;// 最大y轴
	private int mGridRows = 4;// 数据的行数
	private Paint mPtShadow;
	private double[] mLineValue;
	private float mPoleRadiu1;
	private float mPoleRadiu2;
	private int mColorGrid;// 表格的颜色
	private int mColorLine;// 连线的颜色
	private int mColorBg;// 背景的颜色

	public LineChartGraph(Context context) {
		super(context);
		doInit(context);
	}

	public LineChartGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		doInit(context);
	}

	public LineChartGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doInit(context);
	}

	/**
	 * Reads line and grid widths, dot radii and colors from resources. In the layout editor it
	 * sets preview values but leaves the data null, so only the grid shows.
	 */
	private void doInit(Context context) {
		mPtShadow = new Paint();
		// 线条的粗细
		mLineWidth = context.getResources().getDimension(
				R.dimen.v5_chart_line_width);
		// 表格的粗细
		mGridWidth = context.getResources().getDimension(
				R.dimen.v5_chart_grid_width);
		mPtShadow.setAntiAlias(true);
		mPtShadow.setStyle(Paint.Style.STROKE);
		mPtShadow.setTextAlign(Paint.Align.CENTER);
		mPtShadow.setTextSize(getResources().getDimension(R.dimen.line_chart_axis_text));
		mPoleRadiu1 = context.getResources().getDimension(
				R.dimen.v5_chart_line_pole_radius_1);
		mPoleRadiu2 = context.getResources().getDimension(
				R.dimen.v5_chart_line_pole_radius_2);
		mColorGrid = getResources().getColor(R.color.v5_chart_line_grid);
		mColorLine = getResources().getColor(R.color.v5_chart_line_line);
		mColorBg = getResources().getColor(R.color.v5_chart_line_bg);

		if (this.isInEditMode()) {
			mLineValue = null;
			mLineCountMax = 0;
			mLineValueMax = DEFAULT_MAX_Y;
			mLineValueMax *= 1.05;
			mLineEndTag = "TestString";
			mLineEndTagSize = 20;
			mLineEndTagColor = Color.BLUE;
		}
	}

	public void setLineWidth(float newWidth) {
		if (newWidth < 1) {
			mLineWidth = 1;
		} else {
			mLineWidth = newWidth;
		}
		invalidate();
	}

	public void setMax(double newMax) {
		mLineValueMax = newMax;
	}

	public void setCount(int newCount) {
		mLineCountMax = newCount;
	}

	public void setTestSize(float newSize) {
		mLineEndTagSize = newSize;
	}

	public void setTextColor(int newColor) {
		mLineEndTagColor = newColor;
	}

	/**
	 * Only this setter and setLineWidth schedule a redraw; setMax, setCount and the tag setters
	 * just store values for the next draw. Before the view has a size it asks for layout instead.
	 */
	public void setData(double[] newData) {
		mLineValue = newData;
		int w = getWidth();
		int h = getHeight();
		if (w > 0 && h > 0) {
			invalidate();
		} else {
			requestLayout();
		}
	}

	public void setEndTag(String endTag) {
		mLineEndTag = endTag;
	}

	private double[] demoData() {
		Random rdm = new Random();
		double[] demoRes = new double[3];
		for (int i = 0; i < demoRes.length; i++) {
			demoRes[i] = rdm.nextInt(100);
		}
		return demoRes;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawPath(canvas);
	}

	/**
	 * Spreads indices 0..count-1 across the padded width: with w 300, padding 10 on each side and
	 * count 5, index 2 gives 2*280/4+10 = 150. A count of 0 or 1 divides by 1, so index 1 lands on
	 * the right edge.
	 */
	private float calX(float x, float w, int pl, int pr) {
		return (float) (x * 1.0 * (w - pl - pr)
				/ (mLineCountMax > 1 ? (mLineCountMax - 1) : 1) + pl);
	}

	/**
	 * Maps 0..mLineValueMax from the bottom padding edge up to the top one: with h 200, padding
	 * 10, max 100 and y 25, it gives 10+75*180/100 = 145.
	 */
	private float calY(double y, float h, int pb, int pt) {
		return (float) (pt + (mLineValueMax - y) * (h - pb - pt) / mLineValueMax);
	}

	private void drawPath(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();

		if (h < 0 || w < 0) {
			return;
		}

		final int ROW = mGridRows;
		int pL = getPaddingLeft();
		int pT = getPaddingTop();
		int pR = getPaddingRight();
		int pB = getPaddingBottom();

		float validW = w - getPaddingLeft() - getPaddingRight();
		float validH = h - getPaddingTop() - getPaddingBottom();
		float divY = (validH / ROW);

		mPtShadow.setColor(mColorGrid);
		mPtShadow.setStrokeWidth(mGridWidth);
		// Reset each time because the previous draw left the paint in FILL for the end dot.
		mPtShadow.setStyle(Paint.Style.STROKE);
		// ROW+1 lines so the top and bottom edges both get one; with 4 rows they sit at pT,
		// pT+divY, up to pT+validH.
		for (int i = 0; i < ROW + 1; i++) {
			canvas.drawLine(pL, pT + i * divY, w - pR, pT + i * divY,
					mPtShadow);
		}

		// Empty data stops after the grid, so calY never divides by the zero maximum that
		// LineChartView sets for empty data.
		if (null == mLineValue || mLineValue.length < 1) {
			return;
		}

		final int COL = mLineValue.length;

		float divX = (validW / COL);

		mPtShadow.setColor(mColorLine);
		mPtShadow.setStrokeWidth(mLineWidth);

		Path cruLine = new Path();
		cruLine.moveTo(calX(0, w, pL, pR), calY(mLineValue[0], h, pB, pT));
		// Each interior point acts as a control point, and the curve ends at the midpoint to the
		// next value. For 4 values: start at p0, curve via p1 to mid(p1,p2), curve via p2 to
		// mid(p2,p3), then the lineTo below reaches p3.
		for (int i = 1; i < mLineValue.length; i++) {
			if (i + 1 >= mLineValue.length) {
				break;
			}
			float cX = calX(i, w, pL, pR);
			double cY = mLineValue[i];
			float nX = calX((i + 1 + i) / 2f, w, pL, pR);
			double nY = (mLineValue[i + 1] + mLineValue[i]) / 2;
			cruLine.quadTo(cX, calY(cY, h, pB, pT), nX, calY(nY, h, pB, pT));
		}

		float endX = calX(mLineValue.length - 1, w, pL, pR);
		// A single value moves the end to index 1, so with count 1 the line runs flat to the right
		// edge.
		if (mLineValue.length - 1 == 0) {
			endX = calX(1, w, pL, pR);
		}
		float endY = calY(mLineValue[mLineValue.length - 1], h, pB, pT);
		cruLine.lineTo(endX, endY);
		canvas.drawPath(cruLine, mPtShadow);

		// 圆心
		mPtShadow.setStyle(Paint.Style.FILL);
		float ofx = mPoleRadiu1;
		canvas.drawCircle(endX, endY, ofx, mPtShadow);

		// 说明文字
		if (0 != mLineEndTagSize) {
			mPtShadow.setTextSize(mLineEndTagSize);
		}
		if (0 != mLineEndTagColor) {
			mPtShadow.setColor(mLineEndTagColor);
		}
		// A tag size or color of 0 keeps the paint's earlier text size or the line color. The text
		// is centered at endX plus the dot radius because the paint aligns CENTER.
		canvas.drawText(mLineEndTag, endX + ofx, endY, mPtShadow);
	}
}
