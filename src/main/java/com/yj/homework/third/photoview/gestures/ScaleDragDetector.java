/*
 * Each event goes first to the platform ScaleGestureDetector, then the centroid of the remaining
 * pointers is tracked for drags. A VelocityTracker lives from ACTION_DOWN until up or cancel, when
 * it is recycled. A drag starts only after the centroid has moved the touch slop from where it was
 * last reset, and stays on until the gesture ends.
 */
package com.yj.homework.third.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Reports pinches as scales around their focus, moves of the fingers' centre past the touch slop
 * as drags, and a drag that ends fast enough as a fling with the finger velocity in px/s.
 */
public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector mScaleDetector;
    private final float mTouchSlop;
    private final float mMinFlingVelocity;
    private OnGestureListener mListener;
    private VelocityTracker mVelocityTracker;
    private boolean mDragging;
    private float mLastX;
    private float mLastY;

    public ScaleDragDetector(Context context) {
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // NaN or infinite factors are dropped so they never reach the listener's matrix.
                if (mListener == null || Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        return mScaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return mDragging;
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mScaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        // centre of the fingers that stay down
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0, sumY = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                count++;
            }
        }
        // With no pointers counted, the last centre is kept rather than dividing by zero.
        float x = count > 0 ? sumX / count : mLastX;
        float y = count > 0 ? sumY / count : mLastY;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(ev);
                mDragging = false;
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // Resetting the last centre when a finger lands or lifts stops the centroid's jump
                // from being reported as a drag; a second finger 200px to the right would
                // otherwise shift it by 100.
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX, dy = y - mLastY;
                if (!mDragging) {
                    // The slop is measured from the last reset point, and the first reported delta
                    // includes the whole distance moved so far.
                    mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                }
                if (mDragging) {
                    if (mListener != null) {
                        mListener.onDrag(dx, dy);
                    }
                    // The reference point and the tracker advance only while dragging, so the slop
                    // test always measures from where the touch began.
                    mLastX = x;
                    mLastY = y;
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging && mVelocityTracker != null && mListener != null) {
                    mVelocityTracker.addMovement(ev);
                    // 1000 gives the velocity in pixels per second.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
                    // A fling needs only one axis to reach the platform's minimum fling velocity.
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinFlingVelocity) {
                        mListener.onFling(x, y, vx, vy);
                    }
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                // ACTION_UP falls through to here, so up and cancel both end the drag and free the
                // tracker.
                mDragging = false;
                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                break;
        }
        return true;
    }
}
