/*
 * Shows a pull-to-refresh grid of chapters, each with its wrong-question counts, for the id passed
 * in the intent, fetched from the server. Every refresh goes through mRefreshUpdater, which waits
 * until the grid has a width and then calls setRefreshing; the grid's pull listener then calls
 * doRefresh, which posts the request. That runnable is scheduled on creation, on a retry from the
 * empty view and on each HWK_WRONGTI_PROCED notification from Sync. A successful reply replaces
 * mChapInfoList, which the adapter reads directly, while an empty result or a network failure
 * hides the grid behind the empty view with a different icon. Tapping a chapter opens
 * ActivityWrongTiList for that chapter.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.bean.RTMistakeChapInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshGridView;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityChapterWrongti extends BackableActivity implements CommonEmptyView.EmptyRefreshListener {

    /**
     * The string read under this key is sent to the server as HWBID.
     */
    public static final String HWB_ID = "chapterid";

    private CommonEmptyView frame_empty;
    private PullToRefreshGridView refresh_content;
    private ContentAdapter mAdapter;

    private List<RTMistakeChapInfo> mChapInfoList;
    private String hwbId;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is missing, hwbId stays null and is still put into the request
            // parameters.
            hwbId = intent.getStringExtra(HWB_ID);
        }
        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_chapter_wrongti, null);

        frame_empty = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);

        refresh_content = (PullToRefreshGridView) ViewFinder.findViewById(vRes, R.id.refresh_content);
        // Only a pull from the top starts a refresh; there is no load-more from the bottom.
        refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                doRefresh();
            }
        });

        mAdapter = new ContentAdapter();
        refresh_content.setAdapter(mAdapter);

        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);

        // The first load is not started directly but through the runnable, so it waits for layout.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);

        // Paired with unRegNotification in onDestroy, so the listener does not outlive the
        // activity.
        Sync.regNotification(mNotifications, Sync.Notification.HWK_WRONGTI_PROCED);
    }

    @Override
    protected void onDestroy() {
        Sync.unRegNotification(mNotifications);

        super.onDestroy();
    }

    public void doRefresh() {
        // The empty view is hidden before each request so that the reply handlers decide afresh
        // whether to show it.
        frame_empty.setVisibility(View.GONE);
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("HWBID", hwbId);
        ServerUtil.postRequest("Product/WrongQuestion/StudentWrongChapterList", errorListener, listener, paras, null);
    }

    private ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // Stops the pull spinner before swapping the grid for the network-error view.
            if (refresh_content.isRefreshing())
                refresh_content.onRefreshComplete();
            showNetErrorView();
        }
    };

    private ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            if (refresh_content.isRefreshing())
                refresh_content.onRefreshComplete();

            int resCode = response.optInt("Code");
            // A non-zero Code only shows a toast; the grid and empty view stay as they were before
            // doRefresh hid the empty view.
            if (resCode == 0) {
                JSONArray jArray = response.optJSONArray("Data");
                List<RTMistakeChapInfo> list = parseFromJArray(jArray);
                onRemoteOk(list);
            } else {
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
                // A missing Code reads as 0, so such a reply goes down the success path above.
                if (refresh_content.getVisibility() != View.VISIBLE)
                    frame_empty.setVisibility(View.VISIBLE);
            }
        }
    };

    protected void onRemoteOk(List<RTMistakeChapInfo> infoList) {
        // Both a null list and an empty one lead to the empty view; for example, three Data items
        // that all fail initWithJSONObj give an empty list and the empty icon.
        if (infoList != null && infoList.size() > 0) {
            refresh_content.setVisibility(View.VISIBLE);
            // The previous list is replaced, not merged.
            mChapInfoList = infoList;
            mAdapter.notifyDataSetChanged();
        } else
            showEmptyView();
    }

    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        // Only the icon differs between this view and the network-error view; both pass an empty
        // text.
        frame_empty.setResource(R.drawable.common_empty_view, "");
    }

    private void showNetErrorView() {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.icon_common_net_err, "");
    }

    private List<RTMistakeChapInfo> parseFromJArray(JSONArray jArray) {
        List<RTMistakeChapInfo> res = null;
        // Returns null, not an empty list, when Data is missing or has no elements.
        if (jArray == null || jArray.length() < 1)
            return res;

        res = new ArrayList<>();

        for (int i = 0; i < jArray.length(); ++i) {
            JSONObject subJson = jArray.optJSONObject(i);

            RTMistakeChapInfo ci = new RTMistakeChapInfo();
            // Items that initWithJSONObj rejects are skipped, so three items with one rejected
            // produce a two-element list.
            if (ci.initWithJSONObj(subJson))
                res.add(ci);
        }

        return res;
    }

    @Override
    public void onEmptyRefresh() {
        // A retry from the empty view takes the same delayed path as the first load.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
    }

    // Waits until the grid has been laid out before starting a refresh
    Runnable mRefreshUpdater = new Runnable() {

        @Override
        public void run() {
            // Ends the 100 ms polling once the activity is closing, so it does not keep reposting
            // itself.
            if (isFinishing()) {
                return;
            }
            // A width under 10 px is treated as not yet laid out, and the check repeats every 100
            // ms until it passes.
            if (refresh_content.getWidth() < 10) {
                ThreadUtils.postOnUiThreadDelayed(this, 100);
            } else {
                // Guards against restarting a refresh already in progress, so a notification
                // arriving mid-request adds no second request.
                if (refresh_content.isRefreshing() == false) {
                    refresh_content.setRefreshing();
                }
            }
        }
    };

    private Sync.IOnNotifications mNotifications = new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification n) {
            // The notification type is not checked, so any notification delivered here triggers a
            // reload.
            ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
        }
    };

    public class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports 0 items until the first successful load assigns the list.
            return mChapInfoList == null ? 0 : mChapInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Assumes the list is set, which holds whenever getCount is above 0.
            return mChapInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            ViewHolder holder;

            // A new row is inflated only when there is no recycled view; otherwise the cached
            // holder is reused.
            if (vRes == null) {
                holder = new ViewHolder();
                vRes = getLayoutInflater().inflate(R.layout.grid_item_mistake_chapter, null);
                holder.ll_root = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_root);
                holder.tv_serial = (TextView) ViewFinder.findViewById(vRes, R.id.tv_serial);
                holder.tv_title = (TextView) ViewFinder.findViewById(vRes, R.id.tv_title);
                holder.tv_un_do = (TextView) ViewFinder.findViewById(vRes, R.id.tv_un_do);
                holder.tv_sum = (TextView) ViewFinder.findViewById(vRes, R.id.tv_sum);
                holder.iv_kill_all = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_kill_all);
                vRes.setTag(holder);
            } else
                holder = (ViewHolder) vRes.getTag();

            final RTMistakeChapInfo chapInfo = mChapInfoList.get(position);
            holder.tv_serial.setText(StringUtil.convertChapterSerial(chapInfo.ChapterName));
            holder.tv_title.setText(chapInfo.ChapterName);
            holder.tv_un_do.setText(String.valueOf(chapInfo.UnDoWrongNum));
            holder.tv_sum.setText(String.valueOf(chapInfo.AllWrongQuesNum));

            // The image appears once no wrong questions remain undone, for example UnDoWrongNum 0
            // out of AllWrongQuesNum 5.
            if (chapInfo.UnDoWrongNum < 1)
                holder.iv_kill_all.setVisibility(View.VISIBLE);
            else
                holder.iv_kill_all.setVisibility(View.INVISIBLE);

            // The listener is set again on every bind so a recycled row opens its current chapter,
            // not the one it first showed.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityChapterWrongti.this, ActivityWrongTiList.class);
                    // The numeric chapter id is passed as a string under the extra ChapterID.
                    intent.putExtra("ChapterID", String.valueOf(chapInfo.ChapterID));
                    startActivity(intent);
                }
            });

            return vRes;
        }

        /**
         * Holds one row's child views so that they are looked up only once per inflated row.
         */
        public class ViewHolder {
            LinearLayout ll_root;
            TextView tv_serial;
            TextView tv_title;
            TextView tv_un_do;
            TextView tv_sum;
            ImageView iv_kill_all;
        }
    }

}
