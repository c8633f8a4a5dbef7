/*
 * A ranking list adapter that shows one RTDayRank per row in the list's given order. The position
 * sets the displayed rank. resetAdapter swaps the list and refreshes. getView reuses rows through
 * a Holder in the view tag, fills in the name, answered count, likes and right rate, and loads the
 * avatar with Glide.
 */
package com.yj.homework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yj.homework.R;
import com.yj.homework.bean.RTDayRank;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;

public class AdapterDayRank extends BaseAdapter {
    private Context ctx;
    private ArrayList<RTDayRank> list;

    public AdapterDayRank(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * The list is stored by reference, and a null list gives zero rows through getCount.
     */
    public void resetAdapter(ArrayList<RTDayRank> list) {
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
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.item_day_rank, null);
            holder.tv_rank_num = (TextView) ViewFinder.findViewById(convertView, R.id.tv_rank_num);
            holder.iv_avatar = (CircleNetworkImageView) ViewFinder.findViewById(convertView, R.id.iv_avatar);
            holder.tv_name = (TextView) ViewFinder.findViewById(convertView, R.id.tv_name);
            holder.tv_ti_num = (TextView) ViewFinder.findViewById(convertView, R.id.tv_ti_num);
            holder.tv_zan_num = (TextView) ViewFinder.findViewById(convertView, R.id.tv_zan_num);
            holder.tv_ti_right_rate = (TextView) ViewFinder.findViewById(convertView, R.id.tv_ti_right_rate);

            convertView.setTag(holder);
        } else holder = (Holder) convertView.getTag();
        RTDayRank rtDayRank = list.get(position);
        // The first three positions show medal drawables with empty text in place of a number.
        if (position == 0){
            holder.tv_rank_num.setBackgroundResource(R.drawable.range_first);
            holder.tv_rank_num.setText("");
        }  else if (1 == position) {
            holder.tv_rank_num.setBackgroundResource(R.drawable.range_second);
            holder.tv_rank_num.setText("");
        } else if (2 == position) {
            holder.tv_rank_num.setBackgroundResource(R.drawable.range_third);
            holder.tv_rank_num.setText("");
        } else {
            // A background of 0 clears any medal left on a recycled row. The number is the
            // position plus 1, so position 3 shows "4".
            holder.tv_rank_num.setBackgroundResource(0);
            holder.tv_rank_num.setText(String.valueOf(position + 1));
        }
        holder.tv_name.setText(rtDayRank.StudentName);
        // Both counts are turned into strings and passed into format templates, so the template
        // text sets how they look.
        holder.tv_ti_num.setText(ctx.getString(R.string.dao_rate,String.valueOf(rtDayRank.DoneQuesNum)));
        holder.tv_zan_num.setText(String.valueOf(rtDayRank.ZanNum));
        holder.tv_ti_right_rate.setText(ctx.getString(R.string.right_rate,String.valueOf(rtDayRank.RightRate)));
        // DiskCacheStrategy.ALL keeps both the original and the resized image on disk, so
        // scrolling back to a row reloads its avatar from the cache.
        Glide.with(ctx).load(rtDayRank.StudentHeadPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_avatar);
        return convertView;
    }

    class Holder {
        TextView tv_rank_num;
        CircleNetworkImageView iv_avatar;
        TextView tv_name;
        TextView tv_ti_num, tv_ti_right_rate, tv_zan_num;
    }
}
