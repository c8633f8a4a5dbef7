package com.yj.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView as tall as all its rows, for use inside a ScrollView, which would otherwise give it
 * the height of one row.
 */
public class ReMeasureGridView extends GridView {

	public ReMeasureGridView(Context context) {
		super(context);
	}

	public ReMeasureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReMeasureGridView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size an AT_MOST spec can carry lets the grid measure every row.
		int expand = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expand);
	}
}
