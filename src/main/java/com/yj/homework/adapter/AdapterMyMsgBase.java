package com.yj.homework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yj.homework.msg.MsgBase;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of messages; each subclass binds one row for its kind of message.
 */
public abstract class AdapterMyMsgBase extends BaseAdapter {
    protected Context mCtx;
    private final List<MsgBase> mMsgList = new ArrayList<MsgBase>();

    public AdapterMyMsgBase(Context ctx) {
        mCtx = ctx;
    }

    /** Shows these messages instead of the old ones; null clears the list. */
    public void resetMsgList(List<MsgBase> msgList) {
        mMsgList.clear();
        if (msgList != null) {
            mMsgList.addAll(msgList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMsgList.size();
    }

    @Override
    public MsgBase getItem(int position) {
        return mMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindViewData(position, convertView, parent, getItem(position));
    }

    protected abstract View bindViewData(int position, View convertView, ViewGroup parent, MsgBase msg);
}
