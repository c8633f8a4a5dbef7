/*
 * Asks a guest to log in. On OK, the dismiss listener starts ActivityLogin from the dialog's
 * context.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.ActivityLogin;

/**
 * Tells a guest that the action needs a login; OK opens the login screen.
 */
public class DialogAlertLogin extends DialogBase {

    public DialogAlertLogin(Context context) {
        super(context);
        setYJDismissListener(new YJDlgDismissListener() {
            @Override
            public boolean onYJDialogDismiss(boolean ok) {
                // Cancel only dismisses, and the listener returns true in both cases.
                if (ok) {
                    getContext().startActivity(new Intent(getContext(), ActivityLogin.class));
                }
                return true;
            }
        });
    }

    @Override
    protected View getContentView() {
        TextView tv = new TextView(getContext());
        tv.setText("此功能需要登录后使用，是否现在登录？");
        // The padding is in pixels, not dp.
        tv.setPadding(40, 40, 40, 40);
        return tv;
    }

    @Override
    protected boolean shouldShowTipsView() {
        return false;
    }
}
