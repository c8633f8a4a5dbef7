/*
 * Shows an image with stroked rectangles drawn over it at positions given as fractions of the view
 * size. On the first draw, or after a size change, it keeps the original drawable, allocates an
 * RGB_565 bitmap of the view size and installs that bitmap as the displayed drawable. When
 * flagged, it paints the original drawable and then the rectangles into the bitmap before
 * PhotoView draws it. setPoint only stores the points, sets the flag and invalidates.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.yj.homework.R;
import com.yj.homework.third.photoview.PhotoView;

public class ShowResultView extends PhotoView {

	private Paint mRectanglePaint;
	private Bitmap mBuffer;
	private Drawable mOrgDrawable = null;
	private PointF[] mPoints;
	private boolean mNeedRedraw = false;

	public ShowResultView(Context context) {
		super(context);
		mBuffer = null;
		initRectanglePaint();
	}

	public ShowResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBuffer = null;
		initRectanglePaint();
	}

	public ShowResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mBuffer = null;
		initRectanglePaint();
	}

	private void initRectanglePaint() {
		mRectanglePaint = new Paint();
		Resources resources = getResources();
		mRectanglePaint.setColor(resources.getColor(R.color.common_theme_color));
		mRectanglePaint.setStrokeWidth(resources
				.getDimension(R.dimen.scan_grid_w));
		mRectanglePaint.setStyle(Paint.Style.STROKE);
		mRectanglePaint.setAntiAlias(true);
	}

	public void setPoint(PointF[] points) {
		mNeedRedraw = true;
		this.mPoints = points;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mOrgDrawable == null && getDrawable() == null) {
			super.onDraw(canvas);
			return;
		}

		if (mBuffer == null || (mBuffer.getWidth() != getWidth())
				|| (mBuffer.getHeight() != getHeight())) {

			// Captured only once and before setImageDrawable replaces it, since afterwards
			// getDrawable returns the buffer instead of the source image.
			if (mOrgDrawable == null) {
				mOrgDrawable = getDrawable();
			}
			mBuffer = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.RGB_565);
			setImageDrawable(new BitmapDrawable(mBuffer));
			// A fresh buffer starts blank, so it has to be repainted on this pass.
			mNeedRedraw = true;
		}

		if (mNeedRedraw) {
			mNeedRedraw = false;
			Canvas innerCanvas = new Canvas(mBuffer);
			mOrgDrawable.setBounds(0, 0, getWidth(), getHeight());
			mOrgDrawable.draw(innerCanvas);

			int w = getWidth();
			int h = getHeight();

			// The original drawable is already painted into the buffer here, so the image still
			// shows, just without rectangles.
			if (w <= 0 || h <= 0 || mPoints == null || mPoints.length < 2) {
				super.onDraw(canvas);
				return;
			}
			// An odd trailing point has no size partner and is ignored.
			int rectCount = mPoints.length / 2;

			// points come in pairs: relative top-left corner, then relative size
			for (int i = 0; i < rectCount; i++) {
				PointF pf1 = mPoints[i * 2];
				PointF pf2 = mPoints[i * 2 + 1];
				// For a 1000x500 view, the pair (0.1,0.2) and (0.5,0.4) gives the rectangle
				// (100,100)-(600,300).
				innerCanvas
						.drawRect(pf1.x * w, pf1.y * h, pf1.x * w + pf2.x * w,
								pf1.y * h + pf2.y * h, mRectanglePaint);
			}

		}

		super.onDraw(canvas);
	}

}
