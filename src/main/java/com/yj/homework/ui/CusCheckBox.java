package com.yj.homework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The check box of the wrong-reason dialog: a plain CheckBox, styled by its layout.
 */
public class CusCheckBox extends CheckBox {

	public CusCheckBox(Context context) {
		super(context);
	}

	public CusCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CusCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
