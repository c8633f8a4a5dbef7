/*
 * Offers four radio choices for a reason and reports the chosen reason string, not the button ID,
 * to a YJDlgRadioGroupCheckListener when the dialog is dismissed with OK. The current string is
 * held in value. It starts as reason_mahu, and the check-change listener replaces it whenever
 * another button is checked.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class DialogRadioGroup extends DialogBase{
    private RadioGroup rg_reason;
    private RadioButton rb_1;
    private RadioButton rb_2;
    private RadioButton rb_3;
    private RadioButton rb_4;
    /**
     * Starts as the rb_1 string, so OK without any check change still reports a reason;
     * getContext() works here because field initialisers run after the superclass constructor has
     * stored the context.
     */
    public String value=getContext().getString(R.string.reason_mahu);
    public YJDlgRadioGroupCheckListener mYJDlgRadioGroupCheckListener;

    public interface  YJDlgRadioGroupCheckListener{
        boolean onYJDlgCheck(String input);
    }
    public void setYJDlgRadioGroupCheckListener(YJDlgRadioGroupCheckListener lis){
        mYJDlgRadioGroupCheckListener = lis;
    }

    public DialogRadioGroup(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        View vRes=LayoutInflater.from(getContext()).inflate(R.layout.dialog_radiogroup,null);
        rg_reason=(RadioGroup)ViewFinder.findViewById(vRes,R.id.rg_reason);
        rb_1=(RadioButton)ViewFinder.findViewById(vRes,R.id.rb_1);
        rb_2=(RadioButton)ViewFinder.findViewById(vRes,R.id.rb_2);
        rb_3=(RadioButton)ViewFinder.findViewById(vRes,R.id.rb_3);
        rb_4=(RadioButton)ViewFinder.findViewById(vRes,R.id.rb_4);
        rg_reason.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unlisted IDs, such as -1 when the group is cleared, leave value as it was.
                switch (checkedId){
                    case R.id.rb_1:
                        value=getContext().getString(R.string.reason_mahu);
                        break;
                    case R.id.rb_2:
                        value=getContext().getString(R.string.reason_buqing);
                        break;
                    case R.id.rb_3:
                        value=getContext().getString(R.string.reason_zsd_unknow);
                        break;
                    case R.id.rb_4:
                        value=getContext().getString(R.string.reason_i_buhui);
                        break;
                }
            }
        });
        setYJDismissListener(new YJDlgDismissListener() {
            @Override
            public boolean onYJDialogDismiss(boolean clickOK) {
                // value is read at dismiss time, so it reflects the last checked button.
                if(clickOK && mYJDlgRadioGroupCheckListener != null)
                    mYJDlgRadioGroupCheckListener.onYJDlgCheck(value);
                return true;
            }
        });
        return vRes;
    }
}
