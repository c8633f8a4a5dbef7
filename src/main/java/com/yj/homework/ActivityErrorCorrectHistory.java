/*
 * Shows a paged list of correction-history records for one sub-log ID, loaded from the
 * ErrorRecoveryList endpoint and fed into AdapterErrorCorrectionHistory. Pulling down, or the
 * empty view's refresh, calls doLoad, which resets to page 1 and replaces the adapter data.
 * Pulling up calls doLoadMore, which asks for the next page and appends it. Both requests share
 * onErrorListener, which swaps the list for a network error view, and each success listener first
 * ends the pull-to-refresh animation. onCreateContentView must run before onCreateFinish because
 * the first load uses the views and adapter it creates.
 */
package com.yj.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.yj.homework.adapter.AdapterErrorCorrectionHistory;
import com.yj.homework.bean.RTErrorCorrectionHistory;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView2;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityErrorCorrectHistory extends BackableActivity
        implements CommonEmptyView.EmptyRefreshListener {
    private PullToRefreshListView2 refresh_content;
    private CommonEmptyView empty_content;
    /**
     * Static, so the current page number is shared by every instance of this activity; doLoad sets
     * it to 1 and doLoadMore increments it before each request.
     */
    static private int pageIndex;
    /**
     * Number of records requested per page, sent as PageSize; nothing in this class changes it.
     */
    static private int pageSize = 10;
    private AdapterErrorCorrectionHistory mAdapterErrorCorrectionHistory;
    /**
     * Read from the launching intent in onCreateFinish, -1 when the extra is absent, and sent as
     * SublogID on every request.
     */
    private int mSublogId;

    /**
     * Shared failure callback for the first load and for loading more; it stops the refresh
     * spinner, then hides the list, so a failed pull-up also replaces the already loaded list with
     * the error view.
     */
    ServerUtil.IServerFail onErrorListener = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            showNetErrorView(errorCode);
        }
    };

    private void showNetErrorView(int errorCode) {
        refresh_content.setVisibility(View.GONE);
        empty_content.setVisibility(View.VISIBLE);
        empty_content.setCommonNetErr(errorCode);
    }

    /**
     * Unlike showNetErrorView, this sets empty_content visible through setViewArrayVisible rather
     * than setVisibility, then applies the no-history image and text.
     */
    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        empty_content.setViewArrayVisible(true, empty_content);
        empty_content.setResource(R.drawable.icon_none_error_correction_histoy, R.string.none_error_correct);
    }


    /**
     * Handles page 1. A Code other than 0 leaves the views as they are. A missing Data or an empty
     * ItemList shows the empty view. Otherwise the items replace the adapter contents, with false
     * meaning not appending.
     */
    ServerUtil.IServerOK onLoadOKListener = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            int code = response.optInt("Code");
            if (code == 0) {
                JSONObject jsonObject = response.optJSONObject("Data");
                if (jsonObject == null) {
                    showEmptyView();
                    return;
                }
                RTErrorCorrectionHistory rtErrorCorrectionHistory = new RTErrorCorrectionHistory();
                rtErrorCorrectionHistory.initWithJSONObj(jsonObject);
                if (rtErrorCorrectionHistory.ItemList == null || rtErrorCorrectionHistory.ItemList.size() <= 0) {
                    showEmptyView();
                    return;
                }
                mAdapterErrorCorrectionHistory.setAdapterData(false, rtErrorCorrectionHistory.ItemList);
            }
        }
    };

    /**
     * Handles later pages. An empty ItemList only shows a no-more toast and keeps the list on
     * screen, and a non-empty one is appended (true). A missing Data object still switches to the
     * empty view.
     */
    ServerUtil.IServerOK onLoadMoreListener = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            int code = response.optInt("Code");
            if (code == 0) {
                JSONObject jsonObject = response.optJSONObject("Data");
                if (jsonObject == null) {
                    showEmptyView();
                    return;
                }
                RTErrorCorrectionHistory rtErrorCorrectionHistory = new RTErrorCorrectionHistory();
                rtErrorCorrectionHistory.initWithJSONObj(jsonObject);
                if (rtErrorCorrectionHistory.ItemList == null || rtErrorCorrectionHistory.ItemList.size() <= 0) {
                    ToastManager.getInstance(getApplicationContext()).show(R.string.no_more_msg);
                    return;
                }
                mAdapterErrorCorrectionHistory.setAdapterData(true, rtErrorCorrectionHistory.ItemList);
            }
        }
    };


    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().
                inflate(R.layout.activity_error_correct_history, null);
        empty_content = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.empty_content);
        refresh_content = (PullToRefreshListView2) ViewFinder.findViewById(vRes, R.id.refresh_content);
        empty_content.setOnEmptyRefreshListener(this);
        // BOTH turns on pull-down to reload and pull-up to fetch the next page.
        refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                doLoad();
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                doLoadMore();
            }
        });
        mAdapterErrorCorrectionHistory = new AdapterErrorCorrectionHistory(this);
        refresh_content.getRefreshableView().setAdapter(mAdapterErrorCorrectionHistory);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // Must be read before doLoad, since the request puts it in the SublogID parameter.
        mSublogId = getIntent().getIntExtra(ActivityErrorCorrectionNew.SUB_ID, -1);
        doLoad();
    }

    /**
     * Shows the list again before each request so that an earlier error or empty view does not
     * stay visible while loading.
     */
    private void doLoad() {
        empty_content.setVisibility(View.GONE);
        refresh_content.setVisibility(View.VISIBLE);
        pageIndex = 1;
        Map<String, String> para = new HashMap<String, String>();
        para.put("SublogID", String.valueOf(mSublogId));
        para.put("PageIndex", String.valueOf(pageIndex));
        para.put("PageSize", String.valueOf(pageSize));
        ServerUtil.postRequest("Product/HomeWork/Correct/ErrorRecoveryList", onErrorListener, onLoadOKListener,
                para, null);
    }

    private void doLoadMore() {
        empty_content.setVisibility(View.GONE);
        refresh_content.setVisibility(View.VISIBLE);
        // Pre-increment then assign, so the net effect is a single step: page 1 becomes 2. The
        // index is not rolled back when the request fails or returns no items.
        pageIndex = ++pageIndex;
        Map<String, String> para = new HashMap<String, String>();
        para.put("SublogID", String.valueOf(mSublogId));
        para.put("PageIndex", String.valueOf(pageIndex));
        para.put("PageSize", String.valueOf(pageSize));
        ServerUtil.postRequest("Product/HomeWork/Correct/ErrorRecoveryList", onErrorListener, onLoadMoreListener,
                para, null);
    }


    /**
     * Retrying from the empty or error view restarts at page 1.
     */
    @Override
    public void onEmptyRefresh() {
        doLoad();
    }
}
