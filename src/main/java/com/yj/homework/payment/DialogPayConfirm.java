/*
 * Notice-styled dialog that shows one string resource as its message. The listener passed to the
 * constructor gets the button clicks through DialogUtil.initButtons.
 */
package com.yj.homework.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.DialogUtil;

public class DialogPayConfirm extends Dialog {
	
	TextView tv_content;
	public DialogInterface.OnClickListener mOnClick;

	public DialogPayConfirm(Context context, DialogInterface.OnClickListener onClick) {
		super(context, R.style.Theme_NoticeDialog);
		setContentView(R.layout.dialog_pay_confirm);
		
		mOnClick = onClick;
		
		DialogUtil.initButtons(this, true, mOnClick);
		DialogUtil.initHead(this, -1, R.string.notice);
		
		tv_content = (TextView) findViewById(R.id.tv_text);
	}
	
	/**
	 * Takes a string resource ID, not literal text.
	 */
	public void setContent(int text) {
		tv_content.setText(text);
	}
}
