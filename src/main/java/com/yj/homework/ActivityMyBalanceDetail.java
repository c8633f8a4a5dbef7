/*
 * Shows the user's balance history as a pull-to-refresh list of income and expense rows. About 100
 * ms after creation, mRefreshUpdater puts the list into the refreshing state, and the refresh
 * listener calls doRefresh, which posts the GetBalanceDetail request. The error and listener
 * callbacks then either rebuild the adapter from the parsed Data array or switch to the shared
 * empty view, in its no-records or network-error form. The empty view's retry goes back through
 * the same runnable. ContentAdapter renders mInfoList, which is null until the first successful
 * response.
 */
package com.yj.homework;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yj.homework.bean.RTMyBalanceDetail;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的余额明细界面
 */
public class ActivityMyBalanceDetail extends BackableActivity implements CommonEmptyView.EmptyRefreshListener {
    private ContentAdapter mAdapter;
    public List<RTMyBalanceDetail> mInfoList;
    private PullToRefreshListView refreshContent;//内容
    private CommonEmptyView frame_empty;//空布局
    /**
     * Failure path: stops the pull indicator if it is spinning and replaces the list with the
     * network-error empty view for errorCode. mInfoList and the adapter stay as they were.
     */
    ServerUtil.IServerFail error = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            if (refreshContent.isRefreshing()) {
                refreshContent.onRefreshComplete();
            }
            showNetErrorView(errorCode);
        }
    };
    /**
     * Success path: Code 0 with at least one Data element rebuilds the list, and Code 0 with a
     * missing or empty Data array shows the no-records view. Any other Code only toasts Msg while
     * the current list stays on screen. The refresh indicator is stopped first in every case.
     */
    ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            if (refreshContent.isRefreshing())
                refreshContent.onRefreshComplete();
            int resCode = response.optInt("Code");
            if (resCode == 0) {
                JSONArray jArray = response.optJSONArray("Data");
                if (jArray != null && jArray.length() >= 1) {
                    onRemoteOk(parseBankList(jArray));
                } else {
                    showEmptyView();
                }
            } else {
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
            }
        }
    };

    /**
     * 远程请求成功
     *
     * @param list 数据集合
     */
    private void onRemoteOk(List<RTMyBalanceDetail> list) {
        // Replaces the whole list and binds a fresh adapter each time, so a refresh never appends
        // to earlier rows.
        this.mInfoList = list;
        mAdapter = new ContentAdapter();
        refreshContent.getRefreshableView().setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * These are compared against TradeType in getView. Rows whose TradeType is neither value have
     * their type and amount text cleared.
     */
    private int INCOME = 1;
    private int PAY = 2;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_my_balance_detail, null);
        refreshContent = (PullToRefreshListView) ViewFinder.findViewById(vRes, R.id.refresh_content);//内容
        refreshContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        frame_empty = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);
        refreshContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                doRefresh();
            }
        });
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // The 100 ms delay together with mRefreshUpdater's width check defers the first load until
        // the list has a usable width.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
    }

    /**
     * Maps each Data element, in order, to an RTMyBalanceDetail filled by initWithJSONObj, so the
     * result has exactly jArray.length() entries. The caller only passes non-null arrays.
     */
    private List<RTMyBalanceDetail> parseBankList(JSONArray jArray) {
        if (jArray == null)
            return null;
        List<RTMyBalanceDetail> res = new ArrayList<RTMyBalanceDetail>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObj = jArray.optJSONObject(i);
            RTMyBalanceDetail bi = new RTMyBalanceDetail();
            bi.initWithJSONObj(jObj);
            res.add(bi);
        }

        return res;
    }

    /**
     * Called only from the list's refresh listener. Showing the list and hiding the empty view
     * first matters on a retry from the empty view, so the pull indicator is visible while
     * loading; the response callbacks may swap the views back.
     */
    private void doRefresh() {
        frame_empty.setVisibility(View.GONE);
        refreshContent.setVisibility(View.VISIBLE);
        ServerUtil.postRequest("BuyService/Order/GetBalanceDetail", error, listener, null, null);
    }

    /**
     * Stops if the activity is finishing. While the list is narrower than 10 pixels it re-posts
     * itself to the UI thread on every pass, and once it is wide enough it puts the list into the
     * refreshing state.
     */
    private Runnable mRefreshUpdater = new Runnable() {
        @Override
        public void run() {
            if (isFinishing())
                return;
            if (refreshContent.getWidth() < 10)
                ThreadUtils.postOnUiThread(this);
            else
                refreshContent.setRefreshing();
        }
    };

    @Override
    public void onEmptyRefresh() {
        // A retry from the empty view goes through the same delayed runnable as the first load.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
    }

    // 切换空布局
    private void showEmptyView() {
        refreshContent.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.none_zhangdan, R.string.none_balance_details);
    }

    // 切换网络异常空布局
    private void showNetErrorView(int errCode) {
        refreshContent.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setCommonNetErr(errCode);
    }

    class Holder {
        TextView tv_pay_type;
        TextView tv_pay_desc;
        TextView tv_pay_date;
        TextView tv_pay_num;
    }

    class ContentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Before the first successful response mInfoList is null, so the list reports no rows.
            return mInfoList == null ? 0 : mInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            Holder holder;
            // View holder pattern: the four lookups run once per inflated row and the Holder is
            // kept in the view's tag, so recycled rows reuse it.
            if (vRes == null) {
                holder = new Holder();
                vRes = getLayoutInflater().inflate(R.layout.item_balance_detail, null);
                holder.tv_pay_type = (TextView) ViewFinder.findViewById(vRes, R.id.tv_pay_type);
                holder.tv_pay_desc = (TextView) ViewFinder.findViewById(vRes, R.id.tv_pay_desc);
                holder.tv_pay_date = (TextView) ViewFinder.findViewById(vRes, R.id.tv_pay_date);
                holder.tv_pay_num = (TextView) ViewFinder.findViewById(vRes, R.id.tv_pay_num);
                vRes.setTag(holder);
            } else {
                holder = (Holder) vRes.getTag();
            }
            RTMyBalanceDetail rtMyBalanceDetail = mInfoList.get(position);
            // For example, TradeType 1 shows the income label and "+" followed by the amount
            // converted by cent2Yuan, while TradeType 2 shows the expense label with "-".
            if (rtMyBalanceDetail.TradeType == INCOME) {
                holder.tv_pay_type.setText("账户收入");
                holder.tv_pay_num.setText("+" + MoneyFormatUtils.cent2Yuan(rtMyBalanceDetail.Amount, false));
                holder.tv_pay_num.setTextColor(Color.parseColor("#66cccc"));
            } else if (rtMyBalanceDetail.TradeType == PAY) {
                holder.tv_pay_type.setText("账户支出");
                holder.tv_pay_num.setText("-" + MoneyFormatUtils.cent2Yuan(rtMyBalanceDetail.Amount, false));
                holder.tv_pay_num.setTextColor(Color.parseColor("#ff3333"));
            } else {
                holder.tv_pay_type.setText("");
                holder.tv_pay_num.setText("");
            }
            holder.tv_pay_desc.setText(rtMyBalanceDetail.Remark);
            // TradeDate is passed to sec2DateStr and formatted with the YMDHM pattern.
            holder.tv_pay_date.setText(DateUtil.sec2DateStr(rtMyBalanceDetail.TradeDate, DateUtil.YMDHM));
            return vRes;
        }
    }
}
