/*
 * Lists channels as rows showing an icon, a name and a learner count, and runs a channel's
 * PageOperation when its row is tapped. setData replaces the list and refreshes, and rows reuse a
 * Holder kept in the view's tag.
 */
package com.yj.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.R;
import com.yj.homework.bean.base.RTChannel;

import java.util.List;

public class AdapterMainLearningPractise extends BaseAdapter {
    private Context context;
    /**
     * Null until data arrives, which makes getCount return 0.
     */
    private List<RTChannel> ChannelList;

    public AdapterMainLearningPractise(Context context) {
        this.context = context;

    }

    public AdapterMainLearningPractise(Context context, List<RTChannel> list) {
        this.context = context;
        ChannelList = list;
        notifyDataSetChanged();
    }

    public void setData(List<RTChannel> data) {
        this.ChannelList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return ChannelList == null ? 0 : ChannelList.size();
    }

    @Override
    public Object getItem(int position) {
        return ChannelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_learning_practise, null);
            holder = new Holder();
            holder.iv_sub_logo = (ImageView) convertView.findViewById(R.id.iv_sub_logo);
            holder.tv_sub_name = (TextView) convertView.findViewById(R.id.tv_sub_name);
            holder.tv_pratise_num = (TextView) convertView.findViewById(R.id.tv_pratise_num);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final RTChannel rtChannel = ChannelList.get(position);
        RTChannel rt=rtChannel;
        // The extension check ignores case, so a URL ending in .GIF also loads through asGif as an
        // animation; other URLs load as still images.
        if (rtChannel.ChannelPic.toLowerCase().endsWith(".gif")) {
            Glide.with(context).load(rtChannel.ChannelPic).asGif().into(holder.iv_sub_logo);
        } else {
            Glide.with(context).load(rtChannel.ChannelPic).into(holder.iv_sub_logo);
        }
        holder.tv_sub_name.setText(rtChannel.ChannelName);
        // Zero or negative counts show an invitation; otherwise the count fills the %d, so 12
        // gives 12名同学在学习.
        if (rtChannel.LearnClassmateNum <= 0) {
            holder.tv_pratise_num.setText("快来学习吧");
        } else {
            holder.tv_pratise_num.setText(String.format("%d名同学在学习", rtChannel.LearnClassmateNum));
        }
        // Set again on each bind, so a recycled row opens its current channel using the tapped
        // view's context.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rt.PageOperation.onPageOperationClick(v.getContext());
            }
        });
        return convertView;
    }

    private class Holder {
        ImageView iv_sub_logo;
        TextView tv_sub_name;
        TextView tv_pratise_num;
    }
}
