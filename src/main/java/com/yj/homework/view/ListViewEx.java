package com.yj.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A ListView that shrinks a head above it as its content scrolls: setFlexHeight takes the
 * LinearLayout holding the head and this list, and the head; scrolling down takes height from the
 * head, down to its minimum, and scrolling back to the top gives it back. The list, below the head
 * in main, gets the room the head gives up.
 */
public class ListViewEx extends ListView implements AbsListView.OnScrollListener {

	private LinearLayout mMain;
	private LinearLayout mHead;
	private int mMinHead;
	/** The head's height as laid out first; -1 until known. */
	private int mFullHead = -1;

	public ListViewEx(Context context) {
		super(context);
	}

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setFlexHeight(LinearLayout main, LinearLayout head, int minHeadPx) {
		mMain = main;
		mHead = head;
		mMinHead = minHeadPx;
		mFullHead = -1;
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mHead == null || getChildCount() == 0) {
			return;
		}
		if (mFullHead < 0) {
			if (mHead.getHeight() <= 0) {
				return;
			}
			mFullHead = mHead.getHeight();
		}
		// How far the content has moved up; any row past the first counts as fully scrolled.
		int scrolled = firstVisibleItem == 0 ? -getChildAt(0).getTop() : Integer.MAX_VALUE / 2;
		int height = Math.max(Math.min(mMinHead, mFullHead), mFullHead - Math.max(0, scrolled));
		ViewGroup.LayoutParams lp = mHead.getLayoutParams();
		if (lp != null && lp.height != height) {
			lp.height = height;
			mHead.setLayoutParams(lp);
			mMain.requestLayout();
		}
	}
}
