/*
 * Lays out children with one "full" child filling the padded area and every other child stacked in
 * the bottom-right third. setFullScreen chooses the full child by moving it to index 0 and
 * re-adding the rest in their old order. When none was chosen, onLayout falls back to the first
 * child, so both methods agree through child order.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class LiveGroup extends ViewGroup {

	private View mFull;

	public LiveGroup(Context context) {
		super(context);
	}

	public LiveGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LiveGroup(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setFullScreen(View view) {
		mFull = view;
		List<View> tmp = new ArrayList<View>();
		tmp.add(mFull);
		for (int i = 0; i < getChildCount(); i++) {
			if (mFull != getChildAt(i)) {
				tmp.add(getChildAt(i));
			}
		}

		// Children are removed and re-added so the chosen view lands at index 0, which
		// isFullScreen and the onLayout fallback also treat as full; a view that was not yet a
		// child gets added as well.
		removeAllViews();

		for (int i = 0; i < tmp.size(); i++) {
			addView(tmp.get(i));
		}

		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int pl = getPaddingLeft();
		int pt = getPaddingTop();
		int pr = getPaddingRight();
		int pb = getPaddingBottom();

		if (mFull == null && getChildCount() > 0) {
			mFull = getChildAt(0);
		}

		for (int i = 0; i < getChildCount(); i++) {
			View cView = getChildAt(i);
			if (mFull != cView) {
				// Every small child gets the same rectangle starting at two thirds of the width
				// and height; e.g. 900x600 with no padding gives (600,400)-(900,600), so several
				// small children overlap.
				cView.layout(getWidth() * 2 / 3 + pl, getHeight() * 2 / 3 + pt,
						getWidth() - pr, getHeight() - pb);
			} else {
				mFull.layout(pl, pt, getWidth() - pr, getHeight()
						- pb);
			}
		}

	}

	public boolean isFullScreen(View view) {
		if (view != null) {
			return mFull == view
					|| (getChildCount() > 0 && getChildAt(0) == view);
		} else {
			return false;
		}
	}
}
