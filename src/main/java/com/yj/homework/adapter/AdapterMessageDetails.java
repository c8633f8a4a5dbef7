/*
 * Shows a message list as rows with a shared avatar, a relative time and the message text. When a
 * message carries page parameters, the row also gets a link that runs the message's page
 * operation. resetData swaps the list and refreshes, and rows reuse a Holder kept in the view's
 * tag.
 */
package com.yj.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yj.homework.R;
import com.yj.homework.msg.MsgBase;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ViewFinder;

import java.util.List;

public class AdapterMessageDetails extends BaseAdapter {
    private Context context;
    private List<MsgBase> list;
    /**
     * One avatar URL, fixed at construction, used for every row.
     */
    private String photoPic;

    public AdapterMessageDetails(Context context, String photoPic) {
        this.context = context;
        this.photoPic = photoPic;
    }

    /**
     * Keeps the given list object itself; getCount reads 0 while it is null.
     */
    public void resetData(List<MsgBase> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_message_details, null);
            holder = new Holder();
            holder.ll_watch_hw = (LinearLayout) ViewFinder.findViewById(convertView, R.id.ll_watch_hw);
            holder.iv_photo = (CircleNetworkImageView) ViewFinder.findViewById(convertView, R.id.iv_photo);
            holder.tv_time = (TextView) ViewFinder.findViewById(convertView, R.id.tv_time);
            holder.tv_content = (TextView) ViewFinder.findViewById(convertView, R.id.tv_content);
            holder.tv_watch = (TextView) ViewFinder.findViewById(convertView, R.id.tv_watch);
            holder.ll_content = (LinearLayout) ViewFinder.findViewById(convertView, R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final MsgBase msgBase = list.get(position);
        MsgBase msgBaseTemp=msgBase;
        // msg_avatar shows until the image loads; DiskCacheStrategy.ALL keeps downloaded data on
        // disk so later rows with the same URL can be served from it.
        Glide.with(context).load(photoPic).placeholder(R.drawable.msg_avatar).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_photo);
        holder.tv_time.setText(TimeFormatter.showDiffTime(msgBase.mDate));
        holder.tv_content.setText(msgBase.mDesc);
        // Hidden first because rows are recycled; only a message with a non-null operation and a
        // non-empty mParaList shows it again.
        holder.ll_watch_hw.setVisibility(View.GONE);
        if (msgBase.mPageOperation != null && msgBase.mPageOperation.mParaList != null && msgBase.mPageOperation.mParaList.size() > 0) {
            holder.ll_watch_hw.setVisibility(View.VISIBLE);
            holder.tv_watch.setText(R.string.see_result);
            holder.ll_watch_hw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the message's page operation with the adapter's context rather than the
                    // clicked view's.
                    msgBaseTemp.mPageOperation.onPageOperationClick(context);
                }
            });
        }
        return convertView;
    }

    class Holder {
        CircleNetworkImageView iv_photo;
        TextView tv_time;
        TextView tv_content;
        TextView tv_watch;
        LinearLayout ll_watch_hw;
        LinearLayout ll_content;
    }
}
