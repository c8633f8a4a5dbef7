/*
 * Draws a list of scores as a line chart on a 0–100 scale spread over seven columns: shaded bands
 * under each segment, the line with a dot per point, labels below and each score above its point.
 * Three parallel lists of labels, scores and optional colors grow together through addData, which
 * appends, and pushData, which prepends, and clearData empties them; a null color means the
 * default. onDraw caches padding and size, then every draw step goes through translate, which maps
 * a position and score to pixels and right-aligns the points by default.
 */
package com.yj.homework.ui.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** 绩效图表 */
public class PerformanceChart extends View {
	public static final int MAX_Y = 100;
	public static final int MAX_X = 7;
	public List<String> mAxisLabel;
	public List<Float> mScoreArray;
	public List<Integer> mCustColor;
	private boolean mAlignRight = true;
	private Style mStyle = new Style();
	// internal use
	private int mPL;
	private int mPT;
	private int mPB;
	private int mPR;
	private int mWidth;
	private int mHeight;
	Paint mPaintStoke;
	Paint mPaintFill;

	/**
	 * Scratch points filled in by translate, so drawing creates no PointF per point.
	 */
	private PointF mPt1 = new PointF();
	private PointF mPt2 = new PointF();

	/**
	 * Colors are ARGB; the SZ_ values are in sp and go through sp2px.
	 */
	public static class Style {
		public static final int CLR_LINE = 0xff66cccc;
		public static final int CLR_LINE_YELLOW = 0xff66cccc;
		public static final int CLR_BG = 0xffffffff;
		public static final int CLR_SUB_BG1 = 0x7f66cccc;
		public static final int CLR_SUB_BG2 = 0x1f66cccc;
		public static final int CLR_LINE_LABEL = 0xff66cccc;

		public static final int CLR_AXIS_LABEL = 0xff66cccc;

		public static final int SZ_AXIS_LABEL = 10;
		public static final int SZ_LINE_LABEL = 15;
		public static final int SZ_LABEL_OFFSET = 8;
		public static final int SZ_LINE = 1;
		public static final int SZ_CYCLE = 4;
		public static final int SZ_CYCLE_IN = 3;

	}

	public PerformanceChart(Context context) {
		super(context);
		init();
	}

	public PerformanceChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PerformanceChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void addData(String label, float score) {
		this.mAxisLabel.add(label);
		this.mScoreArray.add(score);
		this.mCustColor.add(null);
	}

	public void pushData(String label, float score) {
		this.mAxisLabel.add(0, label);
		this.mScoreArray.add(0, score);
		this.mCustColor.add(0, null);
	}

	public void addData(String label, float score, int clr) {
		this.mAxisLabel.add(label);
		this.mScoreArray.add(score);
		this.mCustColor.add(clr);
	}

	public void pushData(String label, float score, int clr) {
		this.mAxisLabel.add(0, label);
		this.mScoreArray.add(0, score);
		this.mCustColor.add(0, clr);
	}

	public void clearData() {
		mScoreArray.clear();
		mAxisLabel.clear();
		mCustColor.clear();
	}

	public void setRightAligin(boolean isRightAlign) {
		mAlignRight = isRightAlign;
	}

	public void init() {
		mPaintStoke = new Paint();
		mPaintStoke.setAntiAlias(true);
		mPaintStoke.setStyle(Paint.Style.STROKE);
		mPaintFill = new Paint();
		mPaintFill.setAntiAlias(true);
		mPaintFill.setStyle(Paint.Style.FILL);
		mScoreArray = new ArrayList<Float>(MAX_X);
		mAxisLabel = new ArrayList<String>(MAX_X);
		mCustColor = new ArrayList<Integer>(MAX_X);

		if (this.isInEditMode()) {
			for (int i = 0; i < MAX_X; i++) {
				// Preview data for the layout editor: labels 1/5 to 7/5 with scores
				// ((i+7)*107)%100, for example 49 for i=0.
				addData(String.format("%d/5", i + 1), ((i + 7) * 107) % MAX_Y);
			}
		}
	}

	private void drawBackground(Canvas canvas) {
	}

	/**
	 * For each pair of neighbours, fills the shape from the baseline at i and i+1 up to both
	 * scores, alternating two translucent fills by the parity of i. mPt1 keeps the first corner so
	 * the path can close back to it.
	 */
	private void drawTrapezoid(Canvas canvas) {
		Path path = new Path();
		for (int i = 0; i < mScoreArray.size() - 1; i++) {
			path.reset();
			translate(i, 0, mPt1);
			path.moveTo(mPt1.x, mPt1.y);
			translate(i + 1, 0, mPt2);
			path.lineTo(mPt2.x, mPt2.y);
			translate(i + 1, mScoreArray.get(i + 1), mPt2);
			path.lineTo(mPt2.x, mPt2.y);
			translate(i, mScoreArray.get(i), mPt2);
			path.lineTo(mPt2.x, mPt2.y);
			path.lineTo(mPt1.x, mPt1.y);
			if (i % 2 == 0) {
				mPaintFill.setColor(Style.CLR_SUB_BG1);
			} else {
				mPaintFill.setColor(Style.CLR_SUB_BG2);
			}
			canvas.drawPath(path, mPaintFill);
		}
	}

	private void drawLine(Canvas canvas) {
		mPaintStoke.setColor(Style.CLR_LINE);
		mPaintStoke.setStrokeWidth(sp2px(Style.SZ_LINE));

		for (int i = 0; i < mScoreArray.size() - 1; i++) {
			translate(i, mScoreArray.get(i), mPt1);
			translate(i + 1, mScoreArray.get(i + 1), mPt2);
			canvas.drawLine(mPt1.x, mPt1.y, mPt2.x, mPt2.y, mPaintStoke);
		}

		for (int i = 0; i < mScoreArray.size(); i++) {
			translate(i, mScoreArray.get(i), mPt1);
			if (mCustColor.get(i) == null) {
				mPaintFill.setColor(Style.CLR_LINE_YELLOW);
			} else {
				mPaintFill.setColor(mCustColor.get(i));
			}
			// translate has already put negative scores on the baseline; they get a small solid
			// dot of half the outer radius. Other scores get a ring: the colored disc is covered
			// by a smaller disc in the background color.
			if (mScoreArray.get(i) < 0) {
				canvas.drawCircle(mPt1.x, mPt1.y, sp2px(Style.SZ_CYCLE) / 2,
						mPaintFill);
			} else {
				canvas.drawCircle(mPt1.x, mPt1.y, sp2px(Style.SZ_CYCLE),
						mPaintFill);
				mPaintFill.setColor(Style.CLR_BG);
				canvas.drawCircle(mPt1.x, mPt1.y, sp2px(Style.SZ_CYCLE_IN),
						mPaintFill);
			}
		}

	}

	/**
	 * Rounds to the nearest pixel: 10 sp at a scaledDensity of 2.0 gives 20.
	 */
	private int sp2px(int spValue) {
		float fontScale = getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	private void drawLabel(Canvas canvas) {
		mPaintFill.setColor(Style.CLR_LINE_LABEL);
		mPaintFill.setTextAlign(Paint.Align.CENTER);
		mPaintFill.setTextSize(sp2px(Style.SZ_AXIS_LABEL));
		// Axis labels sit sp2px(10+8) below the baseline under each point.
		for (int i = 0; i < mScoreArray.size(); i++) {
			translate(i, 0, mPt1);
			mPt1.y += sp2px(Style.SZ_AXIS_LABEL + Style.SZ_LABEL_OFFSET);
			String label = mAxisLabel.get(i);
			canvas.drawText(label, mPt1.x, mPt1.y, mPaintFill);
		}
		translate(MAX_X, 0, mPt1);
		mPt1.y += sp2px(Style.SZ_AXIS_LABEL + Style.SZ_LABEL_OFFSET);
		mPt1.x = getWidth() - sp2px(Style.SZ_LABEL_OFFSET);

		mPaintFill.setTextAlign(Paint.Align.RIGHT);
		mPaintFill.setColor(Style.CLR_AXIS_LABEL);
		mPaintFill.setTextAlign(Paint.Align.CENTER);
		mPaintFill.setTextSize(sp2px(Style.SZ_LINE_LABEL));
		for (int i = 0; i < mScoreArray.size(); i++) {
			translate(i, mScoreArray.get(i), mPt1);
			mPt1.y -= sp2px(Style.SZ_LABEL_OFFSET);
			// The score is truncated toward zero, so only scores at or below -1 lose their label.
			// A score of -0.5 becomes 0 and is labelled 0 even though its dot is the small one.
			int score = (int) mScoreArray.get(i).floatValue();
			if (score >= 0) {
				if (mCustColor.get(i) == null) {
					mPaintFill.setColor(Style.CLR_LINE_LABEL);
				} else {
					mPaintFill.setColor(mCustColor.get(i));
				}
				String label = String.format("%d", score);
				canvas.drawText(label, mPt1.x, mPt1.y, mPaintFill);
			}
		}
	}

	/**
	 * Clamps negative scores to 0. The bottom 20% of the plot height covers 0–60 and the top 80%
	 * covers 60–100: with a plot height of 200 and no padding, 30 maps to y 180, and 80 maps to
	 * 200-40-80 = 80.
	 */
	private void translate(int pos, float score, PointF real) {
		if (score < 0)
			score = 0;
		float cellWidth = (mWidth - mPL - mPR) / (MAX_X - 1f);
		float cellHeight = -(mHeight - mPT - mPB) * 0.2f / 60;
		// ！这里是让他右对齐的
		if (mAlignRight) {
			// Puts the last entry in column MAX_X-1: with 3 scores, positions 0..2 become columns
			// 4..6. With more than 7 scores, the earliest get negative columns left of the
			// padding.
			pos = MAX_X - (mScoreArray.size() - pos);
		}
		real.x = mPL + pos * cellWidth;
		// 60以下放大
		real.y = mHeight - mPB + Math.min(score, 60) * cellHeight;
		// 60以上提前
		if (score > 60) {
			cellHeight = -(mHeight - mPT - mPB) * (1 - 0.2f) / (MAX_Y - 60);
			real.y += (score - 60) * cellHeight;
		}
	}

	/**
	 * Linear variant: 0..MAX_Y fills the whole plot height, with no clamping or right alignment.
	 */
	private void translate2(int pos, float score, PointF real) {
		float cellWidth = (mWidth - mPL - mPR) / (MAX_X - 1f);
		float cellHeight = -(mHeight - mPT - mPB) / (float) MAX_Y;
		real.x = mPL + pos * cellWidth;
		real.y = mHeight - mPB + cellHeight * score;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// translate reads these fields, so they are refreshed before any draw step. The bands are
		// drawn first so the line, dots and labels cover them.
		mPL = getPaddingLeft();
		mPT = getPaddingTop();
		mPB = getPaddingBottom();
		mPR = getPaddingRight();

		mWidth = getWidth();
		mHeight = getHeight();

		drawBackground(canvas);
		drawTrapezoid(canvas);
		drawLine(canvas);
		drawLabel(canvas);
	}

}
