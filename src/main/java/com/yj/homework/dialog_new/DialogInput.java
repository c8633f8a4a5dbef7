/*
 * Dialog whose content is a text field. When OK is pressed, the field's current text is passed to
 * the OnInputListener, and either button then dismisses the dialog.
 */
package com.yj.homework.dialog_new;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.yj.homework.R;

public class DialogInput extends DialogBase
{
	private EditText et_content;

	private OnInputListener mListener;

	public interface OnInputListener
	{
		public void onInputOver(String input);
	}

	public void setOnInputListener(OnInputListener listener)
	{
		mListener = listener;
	}

	public DialogInput(Context context)
	{
		super(context);
	}

	@Override
	protected View getContentView()
	{
		View vRes = getLayoutInflater().inflate(R.layout.dialog_input_new, null);
		et_content = (EditText) vRes.findViewById(R.id.et_content);
		// This runs inside onCreate, so it replaces any dismiss listener set through
		// setBaseDialogDismissListener before the dialog was shown.
		setBaseDialogDismissListener( new BaseDialogDismissListener()
		{
			
			@Override
			public boolean onDialogDismiss(boolean isOkButton)
			{
				if( isOkButton && mListener != null )
				{
					mListener.onInputOver(et_content.getText().toString());
				}
				return true;
			}
		});
		
		return vRes;
	}

}
