/*
 * Lists a user's error-correction history. Each row shows the reason, a relative creation time and
 * a marker when the system has returned a result. Data arrives through setAdapterData, which
 * either replaces the list for a fresh load or appends to it for paging, then redraws. Tapping a
 * row opens ActivityErrorCorrectResult with that row's bean attached under the CORRECT_RESULT key.
 */
package com.yj.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.ActivityErrorCorrectResult;
import com.yj.homework.R;
import com.yj.homework.bean.RTErrorCorrectionHistoryBean;
import com.yj.homework.uti.TimeFormatter;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class AdapterErrorCorrectionHistory extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so that an append made before any full load has a list to add to.
     */
    private List<RTErrorCorrectionHistoryBean> list = new ArrayList<>();
    /**
     * Intent extra key under which a tapped row's bean is passed.
     */
    public static String CORRECT_RESULT = "correct_result";

    public AdapterErrorCorrectionHistory(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * With isLoadmore false, the caller's list becomes the adapter's list by reference, so later
     * appends also grow that caller list. With true, the new items go after the existing ones, so
     * 20 rows plus a page of 10 gives 30.
     */
    public void setAdapterData(boolean isLoadmore, List list) {
        if (!isLoadmore) {
            this.list = list;
        } else {
            this.list.addAll(list);
        }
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_error_correct_history, null);
            holder.tv_desc = (TextView) ViewFinder.findViewById(convertView, R.id.tv_desc);
            holder.tv_time = (TextView) ViewFinder.findViewById(convertView, R.id.tv_time);
            holder.iv_solve = (ImageView) ViewFinder.findViewById(convertView, R.id.iv_solve);
            holder.ll_content = (LinearLayout) ViewFinder.findViewById(convertView, R.id.ll_content);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final RTErrorCorrectionHistoryBean rtBean = list.get(position);
        holder.tv_desc.setText(rtBean.Reason);
        // CreateDate is turned into display text by TimeFormatter.showDiffTime.
        holder.tv_time.setText(TimeFormatter.showDiffTime(rtBean.CreateDate));
        // TextUtils.isEmpty treats null and empty alike, so the solved marker shows only when
        // SysResult has text.
        if (!TextUtils.isEmpty(rtBean.SysResult)) {
            holder.iv_solve.setVisibility(View.VISIBLE);
        } else {
            holder.iv_solve.setVisibility(View.GONE);
        }
        // The listener is replaced on every bind, so a recycled row opens the bean it currently
        // shows.
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActivityErrorCorrectResult.class);
                // The bean travels as an intent extra, so it must be Serializable or Parcelable
                // for this putExtra overload to apply.
                intent.putExtra(CORRECT_RESULT, rtBean);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_desc, tv_time;
        ImageView iv_solve;
        LinearLayout ll_content;
    }
}
