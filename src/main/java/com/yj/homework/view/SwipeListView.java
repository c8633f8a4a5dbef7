package com.yj.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A ListView whose rows slide left to show a pane on their right (e.g. a delete button). A row is
 * a ViewGroup whose first child fills the row and whose second child is the pane, laid out past
 * the row's right edge; sliding scrolls the row by up to the pane's width. One row is open at a
 * time.
 */
public class SwipeListView extends ListView {

	private final int mTouchSlop;
	private float mDownX, mDownY;
	/** The row under the finger while a gesture runs. */
	private View mTouchRow;
	/** The row left open, or null. */
	private View mOpenRow;
	private int mStartScroll;
	private boolean mSwiping;
	/** The gesture only closes the open row. */
	private boolean mClosing;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private static int rightWidth(View row) {
		if (row instanceof ViewGroup && ((ViewGroup) row).getChildCount() > 1) {
			return ((ViewGroup) row).getChildAt(1).getWidth();
		}
		return 0;
	}

	/** Slides the row back so its right pane is hidden. */
	public void hiddenRight(View row) {
		if (row != null) {
			row.scrollTo(0, 0);
		}
		if (row == mOpenRow || row == null) {
			mOpenRow = null;
		}
	}

	private void showRight(View row) {
		row.scrollTo(rightWidth(row), 0);
		mOpenRow = row;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiping = false;
			mClosing = false;
			int pos = pointToPosition((int) mDownX, (int) mDownY);
			mTouchRow = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
			// A touch outside the open row only closes it.
			if (mOpenRow != null && mOpenRow != mTouchRow) {
				hiddenRight(mOpenRow);
				mClosing = true;
				return true;
			}
			mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
			break;
		case MotionEvent.ACTION_MOVE:
			if (isHorizontalDrag(ev)) {
				mSwiping = true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean isHorizontalDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		return mTouchRow != null && rightWidth(mTouchRow) > 0 && Math.abs(dx) > mTouchSlop
				&& Math.abs(dx) > Math.abs(dy);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (mClosing) {
			// The rest of a gesture that closed the open row neither clicks nor scrolls.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mClosing = false;
			}
			return true;
		}
		if (!mSwiping && action == MotionEvent.ACTION_MOVE && isHorizontalDrag(ev)) {
			mSwiping = true;
			// The list stops treating this gesture as a click or a scroll.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!mSwiping) {
			return super.onTouchEvent(ev);
		}
		int max = rightWidth(mTouchRow);
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			int scroll = (int) (mStartScroll - (ev.getX() - mDownX));
			mTouchRow.scrollTo(Math.max(0, Math.min(max, scroll)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Past half the pane the row snaps open, otherwise it closes.
			if (mTouchRow.getScrollX() > max / 2) {
				showRight(mTouchRow);
			} else {
				hiddenRight(mTouchRow);
			}
			mSwiping = false;
			break;
		default:
			break;
		}
		return true;
	}
}
