/*
 * List row that shows a text label beside a radio button and exposes the radio button's state
 * through Checkable. Calls to setChecked, isChecked or toggle on the row drive the button. The
 * constructor inflates the row layout into this frame, so both child views exist before any setter
 * runs.
 */
package com.yj.homework.dialog_new;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.yj.homework.R;

public class SingleChoiceView extends FrameLayout implements Checkable
{
	private TextView tv_content;
	private RadioButton rb_check;

	public SingleChoiceView(Context context)
	{
		this(context, null);
	}

	public SingleChoiceView( Context context, AttributeSet attrs )
	{
		super(context, attrs);
		View.inflate(context, R.layout.single_choice_view_new, this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		rb_check = (RadioButton) findViewById(R.id.rb_check);
	}

	public void setText( String text )
	{
		tv_content.setText(text);
	}

	@Override
	public void setChecked( boolean checked )
	{
		rb_check.setChecked(checked);
	}

	@Override
	public boolean isChecked()
	{
		return rb_check.isChecked();
	}

	@Override
	public void toggle()
	{
		rb_check.toggle();
	}

}
