/*
 * Shows a stack of messages as a bar inside an Activity container, with one inflated row per
 * message and only the row at index 0 visible. fillContainer rebuilds all rows, addContainer
 * merges a new batch with the rows already there, and clicks move to the next row through popNext.
 * Each row keeps its MsgBase as the view tag, and the click handlers read it back from there.
 */
package com.yj.homework.msg;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.bean.paras.ParaMessageID;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ViewFinder;

import java.util.List;

public class BarNotification implements View.OnClickListener {

    private Activity mActivity;
    private ViewGroup container;

    public BarNotification(Activity activity, int resID) {
        mActivity = activity;
        container = (ViewGroup) ViewFinder.findViewById(mActivity, resID);
    }

    /**
     * Old rows are dropped first, so an empty list clears the bar.
     */
    public void fillContainer(List<MsgBase> msgList) {
        // container need show a msg container, And these msgs overlie on each others.
        // And only need give bar's table and its visibility(default is gone).
        container.removeAllViews();
        for (int i = 0; i < msgList.size(); i ++) {
            View vRoot = mActivity.getLayoutInflater().inflate(R.layout.bar_msg_noti, null);
            vRoot.setVisibility(View.GONE);
            container.addView(vRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            vRoot.findViewById(R.id.iv_bar_close).setOnClickListener(this);
            TextView tv_bar_desc = (TextView) ViewFinder.findViewById(vRoot, R.id.tv_bar_desc);
            tv_bar_desc.setOnClickListener(this);
            tv_bar_desc.setText(msgList.get(i).mTitle);

            vRoot.setTag(msgList.get(i));
        }

        // 如果有数据显示离用户最近的那个.
        if (msgList.size() > 0) {
            View vRoot = container.getChildAt(0);
            TextView tv_bar_desc = (TextView) ViewFinder.findViewById(vRoot, R.id.tv_bar_desc);
            vRoot.setVisibility(View.VISIBLE);
            tv_bar_desc.requestFocus();
        }
    }

    /**
     * Existing rows are walked from last to first, and each one that is not a duplicate is
     * inserted at index 0. This keeps them in order ahead of the new ones: rows [A, B] with
     * msgList [C] give [B, C], then [A, B, C]. An existing row whose ID is also in msgList gives
     * way to the incoming copy. msgList is changed in place.
     */
    public void addContainer(List<MsgBase> msgList) {
        // 当前页面显示的消息是有效的. 将最近的置于列表的头部.过滤掉重复的.
        for (int j = container.getChildCount() - 1; j >= 0; j--) {

            MsgBase curMsgBas = (MsgBase) container.getChildAt(j).getTag();
            // 过滤掉重复.
            boolean duplicate = false;
            for (int i = 0; i < msgList.size(); i ++) {
                if (TextUtils.equals(msgList.get(i).mMsgID, curMsgBas.mMsgID)) {
                    duplicate = true;
                    break;
                } // end if.
            }
            // 将当前最近弹出的放在列表头.
            if (!duplicate) {
                msgList.add(0, curMsgBas);
            }
        } // end for.  遍历.

        fillContainer(msgList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break, so a tap on the text runs the page operation and then also pops
            // the row, as the close icon does.
            case R.id.tv_bar_desc:
                // The text's parent must be the row root that holds the tag.
                runPageOperation((View) v.getParent());
            case R.id.iv_bar_close:
                popNext();
                break;
        }
    }

    private void runPageOperation(View vRoot) {
        MsgBase msgBase = (MsgBase)vRoot.getTag();
        if (msgBase.mPageOperation != null) {
            msgBase.mPageOperation.onPageOperationClick(mActivity);
        } else {
            MyDebug.e("BarNotification.runPageOperation null operation.");
        }
    }

    /**
     * Marks the front message read on the server, removes its row and reveals the next one. If
     * mMsgID is not a decimal integer, Integer.valueOf throws and the catch skips removeViewAt, so
     * the same row stays in front.
     */
    private void popNext() {
        // 移除初始的元素.
        if (container.getChildCount() > 0) {
            try {
                View vRoot = container.getChildAt(0);
                MsgBase msgBase = (MsgBase) vRoot.getTag();

                ParaMessageID para = new ParaMessageID();
                para.MsgID = Integer.valueOf(msgBase.mMsgID);
                ServerUtil.postValidJSON("Message/System/SStudent/UpdateMsgReadStatus", para, null, null);

                container.removeViewAt(0);
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        // 读取最新加入的.
        if (container.getChildCount() > 0) {
            View vRoot = container.getChildAt(0);
            TextView tv_bar_desc = (TextView) ViewFinder.findViewById(vRoot, R.id.tv_bar_desc);
            vRoot.setVisibility(View.VISIBLE);
            tv_bar_desc.requestFocus();
        }
    }
}
