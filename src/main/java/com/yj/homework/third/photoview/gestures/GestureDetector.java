/*
 * Consumes MotionEvents, reports whether scaling or dragging is under way, and notifies the
 * OnGestureListener set on it.
 */
package com.yj.homework.third.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

    boolean onTouchEvent(MotionEvent ev);

}
