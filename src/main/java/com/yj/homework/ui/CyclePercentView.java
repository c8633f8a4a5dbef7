/*
 * Draws a 240-degree gauge arc sized to the view's width: a full background arc, then a foreground
 * arc whose sweep follows mPercent, each ending in round dots. onDraw paints the background first
 * so the foreground lies on top, and setPercent stores a new value and schedules a redraw. Both
 * arcs use the width for both dimensions, so the view is drawn as if it were square.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CyclePercentView extends View {
	/**
	 * Canvas angles run clockwise from 3 o'clock, so 150 degrees is lower left, and the full
	 * 240-degree sweep ends at 30 degrees, lower right.
	 */
	private static final int START_ANGLE = 150;//界面上点 开始
	private static final int LINE_WIDTH = 6;//弧的宽度
	private static final int COLOR_BG = 0xff3de5c7;
	private static final int COLOR_FG[] = {0xFFFF5555, 0xFF00FFFF, 0xFF00FF00};
	
	Paint mPaint = new Paint();
	float mPercent = 60.f;
	
	public CyclePercentView(Context context) {
		super(context);
		init();
	}

	public CyclePercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CyclePercentView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private int sp2px(int spValue) {
		final float scale = getResources().getDisplayMetrics().scaledDensity;
		// Rounds to the nearest pixel: 6 sp at scaledDensity 2.0 is 12.0, plus 0.5 truncates to 12
		// px.
		return (int) (spValue * scale + 0.5f);
	}
	
	private void init() {
		mPaint.setStyle(Paint.Style.STROKE);
	}

	
	private PointF getPoint(float arc, float r) {
		float radian = (float)(arc * Math.PI * 2 / 360);
		// Returns the point at angle arc (degrees) on a circle of radius r around the centre
		// (width/2, width/2).
		PointF p = new PointF((float)(r * Math.cos(radian)), (float)(r * Math.sin(radian)));
		p.x += getWidth() / 2;
		p.y += getWidth() / 2;
		return p;
	}
	
	private void drawPercentBG(Canvas c, float f, int clr) {
		int lw = sp2px(LINE_WIDTH);
		// Half the stroke width insets the arc rectangle so the stroke stays inside the view; it
		// is also the radius of the end dots.
		float offset = lw / 2.f;
		mPaint.setStrokeWidth(lw);
		mPaint.setColor(clr);
		c.drawArc(new RectF(offset, offset, getWidth() - offset, getWidth() - offset), 
				  START_ANGLE, 240 * f / 100, false, mPaint);
		PointF pt = getPoint(START_ANGLE, getWidth() / 2.f - offset);
		mPaint.setStyle(Paint.Style.FILL);
		c.drawCircle(pt.x, pt.y, offset, mPaint);

		// The end dot sits where the sweep stops: f 60 gives a 144-degree sweep, so the dot is at
		// 294 degrees.
		pt = getPoint(240 * f / 100 + START_ANGLE, getWidth() / 2.f - offset);
		c.drawCircle(pt.x, pt.y, offset, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
	}
	
	private void drawPercent(Canvas c, float f, int clr[]) {
		int lw = sp2px(LINE_WIDTH);
		float offset = lw / 2.f;
		// A zero or negative percent draws no foreground, not even the start dot.
		if(f <= 0) {
			return;
		}
		
		mPaint.setStrokeWidth(lw);
		// The color is index 0 below 59, index 2 above 61, and index 1 from 59 to 61 inclusive.
		if(f < 59f) {
			mPaint.setColor(clr[0]);
		} else if(f > 61f){
			mPaint.setColor(clr[2]);
		} else {
			mPaint.setColor(clr[1]);
		}
		c.drawArc(new RectF(offset, offset, getWidth() - offset, getWidth() - offset), 
				  START_ANGLE, 240 * f / 100, false, mPaint);
		PointF pt = getPoint(START_ANGLE, getWidth() / 2.f - offset);
		mPaint.setStyle(Paint.Style.FILL);
		c.drawCircle(pt.x, pt.y, offset, mPaint);

		pt = getPoint(240 * f / 100 + START_ANGLE, getWidth() / 2.f - offset);
		c.drawCircle(pt.x, pt.y, offset, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
	}
	
	public void setPercent(float f) {
		mPercent = f;
		// postInvalidate allows this to be called from a non-UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas c) {
		drawPercentBG(c, 100.f, COLOR_BG);
		drawPercent(c, mPercent, COLOR_FG);
	}
}
