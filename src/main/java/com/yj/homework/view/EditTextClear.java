/*
 * A TextWatcher and focus changes both call updateClear, which shows the icon in the right
 * drawable slot only while the field is focused and holds text. onTouchEvent clears the text when
 * a release lands on that icon.
 */
package com.yj.homework.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; tapping
 * the button empties the text.
 */
public class EditTextClear extends EditText {

	private Drawable mClear;

	public EditTextClear(Context context) {
		super(context);
		init();
	}

	public EditTextClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextClear(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		// The layout's right drawable serves as the button when it sets one.
		mClear = getCompoundDrawables()[2];
		if (mClear == null) {
			mClear = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// Bounds are set by hand because setCompoundDrawables draws at the drawable's own bounds;
		// 30 px text gives a 36 px icon.
		int size = (int) (getTextSize() * 1.2f);
		mClear.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClear();
			}
		});
		// Applies the rule once at once, so a right drawable from the layout stays hidden until
		// focus and text arrive.
		updateClear();
	}

	private void updateClear() {
		Drawable[] d = getCompoundDrawables();
		boolean show = isFocused() && length() > 0;
		setCompoundDrawables(d[0], d[1], show ? mClear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// mClear is null until init has run.
		if (mClear != null) {
			updateClear();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a release in a strip the icon's width, left of the right padding, counts, and only
		// while the icon shows; returning true keeps the EditText from handling that release.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - mClear.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
