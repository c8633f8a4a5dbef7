package com.yj.homework.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose height follows its width by a width/height ratio (16:9 until resetRatio).
 */
public class FrameLayoutRatioSize extends FrameLayout {

	private float mWidthByHeight = 16f / 9f;

	public FrameLayoutRatioSize(Context context) {
		super(context);
	}

	public FrameLayoutRatioSize(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FrameLayoutRatioSize(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(21)
	public FrameLayoutRatioSize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * A ratio of 0 or less, or not a number (a picture with no size), is ignored.
	 */
	public void resetRatio(float widthByHeight) {
		if (widthByHeight > 0 && !Float.isInfinite(widthByHeight) && widthByHeight != mWidthByHeight) {
			mWidthByHeight = widthByHeight;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
			// For example, 720 px wide at 16:9 gives 405 px.
			int height = (int) (width / mWidthByHeight + 0.5f);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
