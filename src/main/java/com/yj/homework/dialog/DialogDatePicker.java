/*
 * Shows a date picker inside the DialogBase frame and reports the chosen date through
 * YJDlgDateListener, but only when OK is pressed. Its dismiss listener is installed in
 * getContentView, which runs in onCreate, so it replaces any dismiss listener set before the
 * dialog is first shown.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class DialogDatePicker extends DialogBase{

	
	DatePicker dp_picker;
	
	YJDlgDateListener mYJDlgDateListener;
	public interface YJDlgDateListener{
		boolean onYJDlgDateSet(int year, int monthOfYear, int dayOfMonth);
	}
	
	public DialogDatePicker(Context context) {
		super(context);
	}
	
	@Override
	protected View getContentView() {
		View res = LayoutInflater.from(getContext()).inflate(R.layout.dialog_date_picker, null);
		dp_picker = (DatePicker) ViewFinder.findViewById(res, R.id.dp_picker);
		dp_picker.setMinDate(0);
		setYJDismissListener(new YJDlgDismissListener() {
			@Override
			public boolean onYJDialogDismiss(boolean clickOK) {
				if(clickOK && mYJDlgDateListener != null){
					// getMonth is zero-based, so March arrives as 2. The date listener's return
					// value is ignored, and the dialog always closes.
					mYJDlgDateListener.onYJDlgDateSet(dp_picker.getYear(), dp_picker.getMonth(), dp_picker.getDayOfMonth());
				}
				return true;
			}
		});
		return res;
	}
	
	public void setYJDlgDateListener(YJDlgDateListener listener){
		mYJDlgDateListener = listener;
	}


}
