/*
 * Builds a single-field text entry dialog on top of DialogBase and reports the typed text to a
 * YJDlgInputListener when the dialog is dismissed with OK. setDefaultValue stores the default
 * value and hint, and applies them at once if the EditText exists. Otherwise getContentView
 * applies the stored pair when it inflates the layout.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class DialogInput extends DialogBase {
    protected EditText et_content;
    YJDlgInputListener mYJDlgInputListener;

    String mDefaultValue;
    /**
     * Hint resource ID; getContentView treats 0 as no hint.
     */
    int mDefaultHint;
    /**
     * This can be called before or after the view is inflated. Before inflation the value and the
     * hint are kept and applied when the EditText is created.
     */
    public void setDefaultValue(String v, int hint) {
        mDefaultValue = v;
        mDefaultHint = hint;
        if(et_content != null){
            et_content.setHint(hint);
            et_content.setText(v);
        }
    }

    public interface YJDlgInputListener{
        boolean onYJDlgInput(String input);
    }
    public DialogInput(Context context) {
        super(context);
    }


    @Override
    protected View getContentView(){
        View res = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input,null);
        setYJDismissListener(new YJDlgDismissListener() {
            @Override
            public boolean onYJDialogDismiss(boolean clickOK) {
                // Only an OK dismissal delivers the text, which is read at dismiss time; a cancel
                // dismissal or a missing listener delivers nothing.
                if(clickOK && mYJDlgInputListener != null)
                    mYJDlgInputListener.onYJDlgInput(et_content.getText().toString());
                return true;
            }
        });
        et_content = ViewFinder.findViewById(res,R.id.et_content);
        if (mDefaultHint != 0) {
            et_content.setHint(mDefaultHint);
        }
        if (!TextUtils.isEmpty(mDefaultValue)) {
            try {
                et_content.setText(mDefaultValue);
                // Puts the cursor after the default text, for example at 5 for "hello", so typing
                // appends to it.
                et_content.setSelection(mDefaultValue.length());
            }catch (Exception e){}
        }
        return res;
    }

    public void setYJDlgInputListener(YJDlgInputListener lis){
        mYJDlgInputListener = lis;
    }

}
