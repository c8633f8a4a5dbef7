/*
 * Displays the user's monthly ranking in a pull-to-refresh list. onRefresh shows the list area,
 * turns the spinner on and posts a token-only request to the MyRankingList endpoint, and onOK or
 * onFail stops the spinner. A zero Code with parsable Data fills the adapter. An empty list or a
 * failure swaps the list for the empty view, whose refresh action calls onRefresh again.
 */
package com.yj.homework;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.yj.homework.adapter.AdapterMonthRank;
import com.yj.homework.bean.RTMyRank;
import com.yj.homework.bean.RTRank;
import com.yj.homework.bean.paras.ParaToken;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的月榜单
 */
public class ActivityMonthRank extends BackableActivity implements SwipeRefreshLayout.OnRefreshListener {

    private ListView lv_list;
    private AdapterMonthRank mMonthRankAdapter;
    private CommonEmptyView empty_view;
    private SwipeRefreshLayout refresh_content;
    /**
     * Any server failure, whatever its code, shows the same empty view as an empty result.
     */
    ServerUtil.IServerFail onFail = new ServerUtil.IServerFail() {


        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            refresh_content.setRefreshing(false);
            showNetError();
        }
    };

    ServerUtil.IServerOK onOK = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            refresh_content.setRefreshing(false);
            refresh_content.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.GONE);
            // A nonzero Code only shows the server's Msg as a toast; the list stays visible with
            // whatever rows it already had.
            int code = response.optInt("Code");

            if (code != 0) {
                ToastManager.getInstance(ActivityMonthRank.this).show(response.optString("Msg"));
            } else {
                JSONObject jsonObject = response.optJSONObject("Data");


                RTMyRank rtMyRank = new RTMyRank();
                // If Data is missing or fails to parse, nothing further changes on screen.
                if (rtMyRank.initWithJSONObj(jsonObject)) {
                    onRemoteOk(rtMyRank.MyRankingList);
                }
            }
        }

    };

    private void onRemoteOk(ArrayList<RTRank> MyRankingList) {
        // On an empty list the adapter is not reset, so old rows stay in the hidden list until the
        // next non-empty load.
        if (MyRankingList.size() > 0) {
            mMonthRankAdapter.resetAdapter(MyRankingList);
        }else{
            showEmptyView();
        }
    }

    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
    }

    private void showNetError() {
        refresh_content.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
    }


    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_month_rank, null);
        lv_list = (ListView) ViewFinder.findViewById(vRes, R.id.lv_list);
        refresh_content = (SwipeRefreshLayout) ViewFinder.findViewById(vRes, R.id.refresh_content);
        empty_view = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.empty_view);
        // Lets the user retry from the empty or error state.
        empty_view.setOnEmptyRefreshListener(new CommonEmptyView.EmptyRefreshListener() {
            @Override
            public void onEmptyRefresh() {
                //重新加载数据
                onRefresh();
            }
        });
        refresh_content.setOnRefreshListener(this);
        mMonthRankAdapter = new AdapterMonthRank(this);
        lv_list.setAdapter(mMonthRankAdapter);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        // The first load that follows uses the views assigned in onCreateContentView, so it must
        // run after that method.
        super.onCreateFinish(savedInstanceState);

        //调接口
        onRefresh();

    }


    /**
     * Both the pull-down gesture and the empty view's retry land here; the list is made visible
     * first so the spinner can show.
     */
    @Override
    public void onRefresh() {
        refresh_content.setVisibility(View.VISIBLE);
        empty_view.setVisibility(View.GONE);
        ParaToken paraToken = new ParaToken();
        refresh_content.setRefreshing(true);
        ServerUtil.postValidJSON("Statistics/DiagnosisReport/MyRankingList", paraToken, onFail, onOK);
    }
}
