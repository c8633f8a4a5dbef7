/*
 * Builds and shows a modal dialog for one message, with its title, formatted time, text and, for
 * OPERA messages, an image. The view-detail button appears only when the message has a page
 * operation. Pressing it runs that operation and then closes the dialog through dismissDialog.
 */
package com.yj.homework.msg;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ImageLoadUtil;

public class DialogNotification {

    private Dialog mDialog;

    private Context mContext;
    private MsgBase mMsgOper;

    public DialogNotification(Context context, MsgBase msgOper) {
        mContext = context;
        mMsgOper = msgOper;
    }

    /**
     * Each call builds a new Dialog and replaces mDialog, so dismissDialog can no longer reach a
     * dialog shown earlier.
     */
    public void showNotiDialog() {
        mDialog = new Dialog(mContext, R.style.Theme_NoticeDialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_msg_noti, null);
        mDialog.setContentView(view);
        // Touches outside the dialog do not close it.
        mDialog.setCanceledOnTouchOutside(false);
        Button bt_view_detail = (Button)mDialog.findViewById(R.id.bt_view_detail);

        if (mMsgOper.mPageOperation != null) {
            bt_view_detail.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mMsgOper.mPageOperation != null) {
                                mMsgOper.mPageOperation.onPageOperationClick(v.getContext());
                            }
                            dismissDialog();
                        }
                    }
            );
        } else {
            bt_view_detail.setVisibility(View.GONE);
        }

        ImageView iv_cancel = (ImageView)mDialog.findViewById(R.id.iv_cancel);
        iv_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                }
        );

        TextView tv_title = (TextView)mDialog.findViewById(R.id.tv_title);
        TextView tv_time = (TextView)mDialog.findViewById(R.id.tv_time);
        TextView tv_content = (TextView)mDialog.findViewById(R.id.tv_content);
        ImageView iv_content = (ImageView)mDialog.findViewById(R.id.iv_content);

        tv_title.setText(mMsgOper.mTitle);
        tv_time.setText(DateUtil.sec2DateStr(mMsgOper.mDate, DateUtil.YMDHM));
        tv_content.setText(mMsgOper.mDesc);
        // The cast relies on OPERA messages being built as MsgOper, which MsgBase.createFromJOSN
        // does for MsgType 3.
        if (mMsgOper.mMsgType == MSG_TYPE.OPERA) {
            ImageLoadUtil.setImageUrl(iv_content, ((MsgOper)mMsgOper).ImgUrl);
        } else {
            iv_content.setVisibility(View.GONE);
        }

        // Any exception from show is ignored, so the dialog simply does not appear.
        try {
            mDialog.show();
        }catch (Exception e){}
    }

    /**
     * Does nothing unless a dialog is on screen. Clearing mDialog makes a second call a no-op.
     */
    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }


}
