/*
 * Message dialog that shows one text resource above an OK button only. The cancel button is turned
 * off and touching outside does not close it.
 */
package com.yj.homework.dialog_new;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.R;

public class DialogMsg extends DialogBase
{
	private TextView tv_msg;
	
	private int mMsgResId = -1;

	public DialogMsg(Context context)
	{
		super(context);
	}

	@Override
	protected View getContentView()
	{
		View vRes = getLayoutInflater().inflate(R.layout.dialog_msg_new, null);
		tv_msg = (TextView) vRes.findViewById(R.id.tv_msg);
		if (mMsgResId > 0)
		{
			tv_msg.setText(mMsgResId);
		}
		setCanceledOnTouchOutside(false);
		return vRes;
	}

	@Override
	protected boolean shouldShowButtonCancel()
	{
		return false;
	}
	
	public void setMsgRes( int resId )
	{
		mMsgResId = resId;
		// Before onCreate the TextView is null, so the id is only stored, and getContentView
		// applies it if it is above zero.
		if(tv_msg != null)
		{
			tv_msg.setText(mMsgResId);
		}
	}
}
