/*
 * Shows a message dialog with both OK and Cancel buttons and no tips view. Its text comes from a
 * string resource set through setYJProgressMsgRes, either before or after the layout is inflated.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class DialogNoClass extends DialogBase {
    TextView tv_text;
    /**
     * -1 means no message and only positive IDs are applied, so otherwise tv_msg keeps the text
     * from the layout.
     */
    int mProgressMsgID = -1;

    @Override
    protected boolean shouldShowTipsView() {
        return false;
    }

    public DialogNoClass(Context context) {
        super(context);
    }

    @Override
    protected View getContentView(){
        View res = LayoutInflater.from(getContext()).inflate(R.layout.dialog_noclass,null);
        tv_text = ViewFinder.findViewById(res,R.id.tv_msg);
        if(mProgressMsgID > 0)
            tv_text.setText(mProgressMsgID);
        // Besides the buttons, tapping outside the dialog also closes it.
        setCanceledOnTouchOutside(true);
        return res;
    }

    @Override
    protected boolean shouldShowBtOK() {
        return true;
    }

    @Override
    protected boolean shouldShowBtCancel() {
        return true;
    }

    public void setYJProgressMsgRes(int resID){
        mProgressMsgID = resID;
        if(tv_text != null && mProgressMsgID > 0){
            tv_text.setText(mProgressMsgID);
        }
    }

}
