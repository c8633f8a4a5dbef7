/*
 * Wires a dialog whose layout holds R.id.iv_title, tv_title, bt_confirm and bt_cancel: sets
 * optional header icon and text, routes both buttons to one DialogInterface listener, and maps the
 * back key onto the cancel button.
 */
package com.yj.homework.uti;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.homework.R;

public class DialogUtil {

	public static void initHead(Dialog frame, int head_icon, int head_text) {
		ImageView iv_title = (ImageView) ViewFinder.findViewById(frame.getWindow().getDecorView(), R.id.iv_title);
		TextView tv_title = (TextView) ViewFinder.findViewById(frame.getWindow().getDecorView(), R.id.tv_title);
		// Resource ids of zero or less leave the layout's own icon and text in place.
		if (head_icon > 0) {
			iv_title.setImageResource(head_icon);
		}
		if (head_text > 0) {
			tv_title.setText(head_text);
		}
	}

	public static void initButtons(final Dialog frame, boolean hasCancel, DialogInterface.OnClickListener onClick) {
		// -1 keeps the button labels from the layout.
		initButtons(frame, hasCancel, -1, -1, onClick);
	}

	public static void initButtons(final Dialog frame, boolean hasCancel, int confirm_text, int cancel_text, final DialogInterface.OnClickListener onClick) {
		Button bt_confirm = (Button) ViewFinder.findViewById(frame.getWindow().getDecorView(), R.id.bt_confirm);
		final Button bt_cancel = (Button) ViewFinder.findViewById(frame.getWindow().getDecorView(), R.id.bt_cancel);

		View.OnClickListener onBtClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked button's view id is passed as the which argument, so the listener
				// tells confirm from cancel by comparing it with R.id.bt_confirm or
				// R.id.bt_cancel.
				onClick.onClick(frame, v.getId());
			}
		};

		bt_confirm.setOnClickListener(onBtClick);
		if (!hasCancel) {
			((ViewGroup) bt_cancel.getParent()).setVisibility(View.GONE);
		} else {
			bt_cancel.setOnClickListener(onBtClick);
		}

		if (confirm_text > 0) {
			bt_confirm.setText(confirm_text);
		}
		if (cancel_text > 0) {
			bt_cancel.setText(cancel_text);
		}

		frame.setCanceledOnTouchOutside(false);
		frame.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// callOnClick returns true only when cancel has a listener, so with the cancel
					// row hidden the back key is not consumed and falls through to the dialog's
					// default handling.
					return bt_cancel.callOnClick();
				} else {
					return false;
				}
			}
		});
	}
}
