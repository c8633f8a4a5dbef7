/*
 * The view's touches go to a platform tap detector and to ScaleDragDetector. Taps, double taps,
 * drags, pinches and flings then change the user matrix. applyMatrix combines the fit and the user
 * matrix, corrects the result so the picture stays in bounds, sets it on the view and notifies the
 * listener. update refits from scratch whenever the picture, the view size or the scale type
 * changes. A fling is animated by an OverScroller that reposts a step on each animation frame.
 */
package com.yj.homework.third.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.yj.homework.third.photoview.gestures.GestureDetector;
import com.yj.homework.third.photoview.gestures.OnGestureListener;
import com.yj.homework.third.photoview.gestures.ScaleDragDetector;

/**
 * Gives an ImageView in MATRIX scale type pinch and double tap zoom, drag and fling. The picture
 * is first fitted by the scale type (base matrix); the user's zoom and pan are kept on top of it
 * and held inside the view: a picture smaller than the view stays centred.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    /** Taps, in fractions (0..1) of the shown picture, or outside it. */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);

        /** Some listeners only want taps on the picture, so this one may be left out. */
        default void onOutsidePhotoTap() {
        }
    }

    /** Gets where the picture is shown, in view coordinates, after every change. */
    public interface OnMatrixChangedListener {
        void onMatrixChanged(RectF rect);
    }

    /**
     * These scales are read from the user matrix alone, so they are relative to the fitted size: 1
     * is the fit, pinches are clamped to 1..3, and a double tap toggles between 2 and 1.
     */
    private static final float MIN_SCALE = 1f;
    private static final float MID_SCALE = 2f;
    private static final float MAX_SCALE = 3f;

    private final ImageView mImageView;
    /**
     * Base holds the fit chosen by the scale type, supp holds the user's zoom and pan, and draw is
     * base followed by supp, the one the view actually draws.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private final OverScroller mScroller;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnPhotoTapListener mPhotoTapListener;
    private OnMatrixChangedListener mMatrixChangeListener;
    /**
     * Set by applyMatrix with a 1px tolerance; onDrag reads them to decide when to give the
     * gesture back to the parent.
     */
    private boolean mAtLeftEdge;
    private boolean mAtRightEdge;
    /**
     * The scroller position at the last fling step, so that each frame translates only by the
     * change since then.
     */
    private int mFlingX;
    private int mFlingY;

    PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Setting this listener replaces any touch listener already on the view.
        mImageView.setOnTouchListener(this);
        mScroller = new OverScroller(imageView.getContext());
        mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        onTap(e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        // At scale 1.5 the factor is 2/1.5 ≈ 1.33, which reaches 2; at 2 or above
                        // it is 1/scale, which returns to the fit. Either way it scales around the
                        // tapped point.
                        float factor = (scale < MID_SCALE ? MID_SCALE : MIN_SCALE) / scale;
                        mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                        applyMatrix();
                        return true;
                    }
                });
    }

    void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        mMatrixChangeListener = listener;
    }

    void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is ignored because the view itself must stay in MATRIX; an unchanged type skips
        // update so the user's zoom is not dropped.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    /** Where the picture is shown, in view coordinates; null without a picture. */
    RectF getDisplayRect() {
        return getDisplayRect(mDrawMatrix);
    }

    /** Fits a new picture or view size again and drops the user's zoom and pan. */
    void update() {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        Drawable d = mImageView.getDrawable();
        float vw = mImageView.getWidth(), vh = mImageView.getHeight();
        // Without a drawable, before layout (zero size) or with no intrinsic size, the base stays
        // identity, which also avoids dividing by a zero size below.
        if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            float dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
            RectF src = new RectF(0, 0, dw, dh), dst = new RectF(0, 0, vw, vh);
            switch (mScaleType) {
                case CENTER:
                    mBaseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                    break;
                case CENTER_CROP:
                case CENTER_INSIDE:
                    // CENTER_CROP takes the larger ratio so the picture covers the view;
                    // CENTER_INSIDE takes the smaller, capped at 1 so the picture is never
                    // enlarged. For a 1000x500 picture in a 500x500 view the ratios are 0.5 and 1:
                    // crop gives s=1 translated by (-250, 0), while inside gives s=0.5, a 500x250
                    // picture at (0, 125).
                    float s = mScaleType == ImageView.ScaleType.CENTER_CROP
                            ? Math.max(vw / dw, vh / dh) : Math.min(1f, Math.min(vw / dw, vh / dh));
                    mBaseMatrix.postScale(s, s);
                    mBaseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                    break;
                case FIT_START:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    // FIT_CENTER lands here; MATRIX never reaches this point, because setScaleType
                    // does not store it.
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        applyMatrix();
    }

    /**
     * Only the X scale is read; this holds because every scaling here is uniform and nothing
     * rotates.
     */
    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        if (d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            // ImageView stretches such a drawable over the whole view and ignores the matrix
            return new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight());
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** Keeps the picture over the view: centred where smaller, edges at the view's where larger. */
    private void applyMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        RectF rect = getDisplayRect(mDrawMatrix);
        if (rect != null) {
            float vw = mImageView.getWidth(), vh = mImageView.getHeight();
            float dx = 0, dy = 0;
            // With a view 1000 wide, a 600-wide picture at left 100 gets dx = 200 - 100 = 100 and
            // is centred at left 200. A wider picture whose left edge is at 50 is pulled back to
            // 0, and one whose right edge is inside the view is pushed to the view's right.
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            // The 1px slack absorbs float rounding, so a picture sitting exactly at an edge counts
            // as being there.
            mAtLeftEdge = rect.left + dx >= -1f;
            mAtRightEdge = rect.right + dx <= vw + 1f;
            // The correction also goes into supp, so it persists and the next gesture starts from
            // the corrected position.
            mSuppMatrix.postTranslate(dx, dy);
            mDrawMatrix.postTranslate(dx, dy);
        }
        mImageView.setImageMatrix(mDrawMatrix);
        // Without a picture the listener is not called.
        if (mMatrixChangeListener != null && rect != null) {
            mMatrixChangeListener.onMatrixChanged(getDisplayRect(mDrawMatrix));
        }
    }

    private void onTap(float x, float y) {
        if (mPhotoTapListener == null) {
            return;
        }
        RectF rect = getDisplayRect();
        if (rect != null && rect.contains(x, y)) {
            // Example: with the picture at left 100 and 400 wide, a tap at x 300 reports 0.5.
            mPhotoTapListener.onPhotoTap(mImageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else {
            mPhotoTapListener.onOutsidePhotoTap();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = mImageView.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops a running fling at once.
            mScroller.forceFinished(true);
            // the parent (e.g. a pager) gets the gesture back once a drag reaches an edge
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Both detectors see every event: the tap detector handles single and double taps, and
        // ScaleDragDetector handles drags, pinches and flings.
        mTapDetector.onTouchEvent(ev);
        mScaleDragDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // The raw drag goes into supp first; applyMatrix then takes back any part that would
        // expose the view past the picture's edges and refreshes the edge flags.
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
        ViewParent parent = mImageView.getParent();
        // Only outside a pinch, and when a move of at least 1px pushes against an edge (rightward
        // at the left edge, leftward at the right edge), does the parent, such as a pager, get to
        // intercept again.
        if (parent != null && !mScaleDragDetector.isScaling()
                && ((mAtLeftEdge && dx >= 1f) || (mAtRightEdge && dx <= -1f))) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int vw = mImageView.getWidth(), vh = mImageView.getHeight();
        // scroll position = how far the picture's left/top edge is left/above the view's
        mFlingX = Math.round(-rect.left);
        mFlingY = Math.round(-rect.top);
        // The upper bound is the overflow width, raised to the start if needed so the range always
        // contains it. Example: left at -200, 1500 wide, in a 1000 view: start 200, range 0..500.
        int maxX = Math.max(mFlingX, Math.round(rect.width() - vw));
        int maxY = Math.max(mFlingY, Math.round(rect.height() - vh));
        // Velocities are negated, because the scroll position grows as the picture moves left,
        // against the finger.
        mScroller.fling(mFlingX, mFlingY, Math.round(-velocityX), Math.round(-velocityY),
                Math.min(0, mFlingX), maxX, Math.min(0, mFlingY), maxY);
        mImageView.postOnAnimation(mFlingStep);
    }

    private final Runnable mFlingStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX(), y = mScroller.getCurrY();
                // A scroll increase moves the picture left, so it is translated by old minus new;
                // going from 200 to 230 translates by -30.
                mSuppMatrix.postTranslate(mFlingX - x, mFlingY - y);
                applyMatrix();
                mFlingX = x;
                mFlingY = y;
                // Reposted each frame until the scroller finishes or a new touch force-finishes
                // it.
                mImageView.postOnAnimation(this);
            }
        }
    };

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Example: at 2.8 with a factor of 1.2, the target 3.36 is clamped to 3, so the applied
        // factor is 3/2.8 ≈ 1.07.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
        float factor = target / scale;
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }
}
