/*
 * Wraps another Drawable, delegating alpha, color filter and opacity to it, reporting its
 * intrinsic size multiplied by a scale factor, and letting an OnDraw callback paint over it after
 * it draws.
 */
package com.yj.homework.uti;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class DrawableProxy extends Drawable {
	protected Drawable mSrc;
	protected OnDraw mOnDraw;

	public DrawableProxy(Drawable src, OnDraw onDraw) {
		mSrc = src;
		mOnDraw = onDraw;
	}

	/**
	 * Affects only the reported intrinsic size, e.g. 100 px at 1.5 gives 150; the wrapped
	 * drawable's own drawing is not scaled.
	 */
	private float mScale = 1f;

	public void setScale(float scale) {
		mScale = scale;
	}

	@Override
	public void draw(Canvas canvas) {
		mSrc.draw(canvas);
		if (mOnDraw != null) {
			mOnDraw.draw(canvas, getIntrinsicWidth(), getIntrinsicHeight());
		}
		// This proxy's bounds are only logged, not passed to the wrapped drawable.
		Rect r = getBounds();
		Log.d("DrawableProxy", "getBounds:" + r.toString());
	}

	@Override
	public void setAlpha(int alpha) {
		mSrc.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mSrc.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return mSrc.getOpacity();
	}

	@Override
	public int getIntrinsicWidth() {
		return (int) (mSrc.getIntrinsicWidth() * mScale);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (mSrc.getIntrinsicHeight() * mScale);
	}

	public interface OnDraw {
		public void draw(Canvas c, int width, int height);
	}

}
