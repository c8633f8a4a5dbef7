/*
 * Builds a chart from two LineChartAxis views and a LineChartGraph inflated from one layout.
 * setData finds the data maximum and rounds it to an axis top and step with ceilingMax. It then
 * gives the same top to the Y axis and to the graph, so the curve matches the Y labels, and gives
 * the X axis one step per point. The label generators are only passed on to the axes.
 */
package com.yj.homework.ui.chart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yj.homework.R;
import com.yj.homework.uti.ChartUtils;
import com.yj.homework.uti.ViewFinder;

public class LineChartView extends FrameLayout {
	/** 默认Y坐标的数量最大值 */
	private static final int Y_COORD_MAX_COUNT = 5;
	/** 滑动坐标轴背景布局 */
	private ViewGroup mScrollFrame;
	/** X轴坐标 */
	private LineChartAxis mAxisX;
	/** Y轴坐标 */
	private LineChartAxis mAxisY;
	/** 线性走势图 */
	private LineChartGraph mGraphLine;
	/** 生成X轴坐标文字的工具对象 */
	private ReadableCoorGenerator mCoorGeneratorX;
	/** 生成Y轴坐标文字的工具对象 */
	private ReadableCoorGenerator mCoorGeneratorY;

	private Runnable mRunnableScrollToIndex = null;

	public interface ReadableCoorGenerator {
		public String getReadableAxisLabelString(double data);

		public boolean shouldHighLight(int index);
	}

	public LineChartView(Context context) {
		super(context);
		doInit(context);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		doInit(context);
	}

	public LineChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doInit(context);
	}

	private void doInit(Context context) {
		// Clearing first leaves just the inflated layout as children, since inflate attaches it to
		// this frame.
		this.removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.wsd_line_chart_frame,
				this);

		mAxisX = (LineChartAxis) this.findViewById(R.id.coord_x);
		mAxisY = (LineChartAxis) this.findViewById(R.id.coord_y);
		mGraphLine = (LineChartGraph) this.findViewById(R.id.line_graph);
		mScrollFrame = (ViewGroup)ViewFinder.findViewById(this, R.id.frame_scroll);

		mAxisY.setCoordRange(1.0, 1.0);
		mAxisX.setCoordRange(28.0, 1.0);
		mAxisX.setIgnoreFist(false);
	}

	public void setCoordRangeX(double tMax, double tStep) {
		mAxisX.setCoordRange(tMax, tStep);
	}

	public void setCoordRangeY(double tMax, double tStep) {
		mAxisY.setCoordRange(tMax, tStep);
	}

	public void setCoorGeneratorX(ReadableCoorGenerator tCoorGenerator) {
		mCoorGeneratorX = tCoorGenerator;
		mAxisX.setCoorGenerator(mCoorGeneratorX);
	}

	/** 折线的数据 */
	private double[] mLineValue;

	public void setCoorGeneratorY(ReadableCoorGenerator tCoorGenerator) {
		mCoorGeneratorY = tCoorGenerator;
		mAxisY.setCoorGenerator(mCoorGeneratorY);
	}

	private int[] mColorList = null;

	public void setData(double[] newData) {
		mLineValue = newData;
		// Empty or null data zeroes both axis ranges and the graph maximum and sets the count to
		// 1, so the graph draws only its grid.
		if (null == newData || newData.length < 1) {
			mAxisX.setCoordRange(0.0, 0.0);
			mAxisY.setCoordRange(0.0, 0.0);
			mGraphLine.setMax(0);
			mGraphLine.setData(mLineValue);
			mGraphLine.setCount(1);
			return;
		}

		// 求data中的最大值
		double tMax = findMax(newData);
		double[] ceilingRes = ceilingMax(tMax, Y_COORD_MAX_COUNT);
		mAxisX.setStartFromZero(false);
		mAxisX.setCoordRange(mLineValue.length, 1.0);

		mAxisY.setStartFromZero(true);
		mAxisY.setCoordRange(ceilingRes[0], ceilingRes[1]);

		// setMax and setCount don't redraw by themselves; the draw scheduled by setData runs later
		// and sees the count set just after it.
		mGraphLine.setMax(ceilingRes[0]);
		mGraphLine.setData(mLineValue);
		mGraphLine.setCount(mLineValue.length);

	}

	public void scrollToIndex(final int index) {
		// 加入if判断,不要滚出边界
		if (index < 0 || null == mLineValue || index >= mLineValue.length) {
			return;
		}
		int i = (int) (mAxisX.getStepLength() * index);
		if (null != mRunnableScrollToIndex) {
			this.removeCallbacks(mRunnableScrollToIndex);
		}
		this.post(mRunnableScrollToIndex);
	}

	/**
	 * 使用最后一位保护带的方式，控制最大坐标
	 * 
	 * @param max
	 *            期望的最大值
	 * @param stepCount
	 *            期望的最大步数
	 * @return [0]: 真正的最大值,[1]: Step值
	 */
	private double[] ceilingMax(double max, int stepCount) {
		// Zero gives a unit axis, and a maximum up to stepCount, negative ones included, becomes
		// one step equal to it. Otherwise the step is max/stepCount passed through
		// ChartUtils.roundUp, and the top starts at step*stepCount and drops by whole steps until
		// it is below max+step. With max 87 and a rounded step of 20, 100 is kept, giving {100,
		// 20}.
		double[] ds = null;
		if (ChartUtils.isZero(max)) {
			ds = new double[] { 1.0, 1.0 };
		} else {
			if (max <= stepCount) {
				ds = new double[] { max, max };
			} else {
				double step = max / stepCount;
				step = ChartUtils.roundUp(step);
				double newMax = step * stepCount;
				while (newMax >= max + step) {
					newMax -= step;
				}
				ds = new double[] { newMax, step };
			}
		}
		return ds;
	}

	/**
	 * Needs at least one element; setData checks for that before calling.
	 */
	private double findMax(double[] data) {
		double tRes = data[0];
		for (int i = 1; i < data.length; i++) {
			if (data[i] > tRes) {
				tRes = data[i];
			}
		}
		return tRes;
	}


}
