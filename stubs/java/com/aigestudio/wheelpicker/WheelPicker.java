// Stand-in for the WheelPicker widget (com.aigestudio.wheelpicker): a plain wheel of text items;
// the user drags one into the middle and the listener hears of it when the wheel settles.
package com.aigestudio.wheelpicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the items as a flat, non-cyclic column five rows tall in a fixed 18sp text, and the
 * constructor passes the layout attributes only to View, so the text size, visible item count and
 * colours set in XML, which the WheelPicker library reads, have no effect in this stub.
 */
public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private static final int VISIBLE_ITEMS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTextSize;
    private final int mItemHeight;
    private List<?> mData = new ArrayList<Object>();
    private OnItemSelectedListener mListener;
    private int mSelected;
    private float mOffset; // scroll distance: item i is in the middle when mOffset == i * mItemHeight
    private float mLastY;
    private boolean mDragged;
    private ValueAnimator mSettle;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mItemHeight = (int) (mTextSize * 2.2f);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List data) {
        mData = data != null ? data : new ArrayList<Object>();
        setSelectedItemPosition(mSelected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    /** Moves the wheel to position without telling the listener. */
    public void setSelectedItemPosition(int position) {
        stopSettle();
        mSelected = clamp(position);
        mOffset = mSelected * mItemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelected;
    }

    /** The item nearest the middle now, also while the wheel moves. */
    public int getCurrentItemPosition() {
        return clamp(Math.round(mOffset / mItemHeight));
    }

    private int clamp(int position) {
        return Math.max(0, Math.min(position, mData.size() - 1));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int width = resolveSize((int) (mTextSize * 6) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int current = getCurrentItemPosition();
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(2);
        canvas.drawLine(0, cy - mItemHeight / 2f, getWidth(), cy - mItemHeight / 2f, mPaint);
        canvas.drawLine(0, cy + mItemHeight / 2f, getWidth(), cy + mItemHeight / 2f, mPaint);
        for (int i = 0; i < mData.size(); i++) {
            float y = cy + i * mItemHeight - mOffset;
            if (y < -mItemHeight || y > getHeight() + mItemHeight) {
                continue;
            }
            boolean middle = i == current;
            mPaint.setColor(middle ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0x99, 0x99, 0x99));
            mPaint.setTextSize(middle ? mTextSize * 1.1f : mTextSize);
            canvas.drawText(String.valueOf(mData.get(i)), cx, y - (mPaint.ascent() + mPaint.descent()) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettle();
                mLastY = event.getY();
                mDragged = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mLastY;
                mLastY = event.getY();
                if (dy != 0) {
                    mDragged = true;
                }
                mOffset = Math.max(0, Math.min(mOffset - dy, Math.max(0, mData.size() - 1) * mItemHeight));
                invalidate();
                return true;
            // Lifting the finger only eases the wheel to the nearest item, with no momentum; the
            // WheelPicker library instead flings the wheel on at the finger's speed.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragged) {
                    settle();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void settle() {
        final int target = getCurrentItemPosition();
        final ValueAnimator anim = ValueAnimator.ofFloat(mOffset, target * mItemHeight);
        anim.setDuration(150);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mSettle != anim) {
                    return; // stopped by a new touch or a set position
                }
                mSettle = null;
                mSelected = target;
                mOffset = target * mItemHeight;
                invalidate();
                if (mListener != null && target < mData.size()) {
                    mListener.onItemSelected(WheelPicker.this, mData.get(target), target);
                }
            }
        });
        mSettle = anim;
        anim.start();
    }

    private void stopSettle() {
        ValueAnimator anim = mSettle;
        mSettle = null;
        if (anim != null) {
            anim.cancel();
        }
    }
}
