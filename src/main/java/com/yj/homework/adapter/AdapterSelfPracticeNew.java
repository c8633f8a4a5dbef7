/*
 * Supplies list rows for self-practice products. Each row shows a product's name, purchase count,
 * homework count, expiry date and picture. A tap on the row opens ActivitySelfPracticeBuy with the
 * product's ParentPID as the "pid" extra. The caller owns the list and swaps it in through
 * setList, which refreshes the attached view. Rows are recycled through a ViewHolder kept in each
 * row's tag.
 */
package com.yj.homework.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.ActivitySelfPracticeBuy;
import com.yj.homework.R;
import com.yj.homework.bean.RTSelfPracNewInfo;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ViewFinder;

import java.util.List;

/**
 * 自主练新方式
 */
public class AdapterSelfPracticeNew extends BaseAdapter {

    private List<RTSelfPracNewInfo> mList;
    private Activity mActivity;

    public AdapterSelfPracticeNew(List<RTSelfPracNewInfo> list, Activity activity) {
        mList = list;
        mActivity = activity;
    }

    /**
     * Replaces the backing list reference and asks the attached list view to rebind its rows;
     * passing null makes getCount report zero.
     */
    public void setList(List<RTSelfPracNewInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so a row's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vRes = convertView;
        if (vRes == null) {
            // Inflated without a parent and only when no recycled view is offered; the holder
            // below caches the child lookups so later binds skip findViewById.
            vRes = mActivity.getLayoutInflater().inflate(R.layout.list_item_hwk_self_new, null);
            holder = new ViewHolder();
            holder.ll_root = ViewFinder.findViewById(vRes, R.id.ll_root);
            holder.iv_content = ViewFinder.findViewById(vRes, R.id.iv_content);
            holder.tv_desc = ViewFinder.findViewById(vRes, R.id.tv_desc);
            holder.tv_num_bought = ViewFinder.findViewById(vRes, R.id.tv_num_bought);
            holder.tv_num_hwk = ViewFinder.findViewById(vRes, R.id.tv_num_hwk);
            holder.tv_deadline = ViewFinder.findViewById(vRes, R.id.tv_deadline);
            vRes.setTag(holder);
        } else {
            holder = (ViewHolder) vRes.getTag();
        }

        // Skips binding when the list is null or empty, leaving the recycled row as it was.
        if (mList != null && mList.size() > 0) {

            final RTSelfPracNewInfo info = mList.get(position);
            holder.tv_desc.setText(info.ProductName);
            holder.tv_num_bought.setText(String.valueOf(info.BuyCount));
            holder.tv_num_hwk.setText(String.valueOf(info.HWCount));
            // ExpireDate is formatted by DateUtil with its YMD pattern.
            holder.tv_deadline.setText(DateUtil.sec2DateStr(info.ExpireDate, DateUtil.YMD));
            // dontAnimate shows the image without Glide's crossfade, and the placeholder fills the
            // slot while the picture loads, so a recycled row does not keep showing the previous
            // product's image.
            Glide.with(mActivity).load(info.ProductPic).dontAnimate().placeholder(R.drawable.icon_lazy_750_210).into(holder.iv_content);

            // The listener is set on every bind because the row may be recycled; the anonymous
            // class captures this position's info, so the tap opens the product currently shown.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, ActivitySelfPracticeBuy.class);
                    intent.putExtra("pid", String.valueOf(info.ParentPID));
                    mActivity.startActivity(intent);
                }
            });
        }

        return vRes;
    }

    /**
     * Holds the row's child views found once at inflation; stored as the row's tag and read back
     * when the row is recycled.
     */
    class ViewHolder {
        LinearLayout ll_root;
        ImageView iv_content;
        TextView tv_desc;

        TextView tv_num_bought;
        TextView tv_num_hwk;
        TextView tv_deadline;

    }
}
