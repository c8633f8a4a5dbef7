/*
 * Shows a DialogBase-style dialog with its own layout. onCreate first lets the base class build
 * its frame. It then replaces the content view with the hotline layout and repeats the same
 * binding and setup on the new views. That way the stored title, description, icon and button
 * settings, and the button listeners, apply to the views actually on screen. The inherited hooks
 * keep their DialogBase defaults, so both buttons are shown.
 */
package com.yj.homework.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;

public class DialogHotLine extends DialogBase{


    public DialogHotLine(Context context) {
        super(context);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the base layout that super.onCreate built. The fields below are rebound to
        // point at views in this layout, so every ID looked up here must exist in it.
        setContentView(R.layout.dialog_hotline);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        frame_content = (ViewGroup) findViewById(R.id.frame_content);
        frame_bottom = (ViewGroup) findViewById(R.id.frame_bottom);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        bt_ok = (Button) findViewById(R.id.bt_ok);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        frame_body = (LinearLayout) findViewById(R.id.frame_body);

        if (!shouldShowTipsView()) {
            iv_logo.setVisibility(View.GONE);
        } else {
            if (mTipResID > 0) {
                iv_logo.setVisibility(View.VISIBLE);
                iv_logo.setImageResource(mTipResID);
            } else {
                iv_logo.setVisibility(View.GONE);
            }
        }

        if (mTitleResID > 0) {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(mTitleResID);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (mTextDescID > 0) {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(mTextDescID);
        } else {
            tv_desc.setVisibility(View.GONE);
        }

        if (mTextBtOkID > 0) {
            bt_ok.setText(mTextBtOkID);
        } else {
            bt_ok.setText(R.string.confirm);
        }

        if (mTextBtCancelID > 0) {
            bt_cancel.setText(mTextBtCancelID);
        } else {
            bt_cancel.setText(R.string.cancel);
        }

        // As in the base class, this is set once any button is shown, so the bottom frame
        // disappears only when both buttons are off.
        boolean hidenBottom = false;

        if (shouldShowBtOK()) {
            hidenBottom = true;
            bt_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDismiss(true);
                }
            });
        } else {
            bt_ok.setVisibility(View.GONE);
        }
        if (shouldShowBtCancel()) {
            hidenBottom = true;
            bt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDismiss(false);
                }
            });
        } else {
            bt_cancel.setVisibility(View.GONE);
        }
        if (!hidenBottom) {
            frame_bottom.setVisibility(View.GONE);
        }

        // getContentView returns null unless a subclass overrides it, so this class adds nothing
        // to the content frame by itself.
        View content = getContentView();
        if (content != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            frame_content.addView(content, params);
        }
    }
}
