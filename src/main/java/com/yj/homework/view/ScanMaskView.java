/*
 * Dims everything around a centred square scan window and marks its four corners. onSizeChanged
 * recomputes the window whenever the view's size changes, and onDraw paints from it.
 */
package com.yj.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the camera preview of the QR scanner: a dark mask with a clear square scan window in
 * the middle, marked at its corners.
 */
public class ScanMaskView extends View {

	/**
	 * ARGB colours; the mask's alpha is below full, so the preview shows through dimmed.
	 */
	private static final int CLR_MASK = 0x99000000;
	private static final int CLR_CORNER = 0xFF33CC66;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect mWindow = new Rect();

	public ScanMaskView(Context context) {
		super(context);
	}

	public ScanMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScanMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The window's side is 70% of the shorter side, e.g. 504 px on a 720 px wide screen.
		int side = Math.min(w, h) * 7 / 10;
		// Halving the leftover space on each axis centres the window.
		int left = (w - side) / 2;
		int top = (h - side) / 2;
		mWindow.set(left, top, left + side, top + side);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		mPaint.setColor(CLR_MASK);
		// Four strips cover everything but the window without overlapping. Top and bottom span the
		// full width and the sides only the window's height, so no area is dimmed twice.
		canvas.drawRect(0, 0, w, mWindow.top, mPaint);
		canvas.drawRect(0, mWindow.bottom, w, h, mPaint);
		canvas.drawRect(0, mWindow.top, mWindow.left, mWindow.bottom, mPaint);
		canvas.drawRect(mWindow.right, mWindow.top, w, mWindow.bottom, mPaint);

		mPaint.setColor(CLR_CORNER);
		// Arms are a tenth of the window's side and a sixth of that thick, but at least 4 px: a
		// 504 px window gives 50 px arms, 8 px thick.
		int len = mWindow.width() / 10, thick = Math.max(4, len / 6);
		Rect r = mWindow;
		// Each corner is a horizontal and a vertical bar meeting at the window's corner, both
		// drawn inside the window.
		canvas.drawRect(r.left, r.top, r.left + len, r.top + thick, mPaint);
		canvas.drawRect(r.left, r.top, r.left + thick, r.top + len, mPaint);
		canvas.drawRect(r.right - len, r.top, r.right, r.top + thick, mPaint);
		canvas.drawRect(r.right - thick, r.top, r.right, r.top + len, mPaint);
		canvas.drawRect(r.left, r.bottom - thick, r.left + len, r.bottom, mPaint);
		canvas.drawRect(r.left, r.bottom - len, r.left + thick, r.bottom, mPaint);
		canvas.drawRect(r.right - len, r.bottom - thick, r.right, r.bottom, mPaint);
		canvas.drawRect(r.right - thick, r.bottom - len, r.right, r.bottom, mPaint);
	}
}
