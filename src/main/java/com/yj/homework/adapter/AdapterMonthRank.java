/*
 * Turns a list of RTRank records into ranking rows, each showing a date, rank number, question
 * count, right rate, the champion's avatar and a month-day title. resetAdapter swaps in a new list
 * and redraws, and getView reuses inflated rows through a Holder kept in the view tag. Tapping a
 * row opens ActivityDayRank with that record's rank and date under the two static extra keys.
 */
package com.yj.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yj.homework.ActivityDayRank;
import com.yj.homework.R;
import com.yj.homework.bean.RTRank;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;

public class AdapterMonthRank extends BaseAdapter {
    /**
     * Stays null until resetAdapter is first called, and getCount reports 0 until then.
     */
    private ArrayList<RTRank> list;
    Context ctx;

    /**
     * Extra keys read by ActivityDayRank: RANK_DATE carries the record's raw RankingDate value and
     * MY_RANK its RankingNum.
     */
    public static final String RANK_DATE = "rank_date";
    public static final String MY_RANK = "my_rank";

    /**
     * Caches the row's child views so a recycled row skips the view lookups.
     */
    class Holder
    {
        TextView tv_time;
        TextView tv_rank;
        TextView tv_ti_num;
        TextView tv_right_pre;      //正确率
        CircleNetworkImageView iv_avatar;
        TextView tv_rank_date;
        LinearLayout ll_content;
    }

    public AdapterMonthRank(Context ctx){
        this.ctx = ctx;
    }

    /**
     * Keeps the given reference itself, so the adapter shows whatever that list holds at the next
     * redraw.
     */
    public void resetAdapter(ArrayList<RTRank> list1) {
        list = list1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        // Reads the list directly, so callers must pass a position below getCount.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list is reset.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView==null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.list_month_rank, null);
            holder = new Holder();
            holder.tv_time = (TextView) ViewFinder.findViewById(convertView, R.id.tv_time);
            holder.tv_rank = (TextView) ViewFinder.findViewById(convertView, R.id.tv_rank);
            holder.tv_ti_num = (TextView) ViewFinder.findViewById(convertView, R.id.tv_ti_num);
            holder.tv_right_pre = (TextView) ViewFinder.findViewById(convertView, R.id.tv_right_pre);
            holder.iv_avatar = (CircleNetworkImageView) ViewFinder.findViewById(convertView, R.id.iv_avatar);
            holder.tv_rank_date = (TextView) ViewFinder.findViewById(convertView, R.id.tv_rank_date);
            holder.ll_content = (LinearLayout) ViewFinder.findViewById(convertView, R.id.ll_content);
            // Storing the holder in the tag lets the else branch get the same views back from a
            // recycled row.
            convertView.setTag(holder);
        }
        else {
            holder = (Holder)convertView.getTag();
        }

        // Final so the click listener below captures this row's record; each bind installs a new
        // listener, so a recycled row opens the record it currently shows.
        final RTRank rtRank = (RTRank) list.get(position);

        // The DateUtil.YMDHM format fixes the layout that the substring below relies on.
        String dateStr = DateUtil.sec2DateStr(rtRank.RankingDate, DateUtil.YMDHM);
        holder.tv_time.setText(dateStr);      //排行榜日期
        holder.tv_rank.setText(String.valueOf(rtRank.RankingNum));  //排行数
        holder.tv_ti_num.setText(ctx.getString(R.string.dao_rate, String.valueOf(rtRank.DoneQuesNum)));  //做题数
        // RightRate is printed as is with a percent sign, so a value of 85 shows as "85%".
        holder.tv_right_pre.setText(String.valueOf(rtRank.RightRate)+"%");    //正确率
        // Glide binds the request to the view, so a recycled row's old image request gives way to
        // this one, with msg_avatar shown until it loads.
        Glide.with(ctx).load(rtRank.ChampionStudentHeadPic)  //头像url
                .diskCacheStrategy(DiskCacheStrategy.ALL)//参数：磁盘缓存等级
                .placeholder(R.drawable.msg_avatar)//加载中图片
                .into(holder.iv_avatar);
        // dateStr is "yyyy-MM-dd HH:mm" (DateUtil.YMDHM): characters 5 to 9 are "MM-dd".
        String subDate = dateStr.substring(5,10);   //截取月和日期
        // The month-day text is passed as the argument of the rankings string resource.
        holder.tv_rank_date.setText(ctx.getString(R.string.rankings, subDate));

        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, ActivityDayRank.class);
                intent.putExtra(MY_RANK, rtRank.RankingNum);
                // The raw RankingDate value is sent rather than the formatted string, so the day
                // screen gets the unformatted value.
                intent.putExtra(RANK_DATE,rtRank.RankingDate);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }
}
