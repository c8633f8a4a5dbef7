/*
 * Shows a list of error reasons as toggleable text cells, with the selected state stored in each
 * RTErrorReason bean. The owner supplies the list through setAdapterData. Tapping a cell flips the
 * bean's isChecked, records the row position or -1 in the bean, restyles the cell and triggers a
 * rebind. The owner can then read the choices back from its own list. Reasons toggle
 * independently, so several can be checked at once.
 */
package com.yj.homework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.bean.RTErrorReason;
import com.yj.homework.uti.ViewFinder;

import java.util.List;

public class AdapterErrorCorrection extends BaseAdapter {
    private Context mContext;
    private List<RTErrorReason> list;

    /**
     * The list stays null until setAdapterData is called, and getCount treats that as zero rows.
     */
    public AdapterErrorCorrection(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list by reference, so toggles made here are visible in that same list.
     */
    public void setAdapterData(List<RTErrorReason> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_error_reason, null);
            holder = new Holder();
            holder.tv_reason = (TextView) ViewFinder.findViewById(convertView, R.id.tv_reason);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final RTErrorReason rtErrorReason = list.get(position);
        holder.tv_reason.setText(rtErrorReason.Content);
        // Style is derived from the bean on every bind, so a recycled view shows the checked state
        // of its current reason rather than its previous one.
        if (rtErrorReason.isChecked) {
            holder.tv_reason.setBackgroundResource(R.drawable.bg_error_correction_selected);
            holder.tv_reason.setTextColor(Color.parseColor("#ff66cccc"));
        } else {
            holder.tv_reason.setBackgroundResource(R.drawable.bg_error_correction_nor);
            holder.tv_reason.setTextColor(Color.parseColor("#333333"));
        }
        // A new listener is set on each bind, so the captured bean and position always belong to
        // the row now shown.
        holder.tv_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rtErrorReason.isChecked = !rtErrorReason.isChecked;
                if (rtErrorReason.isChecked) {
                    // The position is kept only while the reason is checked, and -1 marks an
                    // unchecked reason.
                    rtErrorReason.position = position;
                    holder.tv_reason.setBackgroundResource(R.drawable.bg_error_correction_selected);
                    holder.tv_reason.setTextColor(Color.parseColor("#ff66cccc"));
                } else {
                    rtErrorReason.position = -1;
                    holder.tv_reason.setBackgroundResource(R.drawable.bg_error_correction_nor);
                    holder.tv_reason.setTextColor(Color.parseColor("#333333"));
                }
                // Rebinds every row, and the bind step reapplies the same styling set just above.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    class Holder {
        TextView tv_reason;
        boolean IsCheck;
    }
}
