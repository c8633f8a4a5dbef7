/*
 * Presents up to two caller-supplied views side by side as choices and reports which one was
 * tapped, 0 for left and 1 for right, to a YJDlgSelectorListener. getContentView adds only the
 * views that already exist, so setSelectorLeftView and setSelectorRightView must inflate them
 * before it runs. OK and Cancel buttons are hidden, so choosing is done by tapping a view.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yj.homework.R;
import com.yj.homework.uti.ViewFinder;

public class DialogSelector extends DialogBase {
    LinearLayout frame_content;
    private View left;
    private View right;
    /**
     * Defaults to 0, so a dismissal that reaches the listener without a tap reports the left view.
     */
    int mSelectedIndex = 0;
    public DialogSelector(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        View res = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selector,null);
        frame_content = ViewFinder.findViewById(res,R.id.frame_content);
        if(left != null){
            // Width 0 with weight 1 shares the row: with both views present each gets half, and a
            // single view takes the whole row.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
            frame_content.addView(left,lp);
            left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedIndex = 0;
                    // The index is set before callDismiss(true) so that the dismiss listener below
                    // reads the tapped side.
                    callDismiss(true);
                }
            });
        }

        if(right != null){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,1f);
            frame_content.addView(right,lp);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedIndex = 1;
                    callDismiss(true);
                }
            });
        }
        // With neither view set, no dismiss listener is registered here and the selector listener
        // is not called.
        if(right != null || left != null) {
            setYJDismissListener(new YJDlgDismissListener() {
                @Override
                public boolean onYJDialogDismiss(boolean clickOK) {
                    // clickOK is not checked; only the index is reported.
                    if (mYJDlgSelectorListener != null) {
                        mYJDlgSelectorListener.onYJDlgItemSelected(mSelectedIndex);
                    }
                    return true;
                }
            });
        }
        return res;
    }

    public View getSelectorLeftView(){
        return left;
    }

    public void setSelectorLeftView(int layoutID){
        left = getLayoutInflater().inflate(layoutID,null);
    }

    public View getSelectorRightView(){
        return right;
    }

    public void setSelectorRightView(int layoutID){
        right = getLayoutInflater().inflate(layoutID,null);
    }

    YJDlgSelectorListener mYJDlgSelectorListener;
    public interface YJDlgSelectorListener{
         boolean onYJDlgItemSelected(int index);
    }

    public void setYJDlgSelectorListener(YJDlgSelectorListener lis){
        mYJDlgSelectorListener = lis;
    }

    @Override
    protected boolean shouldShowTipsView() {
        return true;
    }


    @Override
    protected boolean shouldShowBtOK() {
        return false;
    }

    @Override
    protected boolean shouldShowBtCancel() {
        return false;
    }

}
