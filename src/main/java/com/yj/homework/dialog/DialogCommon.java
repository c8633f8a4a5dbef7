/*
 * Wraps a confirm-style dialog whose layout, header and buttons are set up in the constructor
 * through DialogUtil, which also receives the click listener for the buttons.
 * setDialogCommonContent can change the message text at any time afterwards.
 */
package com.yj.homework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.DialogUtil;

public class DialogCommon extends Dialog {


    private final TextView tvDialogContent;

    public DialogCommon(Context context,DialogInterface.OnClickListener onClick) {
        super(context, R.style.DialogBase);
        setContentView(R.layout.dialog_logout_confirm);
        DialogUtil.initHead(this, -1, 0);
        DialogUtil.initButtons(this, true, onClick);
        tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);

    }

    public void setDialogCommonContent(String s){
        tvDialogContent.setText(s);
    }

}
