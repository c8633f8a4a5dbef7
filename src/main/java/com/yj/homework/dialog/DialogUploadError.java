/*
 * Reuses DialogText for an upload failure message, relabelling OK as bt_goto_recapture_new and
 * Cancel as bt_goto_online_help. Cancel is shown only after showOnlineHelp has been called.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.yj.homework.R;

public class DialogUploadError extends DialogText{

    public DialogUploadError(Context context) {
        super(context);
        mTextBtOkID = R.string.bt_goto_recapture_new;
        mTextBtCancelID = R.string.bt_goto_online_help;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    boolean shouldShowCancel = false;
    public void showOnlineHelp(){
        shouldShowCancel = true;
    }

    @Override
    protected boolean shouldShowBtCancel() {
        return shouldShowCancel;
    }

    @Override
    protected boolean shouldShowBtOK() {
        return true;
    }
    @Override
    public void show(){
        super.show();
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed on both key down and key up, so it never closes the dialog by
                // itself. Only on key up is the dismiss listener told that OK was chosen, which
                // happens once per press.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(mYJDismissListener != null && event.getAction() == KeyEvent.ACTION_UP)
                        mYJDismissListener.onYJDialogDismiss(true);
                    return true;
                }else
                    return false;
            }
        });
    }
}
