/*
 * Lists the logged-in student's growth reports, one row per period, with an up, down or neutral
 * marker and a link that opens the report page. onCreateView sends the first request directly, and
 * later refreshes come from a pull-down or from postRefresh and onEmptyRefresh. Those two post a
 * runnable that waits for layout and then puts the list into its refreshing state. A successful
 * response is parsed into RTGrowthReport objects, stored per user through YJStorage, held in
 * mReportList and drawn by the inner ContentAdapter. An empty array or a failed request replaces
 * the list with the shared empty or error view.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.homework.ActivityRPWebView;
import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTGrowthReport;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class FragmentGrowthReport extends Fragment implements CommonEmptyView.EmptyRefreshListener {
    /**
     * Values of RTGrowthReport.IsHasReport: at 0 the row shows the "not generated" text instead of
     * the report link.
     */
    public static final int REPORT_UNCREATE = 0;// 未生成
    public static final int REPORT_CREATED = 1;// 已生成
    /**
     * Values of RTGrowthReport.Level; only LEVEL__UP and LEVEL_DOWN get their own image and text
     * in the adapter.
     */
    public static final int LEVEL_NEW = 1;//新马
    public static final int LEVEL__UP = 2;//向上
    public static final int LEVEL_CALM = 3;//平稳
    public static final int LEVEL_DOWN = 4;//向下

    private PullToRefreshListView refresh_content;
    private CommonEmptyView frame_empty;
    /**
     * Read by ContentAdapter for every count and row, and replaced as a whole on each successful
     * load.
     */
    private List<RTGrowthReport> mReportList;
    private ContentAdapter mAdapter;

    private ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {


        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // The first load in onCreateView is sent without the refreshing state, so the
            // indicator is only closed when it is actually showing.
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            showNetErrorView(errorCode);
        }

    };

    private ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            int resCode = response.optInt("Code");
            if (resCode == 0) {
                // Data is the report array itself; a missing or empty array shows the empty view
                // instead of parsing.
                JSONArray jArray = response.optJSONArray("Data");
                if (null != jArray && jArray.length() > 0)
                    onRemoteOk(parseGrowthReportListFromJArray(jArray));
                else {
                    showEmptyView();
                }
            } else {
                ToastManager.getInstance(getActivity()).show(response.optString("Msg"));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRes = inflater.inflate(R.layout.frag_growth_report, null);
        frame_empty = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);

        refresh_content = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.refresh_content);
        refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                doRefresh();
            }

        });
        mAdapter = new ContentAdapter();
        refresh_content.setAdapter(mAdapter);
        // The first request is sent directly, without waiting for layout as postRefresh does.
        doRefresh();
        return vRes;
    }

    /**
     * Shows the list and hides the empty view, then posts only when a user is logged in; with no
     * user, no request is sent and the list stays as it is. Both branches use the same action
     * path.
     */
    private void doRefresh() {
        refresh_content.setVisibility(View.VISIBLE);
        frame_empty.setVisibility(View.GONE);
        Map<String, String> paras = new HashMap<>();
        String action = null;
        YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
        if (ui != null) {
            if (ui.isGuest()) {
                action = "Statistics/DiagnosisReport/StudentGroupUp";
            } else {
                action = "Statistics/DiagnosisReport/StudentGroupUp";
            }
            ServerUtil.postRequest(action, errorListener, listener, paras, null);
        }
    }

    private void onRemoteOk(List<RTGrowthReport> reportList) {
        if (reportList == null || reportList.size() < 1) {
            showEmptyView();
        }
        // Stores the list under the current user's mID before handing it to the adapter.
        YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
        YJStorage.getInstance(getActivity()).cacheGrowthReportList(ui.mID, reportList);
        mReportList = reportList;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Keeps only entries for which initWithJSONObj returns true, so a non-empty array can still
     * yield an empty list. Returns null for a null or empty array.
     */
    private List<RTGrowthReport> parseGrowthReportListFromJArray(JSONArray jArray) {
        List<RTGrowthReport> reportList = null;
        if (jArray != null && jArray.length() >= 1) {
            reportList = new ArrayList<RTGrowthReport>();
            for (int i = 0; i < jArray.length(); ++i) {
                JSONObject jObj = jArray.optJSONObject(i);
                RTGrowthReport reportInfo = new RTGrowthReport();
                if (reportInfo.initWithJSONObj(jObj) && (reportInfo != null)) {
                    reportList.add(reportInfo);
                }
            }
        }
        return reportList;
    }


    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.report_month, R.string.empty_report, R.string.report_birth);
    }

    private void showNetErrorView(int errCode) {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setCommonNetErr(errCode);
    }

    @Override
    public void onEmptyRefresh() {
        // Both entry points reuse the same runnable, so a refresh waits until the list has a real
        // width.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
    }

    public void postRefresh() {
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
    }


    /**
     * Stops once the view is gone. While the list is narrower than 10 px it re-posts itself with
     * no delay, so it checks again on the next UI loop pass. Once wide enough, it puts the list
     * into its refreshing state.
     */
    private Runnable mRefreshUpdater = new Runnable() {
        @Override
        public void run() {
            if (getView() == null) {
                return;
            }
            if (refresh_content.getWidth() < 10) {
                ThreadUtils.postOnUiThread(this);
            } else {
                refresh_content.setRefreshing();
            }
        }
    };

    /**
     * Binds mReportList rows using a ViewHolder stored in each row's tag.
     */
    class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mReportList == null) ? 0 : mReportList.size();
        }

        @Override
        public Object getItem(int position) {
            return mReportList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they are not stable across reloads.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            final ViewHolder holder;
            if (vRes == null) {
                vRes = getActivity().getLayoutInflater().inflate(R.layout.list_item_growth_report, null);
                holder = new ViewHolder();
                holder.ll_root = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_root);//根布局
                holder.iv_report = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_report);//报告图片（涨 跌）
                holder.tv_time = (TextView) ViewFinder.findViewById(vRes, R.id.tv_time);//时间
                holder.tv_month = (TextView) ViewFinder.findViewById(vRes, R.id.tv_month);//月份
                holder.tv_watch_report = (TextView) ViewFinder.findViewById(vRes, R.id.tv_watch_report);//查看报告
                holder.tv_no_reprot = (TextView) ViewFinder.findViewById(vRes, R.id.tv_no_reprot);//查看报告（未生成）
                holder.tv_score_status = (TextView) ViewFinder.findViewById(vRes, R.id.tv_score_status);//分数状态（涨 跌）
                // Keeps the layout's own image and status text so that recycled rows for neutral
                // levels can be set back to them.
                holder.defaultReportImage = holder.iv_report.getDrawable();
                holder.defaultScoreStatus = holder.tv_score_status.getText();

                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }

            if (null == mReportList && mReportList.size() <= 0) {
                return vRes;
            }
            final RTGrowthReport reportInfo = mReportList.get(position);
            // BeginTime is in seconds and shown in the YMDHM format.
            holder.tv_time.setText(DateUtil.sec2DateStr(reportInfo.BeginTime, DateUtil.YMDHM));
            holder.tv_month.setText(String.valueOf(reportInfo.Month));
            // Rows without a report show only the "not generated" text. Rows with a report show
            // the link and the score status.
            if (reportInfo.IsHasReport == REPORT_UNCREATE) {
                holder.iv_report.setImageResource(R.drawable.report_none);

                holder.tv_no_reprot.setVisibility(View.VISIBLE);
                holder.tv_watch_report.setVisibility(View.GONE);//查看报告字样
                holder.tv_score_status.setVisibility(View.GONE);//分数状态
            } else {
                holder.tv_no_reprot.setVisibility(View.GONE);
                holder.tv_watch_report.setVisibility(View.VISIBLE);//查看报告字样
                holder.tv_score_status.setVisibility(View.VISIBLE);//分数状态
                // LEVEL__UP and LEVEL_DOWN set their own image and status text; other levels restore the layout's.
                if (LEVEL__UP == reportInfo.Level) {
                    holder.iv_report.setImageResource(R.drawable.report_score_up);
                    holder.tv_score_status.setText(R.string.score_up);
                } else if (LEVEL_DOWN == reportInfo.Level) {
                    holder.iv_report.setImageResource(R.drawable.report_score_down);
                    holder.tv_score_status.setText(R.string.score_down);
                } else {
                    holder.iv_report.setImageDrawable(holder.defaultReportImage);
                    holder.tv_score_status.setText(holder.defaultScoreStatus);
                }
            }

            // 查看报告
            holder.tv_watch_report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens ActivityRPWebView with the report's file id as a string, its URL and a
                    // fixed title.
                    Intent intent = new Intent(getActivity(), ActivityRPWebView.class);
                    intent.putExtra("id", String.valueOf(reportInfo.PhaseReportFileID));//阶段生成报告Id
                    intent.putExtra("WebURL", reportInfo.ReportUrl);//阶段生成报告Url地址
                    intent.putExtra("WebTitle", "报告详情");
                    startActivity(intent);
                }
            });

            return vRes;
        }

        /**
         * Caches the row's views plus the default image and status text captured at inflate time.
         */
        class ViewHolder {
            LinearLayout ll_root;
            ImageView iv_report;
            TextView tv_time;
            TextView tv_month;
            TextView tv_watch_report;
            TextView tv_no_reprot;
            TextView tv_score_status;
            android.graphics.drawable.Drawable defaultReportImage;
            CharSequence defaultScoreStatus;
        }
    }


}
