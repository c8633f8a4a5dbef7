/*
 * Shows a plain text message with no buttons and no tips view. Text set before inflation is kept
 * in mStrPending and applied by getContentView, while text set afterwards goes straight to the
 * TextView.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class DialogText extends DialogBase {
    TextView tv_text;
    String mStrPending;

    @Override
    protected boolean shouldShowTipsView() {
        return false;
    }

    public DialogText(Context context) {
        super(context);
    }

    @Override
    protected View getContentView(){
        View res = LayoutInflater.from(getContext()).inflate(R.layout.dialog_text,null);
        tv_text = ViewFinder.findViewById(res,R.id.tv_text);
        tv_text.setText(mStrPending);
        setCanceledOnTouchOutside(true);
        return res;
    }

    @Override
    protected boolean shouldShowBtOK() {
        return false;
    }

    @Override
    protected boolean shouldShowBtCancel() {
        return false;
    }

    /**
     * After inflation this sets the TextView without updating mStrPending; before inflation the
     * resource is resolved to a string and kept. Non-positive IDs are ignored in both cases.
     */
    public void setYJProgressMsgRes(int resID){
        if(tv_text != null){
            if(resID > 0){
                tv_text.setText(resID);
            }
        }else if(resID > 0){
            mStrPending = getContext().getString(resID);
        }
    }

    public void setYJProgressMsgRes(String resStr){
        mStrPending = resStr;
        if(tv_text != null){
            tv_text.setText(resStr);
        }
    }

}
