/*
 * Scanning overlay that darkens the view outside a four-corner quadrilateral, outlines it, and
 * plays a circle animation in the middle. Corners arrive through setPointString as a
 * comma-separated string of eight fractions; it may run off the UI thread because it repaints with
 * postInvalidate. postDyanCycleProedure starts a worker thread that steps the circle's life value,
 * and onDraw reads corners and life on the UI thread. A newer animation thread supersedes an older
 * one through last_thread, which setCycleLife checks under the view's lock.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.yj.homework.R;

public class ViewScanningCover extends View {

	private final static int CYCLE_WIDTH = 2;
	private static final int KEEP_TIMES = 10;
	private static final int KEEP_TIMES2 = 30;
	private static final long SCANNER_KEEP_TIME = 2000;

	private static final float CYCLE_RATE_START = 0.11F;
	private static final float CYCLE_RATE_END = 0.10F;
	private static final int FRAME_COUNT = 10;
	private static final int FRAME_SPAN = 40;

	private Paint linePainter;

	private Paint lineCoverPainter;

	private PointF[] pointArray;

	private Paint mPaintForCycle;

	/**
	 * Written by the animation thread and read in onDraw. 0 hides the circle, values below 1
	 * shrink it, values below 2 hold it white, and exactly 2 turns it green.
	 */
	private volatile float dynamic_cycle_life = 0f;

	public ViewScanningCover(Context context) {
		super(context);
		initView();
	}

	public ViewScanningCover(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ViewScanningCover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		linePainter = new Paint();
		linePainter.setStyle(Paint.Style.STROKE);
		linePainter.setStrokeWidth(getResources().getDimension(
				R.dimen.scc_line_width));
		linePainter.setColor(getResources().getColor(R.color.scc_line));

		lineCoverPainter = new Paint();
		lineCoverPainter.setStyle(Paint.Style.FILL);
		lineCoverPainter.setColor(getResources().getColor(R.color.scc_conver));

		mPaintForCycle = new Paint();
		mPaintForCycle.setStyle(Paint.Style.STROKE);

		pointArray = new PointF[4];
		for (int i = 0; i < pointArray.length; i++) {
			pointArray[i] = new PointF(0, 0);
		}

		if (isInEditMode()) {
			setPointString("0.1,0.1,0.9,0.1,0.1,0.9,0.9,0.9");
		}
	}

	/**
	 * All corners at zero means no quadrilateral, and onDraw then skips the cover and outline.
	 */
	private boolean isEmptyPoint() {
		for (PointF pt : pointArray) {
			if (pt.x != 0 || pt.y != 0) {
				return false;
			}
		}

		return true;
	}

	private void clearPoint() {
		for (PointF pt : pointArray) {
			pt.x = 0;
			pt.y = 0;
		}
		// Corners are zeroed at once, but the repaint and the reset of lastString wait until
		// SCANNER_KEEP_TIME (2000 ms) has passed since the last valid string.
		if (lastString != "") {
			if (System.currentTimeMillis() - last_valid_time > SCANNER_KEEP_TIME) {
				postInvalidate();
				lastString = "";
			}
		}
	}

	private String lastString = "";
	private Thread last_thread = null;
	private long last_valid_time = 0;

	public synchronized String getLastPointString() {
		return lastString;
	}

	public synchronized void setPointString(String str) {

		if (str == null || str == "") {
			clearPoint();
			return;
		}

		String[] fields = str.split(",");
		// Exactly eight numbers are required: x then y for corners 0 to 3 in that order.
		if (fields == null || fields.length != 8) {
			clearPoint();
			return;
		}

		// If a number fails to parse, no corner is changed and the error is only logged.
		try {
			float[] values = new float[8];
			for (int i = 0; i < 8; i++) {
				values[i] = Float.parseFloat(fields[i]);
			}
			for (int i = 0; i < 8; i = i + 2) {
				pointArray[i / 2].x = values[i];
				pointArray[i / 2].y = values[i + 1];
			}

			last_valid_time = System.currentTimeMillis();
			// A repaint is posted only when this string differs from the last one, which is kept
			// for getLastPointString.
			if (lastString != str) {
				postInvalidate();
				lastString = str;
			}
		} catch (Exception e) {
			Log.e("ViewScanningCover", "setPointString", e);
		}

	}

	private void drawLine(Canvas canvas, int i0, int i1) {
		canvas.drawLine(pointArray[i0].x * getWidth(), pointArray[i0].y
				* getHeight(), pointArray[i1].x * getWidth(), pointArray[i1].y
				* getHeight(), linePainter);
	}

	/**
	 * The first path runs around the view border and back through corners 3, 2, 1, 0, which leaves
	 * out the strip between the left edge and the corner 3 to corner 0 edge; the second path fills
	 * that strip.
	 */
	private void drawDraker(Canvas canvas) {
		PointF[] corners = pointArray;
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(getWidth(), 0);
		path.lineTo(getWidth(), getHeight());
		path.lineTo(0, getHeight());
		path.lineTo(corners[3].x * getWidth(), corners[3].y * getHeight());
		path.lineTo(corners[2].x * getWidth(), corners[2].y * getHeight());
		path.lineTo(corners[1].x * getWidth(), corners[1].y * getHeight());
		path.lineTo(corners[0].x * getWidth(), corners[0].y * getHeight());
		path.lineTo(0, 0);

		canvas.drawPath(path, lineCoverPainter);

		Path path_to_bottom = new Path();
		path_to_bottom.moveTo(0, getHeight());
		path_to_bottom.lineTo(corners[3].x * getWidth(), corners[3].y
				* getHeight());
		path_to_bottom.lineTo(corners[0].x * getWidth(), corners[0].y
				* getHeight());
		path_to_bottom.lineTo(0, 0);
		path_to_bottom.lineTo(0, getHeight());

		canvas.drawPath(path_to_bottom, lineCoverPainter);

	}

	private void drawDynaCycle(Canvas canvas, int w, int h) {
		float radius = Math.min(w, h);
		if (dynamic_cycle_life <= 0.0f) {
			return;
		}
		if (dynamic_cycle_life < 1f) {
			// The radius eases from 0.11 to 0.10 of the smaller side; with a smaller side of 500
			// at life 0.5 it is 500 × (0.055 + 0.05) = 52.5.
			radius *= CYCLE_RATE_START * (1 - dynamic_cycle_life)
					+ CYCLE_RATE_END * dynamic_cycle_life;
			mPaintForCycle.setStrokeWidth(CYCLE_WIDTH);
			mPaintForCycle.setColor(Color.WHITE);
		} else if (dynamic_cycle_life < 2f) {
			radius *= CYCLE_RATE_END;
			mPaintForCycle.setStrokeWidth(2 * CYCLE_WIDTH);
			mPaintForCycle.setColor(Color.WHITE);
		} else if (dynamic_cycle_life == 2f) {
			radius *= CYCLE_RATE_END;
			mPaintForCycle.setStrokeWidth(2 * CYCLE_WIDTH);
			mPaintForCycle.setColor(Color.GREEN);
		}

		canvas.drawCircle(w / 2, h / 2, radius, mPaintForCycle);

		// The inner ring gets double the stroke and radius 10 + 0.11·min − radius, 12.5 in the
		// same example, so it grows as the outer ring shrinks; the branches above reset the stroke
		// on the next call.
		mPaintForCycle.setStrokeWidth(mPaintForCycle.getStrokeWidth() * 2);
		canvas.drawCircle(w / 2, h / 2, 10 + Math.min(w, h) * CYCLE_RATE_START
				- radius, mPaintForCycle);
	}

	// shrinks the cycle frame by frame, holds it white, then green, then hides it
	private Runnable draw_dycycle_procedure = new Runnable() {
		@Override
		public void run() {
			// Every step goes through setCycleLife, which returns false once another thread has
			// been started, so a superseded run stops at its next step; an interrupt during a
			// sleep stops it as well.
			if (!setCycleLife(0f)) {
				return;
			}
			while (dynamic_cycle_life < 1f) {
				try {
					Thread.sleep(FRAME_SPAN);
				} catch (InterruptedException e) {
					return;
				}
				// Adds 0.1 every 40 ms until life reaches 1, about 400 ms; 1 is then set exactly
				// because the float sum may overshoot it.
				if (!setCycleLife((float) (dynamic_cycle_life + 0.1))) {
					return;
				}
			}
			if (!setCycleLife(1f)) {
				return;
			}
			try {
				// Holds white for 10 × 40 = 400 ms, then green for 30 × 40 = 1200 ms, then hides
				// the circle.
				Thread.sleep(KEEP_TIMES * FRAME_SPAN);
			} catch (InterruptedException e) {
				return;
			}
			if (!setCycleLife(2f)) {
				return;
			}
			try {
				Thread.sleep(KEEP_TIMES2 * FRAME_SPAN);
			} catch (InterruptedException e) {
				return;
			}
			setCycleLife(0f);
		}
	};

	private boolean setCycleLife(float life) {
		synchronized (this) {
			// The check and the write share the lock with postDyanCycleProedure, so a thread
			// replaced between steps cannot overwrite the newer thread's value.
			if (Thread.currentThread() != last_thread) {
				return false;
			}
			dynamic_cycle_life = life;
		}
		postInvalidate();
		return true;
	}

	public void postDyanCycleProedure() {
		synchronized (this) {
			if (last_thread != null) {
				// The interrupt cuts the old thread's sleep short, and replacing last_thread makes
				// any later setCycleLife call from it fail.
				last_thread.interrupt();
			}
			last_thread = new Thread(draw_dycycle_procedure);

			last_thread.start();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {

		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			return;
		}
		if (!isEmptyPoint()) {
			drawDraker(canvas);
			drawLine(canvas, 0, 1);
			drawLine(canvas, 1, 2);
			drawLine(canvas, 2, 3);
			drawLine(canvas, 3, 0);
		}

		drawDynaCycle(canvas, w, h);

	}
}
