/*
 * Shows a dialog with no icon and no buttons, holding two messages with colored highlights and a
 * tappable row. Tapping the row goes through callDismiss(true), so a dismiss listener set on the
 * dialog treats it as an OK click and can stop the dialog from closing. DialogBase.onCreate calls
 * getContentView, which inflates the layout and fills both messages.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class DialogAudioSms extends DialogBase {

	private TextView tv_msg1;
	private TextView tv_msg2;
	private LinearLayout ll_get_audio;
	
	public DialogAudioSms(Context context) {
		super(context);
	}
	
	@Override
	protected View getContentView() {
		View res = LayoutInflater.from(getContext()).inflate(R.layout.dialog_audiosms, null);
		tv_msg1 = (TextView) ViewFinder.findViewById(res, R.id.tv_msg1);
		tv_msg2 = (TextView) ViewFinder.findViewById(res, R.id.tv_msg2);
		ll_get_audio = (LinearLayout) ViewFinder.findViewById(res, R.id.ll_get_audio);
		ll_get_audio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callDismiss(true);
			}
		});
		
		// 文字颜色
		SpannableString spanString = new SpannableString(getContext().getString(R.string.send_audio_desc1));
        ForegroundColorSpan span = new ForegroundColorSpan(getContext().getResources().getColor(R.color.lite_blue));
        // Colors characters 5 to 7 of the first message, because the end index 8 is exclusive. The
        // flag 34 is Spanned.SPAN_INCLUSIVE_INCLUSIVE. The string resource must be at least 8
        // characters long, or setSpan throws.
        spanString.setSpan(span, 5, 8, 34);
        tv_msg1.setText(spanString);
        
		// 文字颜色
		SpannableString spanString2 = new SpannableString(getContext().getString(R.string.send_audio_desc2));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getContext().getResources().getColor(R.color.common_orange_color));
        // Works the same way for the second message, coloring characters 4 to 15, so that string
        // needs at least 16 characters.
        spanString2.setSpan(span2, 4, 16, 34);
        
        tv_msg2.setText(spanString2);
		return res;
	}
	
	@Override
	protected boolean shouldShowTipsView() {
		return false;
	}
	
	@Override
	protected boolean shouldShowBtOK() {
		return false;
	}
	
	@Override
	protected boolean shouldShowBtCancel() {
		return false;
	}
}
