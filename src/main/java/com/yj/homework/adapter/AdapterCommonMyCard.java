/*
 * A list adapter that shows the user's cards and coupons, one row per RTMyCardCouponInfo. setList
 * swaps the backing list and refreshes the view. getView reuses rows through a ViewHolder kept in
 * the view tag. Each row shows the price, name, category, the validity span as dates and a type
 * label. Rows are styled as active, used or expired, depending on IsUse and whether EndTime is
 * past the current time in seconds.
 */
package com.yj.homework.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.bean.RTMyCardCouponInfo;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.ViewFinder;

import java.util.List;

public class AdapterCommonMyCard extends BaseAdapter {
    private Activity mActivity;
    private List<RTMyCardCouponInfo> mList;

    /**
     * These match the values of RTMyCardCouponInfo.Type that the type switch in getView labels.
     */
    public static final int CARD_TYPE_VOUCHER = 1; //卡券
    public static final int CARD_TYPE_EXPERIENCE = 2;//体验
    public static final int CARD_TYPE_PRODUCT = 3;//产品
    public static final int CARD_TYPE_RECHARGE = 4;//充值

    public AdapterCommonMyCard(Activity activity, List<RTMyCardCouponInfo> list) {
        this.mActivity = activity;
        this.mList = list;
    }

    /**
     * Replaces the list reference rather than copying it, then asks the attached list to rebind.
     */
    public void setList(List<RTMyCardCouponInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows before data arrives.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vRes = convertView;
        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in. Its views are looked up
        // once and cached in the tag, so reused rows skip the lookups.
        if (vRes == null) {
            vRes = mActivity.getLayoutInflater().inflate(R.layout.list_item_my_card_coupon_new, null);
            holder = new ViewHolder();
            holder.ll_root = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_root);

            holder.iv_bg = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_bg);
            holder.tv_price = (TextView) ViewFinder.findViewById(vRes, R.id.tv_price);
            holder.tv_type = (TextView) ViewFinder.findViewById(vRes, R.id.tv_type);
            holder.tv_card_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_card_name);
            holder.tv_category_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_category_name);
            holder.tv_valid_date = (TextView) ViewFinder.findViewById(vRes, R.id.tv_valid_date);
            holder.iv_tag = (ImageView)ViewFinder.findViewById(vRes, R.id.iv_tag);

            vRes.setTag(holder);
        } else {
            holder = (ViewHolder) vRes.getTag();
        }

        RTMyCardCouponInfo info = mList.get(position);
        holder.tv_price.setText(MoneyFormatUtils.cent2Yuan(info.Price, true));
        holder.tv_card_name.setText(info.CardAndVoucherName);
        holder.tv_category_name.setText(info.CategoryName);

        // StartTime and EndTime are epoch seconds, formatted with the YMD pattern. The two dates
        // are joined with a dash and put into the valid_date string template.
        String startTime = DateUtil.sec2DateStr(info.StartTime, DateUtil.YMD);
        String endTime = DateUtil.sec2DateStr(info.EndTime, DateUtil.YMD);
        String validDate = String.format(mActivity.getString(R.string.valid_date), startTime + "—" + endTime);
        holder.tv_valid_date.setText(validDate);

        // Only types 1 to 4 set a label; other values leave the text view unchanged.
        switch (info.Type) {
            case CARD_TYPE_VOUCHER:
                holder.tv_type.setText(R.string.card_voucher);
                break;
            case CARD_TYPE_EXPERIENCE:
                holder.tv_type.setText(R.string.card_experience);
                break;
            case CARD_TYPE_PRODUCT:
                holder.tv_type.setText(R.string.card_product);
                break;
            case CARD_TYPE_RECHARGE:
                holder.tv_type.setText(R.string.card_recharge);
                break;
        }

        // Dividing milliseconds by 1000 gives seconds, the same unit as EndTime. For example,
        // 1,700,000,000,000 ms becomes 1,700,000,000, so a coupon ending at 1,699,999,999 counts
        // as expired.
        long currentSec = System.currentTimeMillis()/1000;
        // Active means not used and not yet at its end time. Dark text, the normal background and
        // orange category text are used, and the status tag is hidden.
        if (info.IsUse == 0 && currentSec < info.EndTime) {
            //未使用
            holder.tv_card_name.setTextColor(Color.parseColor("#333333"));
            holder.tv_valid_date.setTextColor(Color.parseColor("#666666"));
            holder.iv_bg.setImageResource(R.drawable.icon_mine_card_coupon_bg);
            holder.tv_category_name.setTextColor(mActivity.getResources().getColor(R.color.common_orange_color));
            holder.iv_tag.setVisibility(View.GONE);
        } else if (info.IsUse == 1) {
            //已使用
            holder.tv_card_name.setTextColor(Color.parseColor("#999999"));
            holder.tv_valid_date.setTextColor(Color.parseColor("#999999"));
            holder.iv_bg.setImageResource(R.drawable.icon_mine_card_coupon_out_of_date_bg);
            holder.tv_category_name.setTextColor(mActivity.getResources().getColor(R.color.diagnosis_text_gray));
            holder.iv_tag.setVisibility(View.VISIBLE);
            // Used rows check IsUse alone, so a used coupon gets the used tag even after its end
            // time.
            holder.iv_tag.setImageResource(R.drawable.icon_mycardcoupon_has_used);
        } else if (info.IsUse == 0 && currentSec > info.EndTime) {
            //已过期
            holder.tv_card_name.setTextColor(Color.parseColor("#999999"));
            holder.tv_valid_date.setTextColor(Color.parseColor("#999999"));
            holder.iv_bg.setImageResource(R.drawable.icon_mine_card_coupon_out_of_date_bg);
            holder.tv_category_name.setTextColor(mActivity.getResources().getColor(R.color.diagnosis_text_gray));
            holder.iv_tag.setVisibility(View.VISIBLE);
            // Expired rows share the grey styling of used rows and differ only in the tag image.
            holder.iv_tag.setImageResource(R.drawable.icon_mycardcoupon_has_out_of_date);
        }
        return vRes;
    }

    class ViewHolder {
        LinearLayout ll_root;
        ImageView iv_bg;
        TextView tv_price;
        TextView tv_type;
        TextView tv_card_name;
        TextView tv_category_name;
        TextView tv_valid_date;
        ImageView iv_tag;
    }
}
