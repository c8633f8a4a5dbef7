/*
 * Shows a course package's header: title, summary line, buyer count, current and original price,
 * and cover image, all filled by updateUI from an RTCoursePackage. The Recommend subclass reuses
 * the same binding with another layout through layoutID, adds a free-experience button, and keeps
 * its live instance in a static INSTANCE field. updateUI reads views bound in onCreateView, so it
 * must run after the view exists.
 */
package com.yj.homework.video_course;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.R;
import com.yj.homework.bean.base.RTCoursePackage;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.SuperTextView;

public class FragmentCourseInfo extends Fragment {

    public static class Recommend extends FragmentCourseInfo {
        @Override
        int layoutID() { // 重写视图ID
            return R.layout.view_wrong_video_recommand;
        }

        /**
         * Points to the Recommend whose view was created most recently; it is null before any view
         * is created and after that fragment is destroyed.
         */
        public static Recommend INSTANCE;


        public Button bt_goto_free_experience;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            INSTANCE = this;
            View root = super.onCreateView(inflater, container, savedInstanceState);
            bt_goto_free_experience = (Button) ViewFinder.findViewById(root, R.id.bt_goto_free_experience);
            return root;
        }

        @Override
        public void onDestroy() {
            // Cleared only if it still points here, so an older instance being destroyed does not
            // erase a newer one's reference.
            if (INSTANCE == this) {
                INSTANCE = null;
            }
            super.onDestroy();
        }
    }

    public TextView tv_book_info;
    public TextView tv_book_sub_info;
    public TextView tv_buy_info;
    public SuperTextView tv_price_now;
    public SuperTextView tv_price_old;
    public ImageView iv_book_icon;

    /**
     * A hook that subclasses override. The layout must contain every view id looked up below,
     * since tv_price_old is used immediately.
     */
    int layoutID() {
        return R.layout.view_wrong_video_book_head;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(layoutID(), null);
        tv_book_info = (TextView) ViewFinder.findViewById(root, R.id.tv_book_info);
        tv_book_sub_info = (TextView) ViewFinder.findViewById(root, R.id.tv_book_sub_info);
        tv_buy_info = (TextView) ViewFinder.findViewById(root, R.id.tv_buy_info);
        tv_price_now = (SuperTextView) ViewFinder.findViewById(root, R.id.tv_price_now);
        tv_price_old = (SuperTextView) ViewFinder.findViewById(root, R.id.tv_price_old);
        iv_book_icon = (ImageView) ViewFinder.findViewById(root, R.id.iv_book_icon);
        // Declares a font element with id 1 that setPrice later fills through setValueByID("1",
        // ...).
        tv_price_old.setHtmlText("<root>\n" +
                "    <font id=\"1\" color=\"0xFF999999\" size=\"10\" deprecated=\"true\" >￥88.00</font>\n" +
                "</root>");
        return root;
    }

    /**
     * @param price1 现在要显示的售价
     * @param price2 原价
     */
    private void setPrice(long price1, long price2) {
        {
            // Prices are in cents. For example, 1234 puts "￥12" into element 1 and ".34" into
            // element 2 of tv_price_now.
            tv_price_now.setValueByID("1", String.format("￥%d", price1 / 100));
            tv_price_now.setValueByID("2", String.format(".%02d", price1 % 100));
        }
        // The original price is shown only when it differs, e.g. 1234 renders "￥12.34". INVISIBLE
        // keeps its space in the layout.
        if (price2 != price1) {
            tv_price_old.setVisibility(View.VISIBLE);
            tv_price_old.setValueByID("1", String.format("￥%d.%02d", price2 / 100, price2 % 100));
        } else {
            tv_price_old.setVisibility(View.INVISIBLE);
        }
    }

    public void updateUI(RTCoursePackage coursePackage) {
        tv_book_info.setText(coursePackage.makeLearningPageTitle());

        tv_book_sub_info.setText(String.format(getString(R.string.fmt_course_sub_info),
                coursePackage.SumLH, coursePackage.ResourceTotalCount, (int) coursePackage.ErrorRate));
        tv_buy_info.setText(String.format(getString(R.string.fmt_book_buy_info), coursePackage.BuyUserNum));

        setPrice(coursePackage.SellMoney, coursePackage.OldSellMoney);

        if (!TextUtils.isEmpty(coursePackage.CoursePic)) {
            // The placeholder is set before loading so a previous cover does not stay visible
            // while Glide fetches; an empty CoursePic leaves only the placeholder.
            iv_book_icon.setImageResource(R.drawable.icon_lazy_124_170);
            Glide.with(FragmentCourseInfo.this).load(coursePackage.CoursePic)
                    .placeholder(R.drawable.icon_lazy_124_170).into(iv_book_icon);
        } else {
            iv_book_icon.setImageResource(R.drawable.icon_lazy_124_170);
        }
    }

}
