/*
 * A radio-button tab that, after its normal drawing, paints a small notification dot near its top
 * while the notification count is positive. The dot's radius and colors come from resources read
 * once in doInit, shared by all constructors.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.yj.homework.R;

public class TabBarItemView extends RadioButton {

	Paint mPt;
	float mRadius;
	int mColorCircle;
	int mColorText;
	int mNotiCount = 0;

	public TabBarItemView(Context context) {
		super(context);
		doInit(context, null);
	}

	public TabBarItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		doInit(context, attrs);
	}

	public TabBarItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		doInit(context, attrs);
	}

	public void setNotiCount(int notiCount) {
		this.mNotiCount = notiCount;
		// Counts above 99 are capped at 99; zero or negative counts keep the dot hidden because
		// onDraw draws only for counts above zero.
		if (mNotiCount > 99) {
			mNotiCount = 99;
		}
		invalidate();
	}

	private void doInit(Context context, AttributeSet attrs) {
		mPt = new Paint();
		Resources resources = getResources();
		mRadius = resources.getDimension(R.dimen.tab_bar_item_noti_radius);
		mColorCircle = resources.getColor(R.color.tab_bar_circle);
		mColorText = resources.getColor(R.color.tab_bar_text);
		mPt.setStrokeWidth(mRadius);
		mPt.setTextSize(resources.getDimension(R.dimen.tab_bar_item_text_size));
		mPt.setAntiAlias(true);
		mPt.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int w = getWidth();
		int h = getHeight();
		if (h < 0 || w < 0) {
			return;
		}

		if (mNotiCount > 0) {
			mPt.setColor(mColorCircle);
			mPt.setAntiAlias(true);
			// The dot's center sits 2.5 radii right of the horizontal middle and 2 radii down;
			// with a 4 px radius that is (w/2 + 10, 8).
			canvas.drawCircle(w / 2 + mRadius * 2.5f, mRadius * 2.0f, mRadius,
					mPt);
			mPt.setColor(mColorText);
		}

	}
}
