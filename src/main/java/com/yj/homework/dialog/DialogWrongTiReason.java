/*
 * Asks the user to tick one or more of four reason checkboxes and passes their positions to a
 * Callback as a comma-separated string of 1-based numbers. OK with nothing ticked shows a toast
 * and keeps the dialog open. OK with a selection calls the callback and dismisses. Cancel
 * dismisses without calling it.
 */
package com.yj.homework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.yj.homework.R;
import com.yj.homework.ui.CusCheckBox;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

public class DialogWrongTiReason extends Dialog {
    /**
     * The order of these IDs fixes the numbers reported, from cb_1 as 1 through cb_4 as 4.
     */
    int[] mReasIDS = new int[]{R.id.cb_1, R.id.cb_2, R.id.cb_3, R.id.cb_4};
    private Callback onSelect;

    public DialogWrongTiReason(Context context, Callback callback) {
        super(context, R.style.DialogBase);
        onSelect = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View vRes = View.inflate(getContext(), R.layout.dialog_wrong_reasion, null);
        setContentView(vRes);
        View bt_ok = ViewFinder.findViewById(vRes, R.id.bt_ok);
        View bt_cancel = ViewFinder.findViewById(vRes, R.id.bt_cancel);
        bt_ok.setOnClickListener(mClick);
        bt_cancel.setOnClickListener(mClick);
    }

    View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.bt_ok) {
                String reasStr = "";
                for (int i = 0; i < mReasIDS.length; i++) {
                    CusCheckBox cb = (CusCheckBox) findViewById(mReasIDS[i]);
                    if (cb.isChecked()) {
                        // Builds a 1-based list. A comma follows every checked box except the last
                        // one. E.g. boxes 1 and 3 give "1,3", boxes 2 and 4 give "2,4".
                        if (!TextUtils.isEmpty(reasStr)) {
                            reasStr += ",";
                        }
                        reasStr += String.format("%d", i + 1);
                    }
                }
                // Returning here skips the dismiss at the end, so the user can tick a box and
                // press OK again.
                if (TextUtils.isEmpty(reasStr)) {
                    ToastManager.getInstance(getContext()).show(R.string.msg_wrongti_reason);
                    return;
                }
                // A null callback still lets the dialog close after a valid selection.
                if (onSelect != null) {
                    onSelect.onSelect(reasStr);
                }
            }
            dismiss();
        }
    };

    public interface Callback {
        void onSelect(String reasIDs);
    }
}
