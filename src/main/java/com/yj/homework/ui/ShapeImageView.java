/*
 * Draws its image clipped to a circle centered in the view, with radius half the smaller side,
 * rebuilt whenever the size changes.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ShapeImageView extends ColorfulmageView {

	Path mShaptePath;

	public ShapeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doInit(context, attrs);
	}

	public ShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		doInit(context, attrs);
	}

	public ShapeImageView(Context context) {
		super(context);
		doInit(context, null);
	}

	private void doInit(Context context, AttributeSet attrs) {
		// Rendering in software keeps the clipPath in onDraw from depending on
		// hardware-accelerated clipping support.
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			// For 200x120 the radius is 60, so the circle touches the top and bottom edges and is
			// centered at (100,60).
			float radiux = (float) w / 2;
			if (radiux > (float) h / 2) {
				radiux = (float) h / 2;
			}

			mShaptePath = new Path();
			mShaptePath.addCircle(w / 2f, h / 2f, radiux, Path.Direction.CCW);

		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipPath(mShaptePath);
		super.onDraw(canvas);
	}
}
