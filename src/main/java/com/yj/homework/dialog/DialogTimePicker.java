/*
 * Wraps a TimePicker in a DialogBase. When the dialog is dismissed with OK, it passes the picker's
 * current hour and minute to a YJDlgTimeListener; a cancel dismissal reports nothing.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TimePicker;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class DialogTimePicker extends DialogBase {

    TimePicker tp_picker;
    public DialogTimePicker(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        View res = LayoutInflater.from(getContext()).inflate(R.layout.dialog_time_picker,null);
        tp_picker = ViewFinder.findViewById(res,R.id.tp_picker);
        setYJDismissListener(new YJDlgDismissListener() {
            @Override
            public boolean onYJDialogDismiss(boolean OkClicked) {
                if(OkClicked && mYJDlgTimeListener != null){
                    // The values are read from the picker at dismiss time, so they reflect the
                    // last adjustment made before OK.
                    mYJDlgTimeListener.onYJDlgDateSet(tp_picker.getCurrentHour(),tp_picker.getCurrentMinute());
                }
                return true;
            }
        });
        return res;
    }



    public interface YJDlgTimeListener{
        boolean onYJDlgDateSet(int hour,int minute);
    }

    YJDlgTimeListener mYJDlgTimeListener;

    public void setYJDlgTimeListener(YJDlgTimeListener l){
        mYJDlgTimeListener = l;
    }
}
