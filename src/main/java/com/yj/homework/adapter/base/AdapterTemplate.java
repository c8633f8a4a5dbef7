/*
 * Adapts a list to an AdapterHandler. The handler gives the count, builds each row view and its
 * holder once, and fills the row on every bind. View types come from the handler only when it also
 * implements AdapterTyper; otherwise there is one type, numbered 0.
 */
package com.yj.homework.adapter.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A BaseAdapter that hands its rows to an AdapterHandler; view types come from the handler
 * when it is also an AdapterTyper.
 */
public class AdapterTemplate<H extends AdapterHolder> extends BaseAdapter {
    private final AdapterHandler<H> mHandler;

    public AdapterTemplate(AdapterHandler<H> handler) {
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mHandler.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mHandler instanceof AdapterTyper ? ((AdapterTyper) mHandler).getTypeCount() : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return mHandler instanceof AdapterTyper ? ((AdapterTyper) mHandler).getTypeAt(position) : 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            convertView = mHandler.newItemView(position, parent);
            // The holder is built for this row's view type, and ListView hands back only rows of
            // the same type as convertView, so the tag read below matches this type.
            holder = mHandler.newItemHolder(convertView, getItemViewType(position));
            convertView.setTag(holder);
        } else {
            holder = (H) convertView.getTag();
        }
        // This is set on every bind, recycled rows included, so the holder always names the row it
        // shows now.
        holder.position = position;
        mHandler.updateItem(holder, convertView, position);
        return convertView;
    }
}
