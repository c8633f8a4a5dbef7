/*
 * Shows a spinner in a dialog with the DialogBase style. setYJProgressMsgRes swaps in a spinner
 * with a line of white text below it.
 */
package com.yj.homework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yj.homework.R;

/**
 * A modal spinner shown while a request runs.
 */
public class DialogProgress extends Dialog {

    public DialogProgress(Context context) {
        super(context, R.style.DialogBase);
        setContentView(new ProgressBar(context));
        // Touches outside do not close it, but the back key still can, since a Dialog stays
        // cancelable by default.
        setCanceledOnTouchOutside(false);
    }

    /** Shows a line of text under the spinner. */
    public void setYJProgressMsgRes(int resId) {
        // Each call builds a new box and replaces the whole content, so repeated calls change the
        // text rather than stacking lines.
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        box.addView(new ProgressBar(getContext()));
        TextView msg = new TextView(getContext());
        msg.setText(resId);
        msg.setTextColor(Color.WHITE);
        box.addView(msg);
        setContentView(box);
    }
}
