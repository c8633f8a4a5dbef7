/*
 * Shows a styled dialog with a title, a content area and OK and Cancel buttons, which subclasses
 * fill in by overriding getContentView and the shouldShow hooks. onCreate inflates the shared
 * layout, looks up the widgets and then applies the stored title and button text ids. Setters
 * called before the dialog is created only record an id, while setters called later also update
 * the views. Both buttons go through callDismiss, where an optional listener learns which button
 * was pressed and can keep the dialog open by returning false.
 */
package com.yj.homework.dialog_new;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;

public class DialogBase extends Dialog implements android.view.View.OnClickListener
{
	private TextView tv_title;
	private LinearLayout ll_content;
	private Button bt_ok;
	private Button bt_cancel;
	
	/**
	 * Resource ids start at -1, meaning unset. onCreate shows the title or a button only for an id
	 * above zero, so if the setters are never called all three stay hidden.
	 */
	private int mTitleResId = -1;
	private int mButtonOkResId = -1;
	private int mButtonCancelResId = -1;

	public DialogBase(Context context)
	{
		super(context, R.style.DialogBase);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_base_new);
		// The widgets must be looked up first, because configBaseWidgets dereferences all four of
		// them.
		initBaseWidgets();
		configBaseWidgets();
	}

	private void initBaseWidgets()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);

		bt_ok.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
	}

	private void configBaseWidgets()
	{
		// Each of the three widgets is hidden when its shouldShow hook returns false or when no id
		// above zero was stored.
		if (!shouldShowTitle())
		{
			tv_title.setVisibility(View.GONE);
		}
		else if (mTitleResId > 0)
		{
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(mTitleResId);
		}else{
			tv_title.setVisibility(View.GONE);
		}
		
		if (!shouldShowButtonOk())
		{
			bt_ok.setVisibility(View.GONE);
		}
		else if (mButtonOkResId > 0)
		{
			bt_ok.setVisibility(View.VISIBLE);
			bt_ok.setText(mButtonOkResId);
		}
		else
		{
			bt_ok.setVisibility(View.GONE);
		}

		if (!shouldShowButtonCancel())
		{
			bt_cancel.setVisibility(View.GONE);
		}
		else if (mButtonCancelResId > 0)
		{
			bt_cancel.setVisibility(View.VISIBLE);
			bt_cancel.setText(mButtonCancelResId);
		}
		else
		{
			bt_cancel.setVisibility(View.GONE);
		}

		// getContentView is called here, once per onCreate, so subclasses inflate and wire their
		// content at this point. A null result leaves the content area empty.
		View content = getContentView();
		if (content != null)
		{
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			ll_content.addView(content, params);
		}
	}

	public void setTitleText(int titleResId)
	{
		mTitleResId = titleResId;
		// Before onCreate the views are null, so only the id is kept and configBaseWidgets applies
		// it later.
		if (tv_title != null)
		{
			if (mTitleResId >= 0 && shouldShowTitle())
			{
				tv_title.setVisibility(View.VISIBLE);
				tv_title.setText(mTitleResId);
			}
			else
			{
				tv_title.setVisibility(View.GONE);
			}
		}
	}

	public void setBtOkText(int btOkResId)
	{
		mButtonOkResId = btOkResId;
		if (bt_ok != null)
		{
			if (mButtonOkResId >= 0 && shouldShowButtonOk())
			{
				bt_ok.setVisibility(View.VISIBLE);
				bt_ok.setText(mButtonOkResId);
			}
			else
			{
				bt_ok.setVisibility(View.GONE);
			}
		}
	}

	public void setBtCancelText(int btCancelResId)
	{
		mButtonCancelResId = btCancelResId;
		if (bt_cancel != null)
		{
			if (mButtonCancelResId >= 0 && shouldShowButtonCancel())
			{
				bt_cancel.setVisibility(View.VISIBLE);
				bt_cancel.setText(mButtonCancelResId);
			}
			else
			{
				bt_cancel.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the two buttons register this listener, so no other id reaches this switch.
		switch (v.getId())
		{
		case R.id.bt_cancel:
		{ // cancel bt click ,it means nothing ocurs except dismiss
			callDismiss(false);
		}
			break;
		case R.id.bt_ok:
		{ // ok bt click ,it means tobe responsbile for something important
			callDismiss(true);
		}
			break;
		}
	}

	protected View getContentView()
	{
		return null;
	}

	protected boolean shouldShowTitle()
	{
		return true;
	}

	protected boolean shouldShowButtonCancel()
	{
		return true;
	}

	protected boolean shouldShowButtonOk()
	{
		return true;
	}

	public interface BaseDialogDismissListener
	{
		public boolean onDialogDismiss(boolean isOkButton);
	}

	private BaseDialogDismissListener mDismissListener;

	public void setBaseDialogDismissListener(BaseDialogDismissListener listener)
	{
		mDismissListener = listener;
	}

	/**
	 * With no listener the dialog always dismisses. With a listener, its return value decides, so
	 * returning false when OK is pressed leaves the dialog showing.
	 */
	protected void callDismiss(boolean isOKButton)
	{
		boolean shouldDismiss = true;
		if (mDismissListener != null)
		{
			shouldDismiss = mDismissListener.onDialogDismiss(isOKButton);
		}
		if (shouldDismiss)
		{
			dismiss();
		}
	}
}
