package com.yj.homework.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the captured picture with a four-corner crop area whose corners the user drags. Corners
 * are ordered from left-top clockwise: LT, RT, RB, LB. Outside the view they are in picture
 * pixels of the size given by setBitmapSize (the upright picture, after rotateDeg); until corners
 * are set the crop is the middle half of the picture.
 */
public class CropImageView extends View {

	private static final int CLR_MASK = 0x88000000;
	private static final int CLR_OK = 0xFF33CC66;
	private static final int CLR_BAD = 0xFFFF3333;

	private Bitmap mBitmap;
	private int mRotate;
	/** Picture size the corners refer to; 0 until set, then the rotated bitmap's size is used. */
	private int mPicW, mPicH;
	/** Corners as fractions (0..1) of the picture size, LT, RT, RB, LB. */
	private final PointF[] mCorners = new PointF[4];
	/** Set once the user has dragged a corner. */
	private boolean mManualAdjust;

	private final Matrix mMatrix = new Matrix();
	/** Where the picture is drawn in the view. */
	private final RectF mShown = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Path mPath = new Path();
	private final float mTouchRadius;
	private int mDragIndex = -1;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchRadius = 28 * getResources().getDisplayMetrics().density;
		resetCorners();
	}

	private void resetCorners() {
		mCorners[0] = new PointF(0.25f, 0.25f);
		mCorners[1] = new PointF(0.75f, 0.25f);
		mCorners[2] = new PointF(0.75f, 0.75f);
		mCorners[3] = new PointF(0.25f, 0.75f);
	}

	/** The size, in picture pixels, that the corners given and returned refer to. */
	public void setBitmapSize(int width, int height) {
		mPicW = width;
		mPicH = height;
	}

	public void setImageBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap, 0);
	}

	/** Shows bitmap turned clockwise by rotateDeg (the picture's EXIF degree). */
	public void setImageBitmap(Bitmap bitmap, int rotateDeg) {
		mBitmap = bitmap;
		mRotate = rotateDeg;
		updateMatrix();
		invalidate();
	}

	private float picW() {
		if (mPicW > 0) {
			return mPicW;
		}
		if (mBitmap == null) {
			return 1;
		}
		return mRotate % 180 == 0 ? mBitmap.getWidth() : mBitmap.getHeight();
	}

	private float picH() {
		if (mPicH > 0) {
			return mPicH;
		}
		if (mBitmap == null) {
			return 1;
		}
		return mRotate % 180 == 0 ? mBitmap.getHeight() : mBitmap.getWidth();
	}

	/** Corners in picture pixels, LT, RT, RB, LB. */
	public void setPoints(Point[] pts) {
		if (pts == null || pts.length < 4) {
			return;
		}
		for (int i = 0; i < 4; i++) {
			mCorners[i] = new PointF(pts[i].x / picW(), pts[i].y / picH());
		}
		invalidate();
	}

	/**
	 * Corners LT, RT, RB, LB, relative to the picture (0..1, e.g. the default 0.25..0.75 square).
	 * Corners found by edge detection, or read back by getPointFs, are in picture pixels: when any
	 * value is above 1 the whole set is taken as pixels.
	 */
	public void setPoints(PointF[] pts) {
		if (pts == null || pts.length < 4) {
			return;
		}
		boolean relative = true;
		for (int i = 0; i < 4; i++) {
			if (pts[i].x > 1 || pts[i].y > 1) {
				relative = false;
			}
		}
		float sx = relative ? 1 : picW();
		float sy = relative ? 1 : picH();
		for (int i = 0; i < 4; i++) {
			mCorners[i] = new PointF(pts[i].x / sx, pts[i].y / sy);
		}
		invalidate();
	}

	/** Corners in picture pixels, rounded. */
	public Point[] getPoints() {
		Point[] res = new Point[4];
		for (int i = 0; i < 4; i++) {
			res[i] = new Point(Math.round(mCorners[i].x * picW()), Math.round(mCorners[i].y * picH()));
		}
		return res;
	}

	/** Corners in picture pixels. */
	public PointF[] getPointFs() {
		PointF[] res = new PointF[4];
		for (int i = 0; i < 4; i++) {
			res[i] = new PointF(mCorners[i].x * picW(), mCorners[i].y * picH());
		}
		return res;
	}

	/** True once the user has moved a corner by hand; setting corners in code does not clear it. */
	public boolean isManualAdjust() {
		return mManualAdjust;
	}

	/**
	 * True when the corners do not make a convex quadrilateral in clockwise order (crossed,
	 * folded in, or collapsed), so there is nothing to cut out.
	 */
	public boolean isNoCrop() {
		PointF[] p = getPointFs();
		for (int i = 0; i < 4; i++) {
			PointF a = p[i], b = p[(i + 1) % 4], c = p[(i + 2) % 4];
			float cross = (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x);
			// y grows downwards, so a clockwise turn on screen has a positive cross product.
			if (cross <= 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when the crop is narrower than minWidth or lower than minHeight picture pixels. Width
	 * and height are the averages of the opposite edges (top/bottom, left/right).
	 */
	public boolean isTooSmall(int minWidth, int minHeight) {
		PointF[] p = getPointFs();
		float width = (dist(p[0], p[1]) + dist(p[3], p[2])) / 2;
		float height = (dist(p[0], p[3]) + dist(p[1], p[2])) / 2;
		return width < minWidth || height < minHeight;
	}

	private static float dist(PointF a, PointF b) {
		return (float) Math.hypot(a.x - b.x, a.y - b.y);
	}

	/** Shows the picture with its crop area (used when the error text covers the screen). */
	public void showCrop() {
		setVisibility(VISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	/** Fits the turned picture in the view, centred, leaving room for the corner handles. */
	private void updateMatrix() {
		mMatrix.reset();
		mShown.setEmpty();
		if (mBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		RectF r = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		mMatrix.setRotate(mRotate);
		mMatrix.mapRect(r);
		mMatrix.postTranslate(-r.left, -r.top);
		float room = mTouchRadius / 2;
		float scale = Math.min((getWidth() - 2 * room) / r.width(), (getHeight() - 2 * room) / r.height());
		float left = (getWidth() - r.width() * scale) / 2;
		float top = (getHeight() - r.height() * scale) / 2;
		mMatrix.postScale(scale, scale);
		mMatrix.postTranslate(left, top);
		mShown.set(left, top, left + r.width() * scale, top + r.height() * scale);
	}

	private float viewX(PointF c) {
		return mShown.left + c.x * mShown.width();
	}

	private float viewY(PointF c) {
		return mShown.top + c.y * mShown.height();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null || mShown.isEmpty()) {
			return;
		}
		canvas.drawBitmap(mBitmap, mMatrix, mPaint);

		mPath.reset();
		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				mPath.moveTo(viewX(mCorners[i]), viewY(mCorners[i]));
			} else {
				mPath.lineTo(viewX(mCorners[i]), viewY(mCorners[i]));
			}
		}
		mPath.close();

		// Darken the picture outside the crop area.
		Path mask = new Path();
		mask.setFillType(Path.FillType.EVEN_ODD);
		mask.addRect(mShown, Path.Direction.CW);
		mask.addPath(mPath);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(CLR_MASK);
		canvas.drawPath(mask, mPaint);

		// Green while the area can be cut out, red when it cannot.
		int clr = isNoCrop() ? CLR_BAD : CLR_OK;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mTouchRadius / 10);
		mPaint.setColor(clr);
		canvas.drawPath(mPath, mPaint);
		for (int i = 0; i < 4; i++) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(i == mDragIndex ? Color.WHITE : clr);
			canvas.drawCircle(viewX(mCorners[i]), viewY(mCorners[i]), mTouchRadius / 3, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null || mShown.isEmpty()) {
			return super.onTouchEvent(event);
		}
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The nearest corner within reach of the finger is picked up.
			mDragIndex = -1;
			float best = mTouchRadius * 1.5f;
			for (int i = 0; i < 4; i++) {
				float d = (float) Math.hypot(x - viewX(mCorners[i]), y - viewY(mCorners[i]));
				if (d < best) {
					best = d;
					mDragIndex = i;
				}
			}
			if (mDragIndex < 0) {
				return super.onTouchEvent(event);
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragIndex < 0) {
				return super.onTouchEvent(event);
			}
			// A corner stays on the picture.
			float fx = Math.max(0, Math.min(1, (x - mShown.left) / mShown.width()));
			float fy = Math.max(0, Math.min(1, (y - mShown.top) / mShown.height()));
			mCorners[mDragIndex] = new PointF(fx, fy);
			mManualAdjust = true;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragIndex < 0) {
				return super.onTouchEvent(event);
			}
			mDragIndex = -1;
			invalidate();
			return true;
		default:
			return mDragIndex >= 0 || super.onTouchEvent(event);
		}
	}
}
