/*
 * Shows a day ranking list for the date passed in the launching intent, with a header that
 * highlights the first entry and the current user's own row. onCreateFinish, pull-to-refresh and
 * the empty view's refresh all call onRefresh, which posts the date to the server. onOK parses the
 * reply and hands the list to onRemoteOk, while onFail and an empty list swap the refresh layout
 * for the empty view. The user's rank, also taken from the intent, serves as a 1-based index into
 * the returned list.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.yj.homework.adapter.AdapterDayRank;
import com.yj.homework.bean.RTDayRank;
import com.yj.homework.bean.RTDayRankList;
import com.yj.homework.bean.paras.ParaDayRank;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONObject;

/**
 * 日排行榜
 */
public class ActivityDayRank extends BackableActivity implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refresh_content;

    private CommonEmptyView empty_view;//空结果

    private ListView lv_list;
    private AdapterDayRank mDayRankAdapter;

    //新星
    private CircleNetworkImageView iv_avatar_xb;
    private ImageView iv_bg_xb;

    private TextView tv_name_xb;
    private TextView tv_ti_num_xb;
    private TextView tv_right_pre_xb;

    //我的排名
    private TextView tv_rank_num;//排名
    private CircleNetworkImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_zan_num;
    private TextView tv_ti_right_rate;
    private TextView tv_ti_num;

    /**
     * 1-based rank from the intent. The default 0 means the header's own-rank section is never
     * filled.
     */
    private int mRankNum;//我的排名
    /**
     * Sent as RankingDate on each request; it is 0 when the intent has no such extra.
     */
    private long mRankDate;//排名日期

    private void showNetError() {
        refresh_content.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View v = getLayoutInflater().inflate(R.layout.activity_day_rank, null);
        lv_list = ViewFinder.findViewById(v, R.id.lv_list);
        refresh_content = ViewFinder.findViewById(v, R.id.refresh_content);
        refresh_content.setOnRefreshListener(this);
        empty_view = ViewFinder.findViewById(v, R.id.empty_view);
        // Refreshing from the empty view goes through onRefresh, which shows the refresh layout
        // again.
        empty_view.setOnEmptyRefreshListener(new CommonEmptyView.EmptyRefreshListener() {
            @Override
            public void onEmptyRefresh() {
                onRefresh();
            }
        });

        View header = getLayoutInflater().inflate(R.layout.header_day_rank, null);
        iv_avatar_xb = ViewFinder.findViewById(header, R.id.iv_avatar_xb);
        iv_bg_xb = ViewFinder.findViewById(header, R.id.iv_bg_xb);
        tv_ti_num_xb = ViewFinder.findViewById(header, R.id.tv_ti_num_xb);
        tv_name_xb = ViewFinder.findViewById(header, R.id.tv_name_xb);
        tv_right_pre_xb = ViewFinder.findViewById(header, R.id.tv_right_pre);

        tv_rank_num = ViewFinder.findViewById(header, R.id.tv_rank_num);
        iv_avatar = ViewFinder.findViewById(header, R.id.iv_avatar);
        tv_name = ViewFinder.findViewById(header, R.id.tv_name);
        tv_zan_num = ViewFinder.findViewById(header, R.id.tv_zan_num);
        tv_ti_right_rate = ViewFinder.findViewById(header, R.id.tv_ti_right_rate);
        tv_ti_num = ViewFinder.findViewById(header, R.id.tv_ti_num);

        mDayRankAdapter = new AdapterDayRank(this);
        lv_list.addHeaderView(header);
        lv_list.setAdapter(mDayRankAdapter);

        Intent intent = getIntent();
        mRankNum = intent.getIntExtra("my_rank", 0);
        mRankDate = intent.getLongExtra("rank_date", 0);

        // Dims the background image that onRemoteOk later blurs.
        iv_bg_xb.setAlpha(0.4f);

        return v;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Restores the list before each request, undoing any earlier switch to the empty view. The
        // spinner stays on until onOK or onFail stops it.
        refresh_content.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);

        ParaDayRank paraDayRank = new ParaDayRank();
        paraDayRank.RankingDate = mRankDate;
        refresh_content.setRefreshing(true);
        ServerUtil.postValidJSON("Statistics/DiagnosisReport/DayRankingList", paraDayRank, onFail, onOK);
    }

    private void onRemoteOk(ArrayList<RTDayRank> dayRanks) {
        // An empty list shows the empty view. Otherwise the whole list, including its first entry,
        // goes to the adapter.
        if (dayRanks.size() > 0) {
            mDayRankAdapter.resetAdapter(dayRanks);

            //新星
            RTDayRank newStar = dayRanks.get(0);
            tv_ti_num_xb.setText(getString(R.string.dao_rate, String.valueOf(newStar.DoneQuesNum)));
            tv_right_pre_xb.setText(newStar.RightRate + "%");
            tv_name_xb.setText(newStar.StudentName);
            Glide.with(this).load(newStar.StudentHeadPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_avatar_xb);
            // The blur runs only after Glide has set the drawable, so Blurry captures the loaded
            // picture from the view. A failure there is printed and the unblurred image stays.
            Glide.with(this).load(newStar.StudentHeadPic).into(new GlideDrawableImageViewTarget(iv_bg_xb) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    super.onResourceReady(resource, animation);
                    try {
                        Blurry.with(ActivityDayRank.this).radius(8).sampling(3).capture(iv_bg_xb).into(iv_bg_xb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


            // Rank n maps to index n - 1, so rank 3 with ten entries shows the third entry. A rank
            // of 0, or one beyond the list size, leaves this section untouched.
            if (mRankNum > 0 && mRankNum <= dayRanks.size()) {
                RTDayRank mine = dayRanks.get(mRankNum - 1);
                tv_name.setText(mine.StudentName);
                tv_ti_num.setText(getString(R.string.dao_rate, String.valueOf(mine.DoneQuesNum)));
                tv_ti_right_rate.setText(getString(R.string.right_rate, String.valueOf(mine.RightRate)));
                tv_zan_num.setText(String.valueOf(mine.ZanNum));
                Glide.with(this).load(mine.StudentHeadPic).diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_avatar);
            }
        } else {
            showEmptyView();
        }
    }

    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
    }

    ServerUtil.IServerFail onFail = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int failCode, String sErrInfo) {
            // Stops the spinner, shows the error text, then swaps to the empty view, whose refresh
            // retries.
            refresh_content.setRefreshing(false);
            ToastManager.getInstance(ActivityDayRank.this).show(sErrInfo);
            showNetError();
        }
    };

    ServerUtil.IServerOK onOK = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            // The spinner stops before the code is checked. A non-zero code only shows the server
            // message and keeps whatever the list already shows.
            refresh_content.setRefreshing(false);
            int nCode = response.optInt("Code");
            if (nCode != 0) {
                //FIXME 判断错误码提示相关内容
                String sErrInfo = response.optString("Msg");
                ToastManager.getInstance(ActivityDayRank.this).show(sErrInfo);
            } else {
                JSONObject jsonObject = response.optJSONObject("Data");
                RTDayRankList dayRankList = new RTDayRankList();
                // If the data fails to parse, nothing further happens and the current views stay
                // as they are.
                if (dayRankList.initWithJSONObj(jsonObject)) {
                    onRemoteOk(dayRankList.DayRankingList);
                }
            }
        }
    };
}
