/*
 * Wraps another Drawable, drawing it at this drawable's bounds and then letting an optional OnDraw
 * callback paint over it. Alpha, color filter and opacity are passed straight through to the
 * wrapped drawable.
 */
package com.yj.homework.ui;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

public class DrawableProxy extends Drawable{
	private Drawable mSrc;
	private OnDraw mOnDraw;
	private float mScale = 1.f;
	
	public static interface OnDraw{
		public void draw(Canvas canvas, int width, int height);
	}
	
	public DrawableProxy(Drawable src, OnDraw onDraw){
		mSrc = src;
		mOnDraw = onDraw;
	}
	
	@Override
	public void draw(Canvas canvas) {
		mSrc.setBounds(getBounds());
		mSrc.draw(canvas);
		if(mOnDraw != null){
			// The callback receives the scaled intrinsic size, not the size of the bounds.
			mOnDraw.draw(canvas, getIntrinsicWidth(), getIntrinsicHeight());
		}
	}
	
	public void setScale(float scale){
		mScale = scale;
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
	public int getIntrinsicWidth(){
		// Scaled and truncated: an intrinsic width of 100 with scale 1.5 gives 150.
		return (int) (mSrc.getIntrinsicWidth() * mScale);
	}
	
	@Override
	public int getIntrinsicHeight(){
		return (int) (mSrc.getIntrinsicHeight() * mScale);
	}
}
