/*
 * Shows a student's learning diagnosis report: a header with counters and a paged score chart,
 * above an expandable list with one group per book, each expanding into a nested list of chapters.
 * When the view is created, a background task loads the cached report for the logged-in user and
 * shows it. A delayed runnable then waits until the list has been laid out and posts a server
 * request. The response replaces the report, redraws the header and the list, and is cached again.
 * Sync notifications and the empty view's retry also start a refresh. mDiagnosisInfo is state
 * shared by the adapter, the pager, the group-click handler and the cache path, and mPageIndex
 * picks which seven-entry window the chart shows.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.adapter.AdapterDiagnosisSub;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTDiagnosChapItems;
import com.yj.homework.bean.RTDiagnosisBooksInfo;
import com.yj.homework.bean.RTDiagnosisInfo;
import com.yj.homework.bean.RTDiagnosisPeriodInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshExpandableListView;
import com.yj.homework.ui.chart.PerformanceChart;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements EmptyRefreshListener so that a retry in the empty or error view calls onEmptyRefresh.
 */
public class FragmentLearningDiagnosis extends Fragment implements CommonEmptyView.EmptyRefreshListener {

    private PullToRefreshExpandableListView refresh_content;

    /**
     * The report being shown. It is null until the cache or the server fills it. When the server
     * has nothing to show, it is replaced by an empty RTDiagnosisInfo whose booksInfoList is null,
     * which makes the adapter report zero groups.
     */
    private RTDiagnosisInfo mDiagnosisInfo;
    private ContentAdapter mAdapter;
    /**
     * Non-null only while the cache load runs. It is cleared in onPostExecute, or cancelled and
     * cleared in onDestroy.
     */
    private CacheLoaderTask mCacheLoader;
    private BroadcastReceiver mNotiReceiver;

    private ViewGroup mFrameHeader;
    private CommonEmptyView frame_empty;

    private TextView tv_yiquanjie_age;
    private TextView tv_wrongti_handle;
    private TextView tv_handin_hw_count;
    private TextView tv_question_count;
    private TextView tv_question_right;
    private TextView tv_question_wrong;
    private TextView tv_zan_count;
    private TextView tv_task_make;
    private TextView tv_yesterday_wrongti_handle;
    private TextView tv_wrongti_total_count;
    private TextView tv_tendency;

    private PerformanceChart pc_performance;
    private ImageView iv_page_prev;
    private ImageView iv_page_next;
    private ImageView iv_be_cared;
    private LinearLayout ll_head_chart;

    /**
     * Chart page index: page 0 covers period entries 0–6, page 1 covers 7–13, and so on. updateUI
     * resets it to 0 on every new report.
     */
    private int mPageIndex = 0; //分页
    /**
     * Set in onDestroy so that a pending mRefreshUpdater run returns instead of touching views or
     * starting a request.
     */
    private boolean mDestroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRes = inflater.inflate(R.layout.frag_learning_diagnosis, null);

        // The header is inflated separately and added as a list header, so it scrolls together
        // with the book groups.
        mFrameHeader = (ViewGroup) inflater.inflate(R.layout.header_diagnosis, null);
        tv_yiquanjie_age = ViewFinder.findViewById(mFrameHeader, R.id.tv_yiquanjie_age);
        tv_wrongti_handle = ViewFinder.findViewById(mFrameHeader, R.id.tv_wrongti_handle);
        tv_handin_hw_count = ViewFinder.findViewById(mFrameHeader, R.id.tv_handin_hw_count);
        tv_question_count = ViewFinder.findViewById(mFrameHeader, R.id.tv_question_count_new);
        tv_question_right = ViewFinder.findViewById(mFrameHeader, R.id.tv_question_right_new);
        tv_question_wrong = ViewFinder.findViewById(mFrameHeader, R.id.tv_question_wrong_new);
        tv_zan_count = ViewFinder.findViewById(mFrameHeader, R.id.tv_zan_count);
        tv_task_make = ViewFinder.findViewById(mFrameHeader, R.id.tv_task_make);
        tv_yesterday_wrongti_handle = ViewFinder.findViewById(mFrameHeader, R.id.tv_yesterday_wrongti_handle);
        tv_wrongti_total_count = ViewFinder.findViewById(mFrameHeader, R.id.tv_wrongti_total_count);
        tv_tendency = ViewFinder.findViewById(mFrameHeader, R.id.tv_tendency);
        pc_performance = ViewFinder.findViewById(mFrameHeader, R.id.pc_performance);

        iv_page_prev = ViewFinder.findViewById(mFrameHeader, R.id.iv_page_prev);
        iv_page_next = ViewFinder.findViewById(mFrameHeader, R.id.iv_page_next);
        iv_be_cared = ViewFinder.findViewById(mFrameHeader, R.id.iv_be_cared);
        ll_head_chart = ViewFinder.findViewById(mFrameHeader, R.id.ll_head_chart);

        refresh_content = ViewFinder.findViewById(vRes, R.id.refresh_content);
        // Sets the same loading label for both pull directions of the refresh widget.
        refresh_content.getLoadingLayoutProxy(true, true).setRefreshingLabel(getActivity().getResources().getString(R.string.loading));
        frame_empty = ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);

        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                doRefresh();
            }

        });
        iv_page_prev.setOnClickListener(mOnPagerClick);
        iv_page_next.setOnClickListener(mOnPagerClick);

        // The header is added before setAdapter because older Android ListView versions reject
        // addHeaderView after an adapter is set.
        refresh_content.getRefreshableView().addHeaderView(mFrameHeader);
        mAdapter = new ContentAdapter();
        refresh_content.getRefreshableView().setAdapter(mAdapter);

        // The cache load runs first. Its onPostExecute posts mRefreshUpdater, so a network refresh
        // follows whether or not a cached report was found.
        mCacheLoader = new CacheLoaderTask();
        mCacheLoader.execute();

        refresh_content.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the group does not collapse or expand.
                // This happens when there is no data, or, because && binds tighter than ||, when
                // there are fewer than two books and the tap is on group 0. Example: with one
                // book, its group stays expanded. With two books, either group toggles.
                return mDiagnosisInfo == null || mDiagnosisInfo.booksInfoList == null || mDiagnosisInfo.booksInfoList.size() < 2 && groupPosition == 0;
            }
        });

        // Schedules a first refresh 100 ms later. mRefreshUpdater keeps re-posting itself until
        // the list has a real width.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
        // Both notification types lead to the same doRefresh through iOnNotifications.
        Sync.regNotification(iOnNotifications, Sync.Notification.HWK_LEARNING_DIAGNOSIS, Sync.Notification.HWK_HOMEWORK_LIST);
        return vRes;
    }

    @Override
    public void onDestroy() {
        if (mNotiReceiver != null) {
            getActivity().unregisterReceiver(mNotiReceiver);
            mNotiReceiver = null;
        }
        Sync.unRegNotification(iOnNotifications);
        // The flag is set before the task is cancelled so that any queued mRefreshUpdater stops on
        // its next run.
        mDestroyed = true;
        if (mCacheLoader != null) {
            // Cancelling an AsyncTask means its onPostExecute is not called, so no UI update or
            // refresh is scheduled after destruction.
            mCacheLoader.cancel(true);
            mCacheLoader = null;
        }

        super.onDestroy();
    }

    /**
     * Used for transport failures and also by mListenerRefresh when the reply Code is non-zero. It
     * stops the pull spinner first, then swaps the list for the error view.
     */
    private ServerUtil.IServerFail mListenerErrorRefresh = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            showNetErrorView(errorCode);
        }
    };

    /**
     * Hides the list and lets the common empty view render the state that matches the error code.
     */
    private void showNetErrorView(int errCode) {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setCommonNetErr(errCode);
    }

    /**
     * Same swap as the error view, but with the no-report image and texts.
     */
    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.learning_diagnoise, R.string.none_diagnosis, R.string.ge_report);
    }

    /**
     * Makes the list visible again before requesting, so a retry from the empty view returns to
     * the list. The request carries no parameters. Without a logged-in user, nothing is sent and
     * the spinner is not started.
     */
    private void doRefresh() {
        refresh_content.setVisibility(View.VISIBLE);
        frame_empty.setVisibility(View.GONE);

        Map<String, String> paras = new HashMap<String, String>();
        String action;
        YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
        if (ui != null) {
            if (ui.isGuest()) {
                action = "Statistics/DiagnosisReport/Student";
            } else {
                action = "Statistics/DiagnosisReport/Student";
            }
            // The spinner is started before posting so that each callback path can close it with
            // onRefreshComplete.
            refresh_content.setRefreshing();
            ServerUtil.postRequest(action, mListenerErrorRefresh, mListenerRefresh, paras, null);
        }
    }

    /**
     * 收到同步通知时刷新
     */
    Sync.IOnNotifications iOnNotifications = new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification event) {
            doRefresh();
        }
    };


    /**
     * Handles a reply in three ways. Code 0 with a Data object is parsed and passed to onRemoteOK.
     * Code 0 without Data clears the report and shows the empty view. Any other Code goes to the
     * error listener with the Msg text. If parsing fails, only the spinner is stopped and the old
     * report stays.
     */
    private ServerUtil.IServerOK mListenerRefresh = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            int resCode = response.optInt("Code");
            if (resCode == 0) {
                JSONObject jObj = response.optJSONObject("Data");
                if (jObj != null) {
                    RTDiagnosisInfo diagnosisInfo = new RTDiagnosisInfo();
                    if (diagnosisInfo.initWithJSONObj(jObj)) {
                        onRemoteOK(diagnosisInfo);
                    }
                } else {
                    ll_head_chart.setVisibility(View.GONE);
                    mDiagnosisInfo = new RTDiagnosisInfo();
                    // A null booksInfoList makes getGroupCount return 0, so notifyDataSetChanged
                    // empties the list.
                    mDiagnosisInfo.booksInfoList = null;
                    mAdapter.notifyDataSetChanged();
                    showEmptyView();
                }
            } else {
                mListenerErrorRefresh.onServerFail(resCode, response.optString("Msg"));
            }
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
        }
    };

    /**
     * Counts chart period entries plus chapters across all books and returns true when the total
     * is non-zero. A null booksInfoList yields false even when period entries exist. Example: 0
     * periods and books with 0 and 3 chapters give 3, which is true.
     */
    private boolean hasData(RTDiagnosisInfo diagnosisInfo) {
        boolean bRet = false;
        if (diagnosisInfo != null && diagnosisInfo.booksInfoList != null) {
            int count = diagnosisInfo.periodInfoList == null ? 0 : diagnosisInfo.periodInfoList.size();
            for (RTDiagnosisBooksInfo booksInfo : diagnosisInfo.booksInfoList) {
                count += booksInfo.chapterList == null ? 0 : booksInfo.chapterList.size();
            }
            bRet = count != 0;
        }
        return bRet;
    }

    /**
     * updateUI is skipped when the fragment is not attached, because it reads string resources. In
     * that case mDiagnosisInfo keeps its previous value unless the no-data branch replaces it.
     * Whatever mDiagnosisInfo holds at the end, including the empty placeholder, is written to the
     * per-user cache.
     */
    private void onRemoteOK(RTDiagnosisInfo diagnosisInfo) {
        if (diagnosisInfo != null) {

            if (isAdded()) {
                updateUI(diagnosisInfo);
            }
            if (hasData(diagnosisInfo)) {
                refresh_content.setVisibility(View.VISIBLE);
                // Expands the first book so its chapter list is visible without a tap. This
                // matches the group-click rule that keeps a lone first group from collapsing.
                if (mAdapter.getGroupCount() > 0) {
                    refresh_content.getRefreshableView().expandGroup(0);
                }
            } else {
                ll_head_chart.setVisibility(View.GONE);
                mDiagnosisInfo = new RTDiagnosisInfo();
                mDiagnosisInfo.booksInfoList = null;
                showEmptyView();
            }
            mAdapter.notifyDataSetChanged();
            YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
            if (ui != null) {
                YJStorage.getInstance(getActivity()).cacheLearningDiagnosisInfo(ui.mID, mDiagnosisInfo);
            }
        }
        // Called unconditionally because the spinner was started in doRefresh.
        refresh_content.onRefreshComplete();
    }

    /**
     * Stores the report as mDiagnosisInfo and fills each counter through its format string. The
     * tendency text appears only when period data exists: Tendency 1 shows the stable text, and
     * any other value shows the instable one. IsAttention 1 shows the cared icon. The chart
     * restarts at page 0.
     */
    private void updateUI(RTDiagnosisInfo dgInfo) {
        if (dgInfo != null) {
            mDiagnosisInfo = dgInfo;
            tv_zan_count.setText(String.format(getString(R.string.str_diagnosis_ge), dgInfo.ZanCount));
            tv_task_make.setText(String.format(getString(R.string.str_diagnosis_ci), dgInfo.TaskCount));
            tv_yiquanjie_age.setText(String.format(getString(R.string.str_diagnosis_tian), dgInfo.InDay));
            tv_question_count.setText(String.valueOf(dgInfo.QuestionSum));
            tv_question_right.setText(getResources().getString(R.string.dao_rate, String.valueOf(dgInfo.RightCount)));
            tv_question_wrong.setText(getResources().getString(R.string.dao_rate, String.valueOf(dgInfo.WrongCount)));
            tv_handin_hw_count.setText(String.format(getString(R.string.str_diagnosis_fen), dgInfo.SubmitHWCount));
            tv_wrongti_handle.setText(String.valueOf(dgInfo.PassCount) );
            tv_wrongti_total_count.setText(String.valueOf(dgInfo.SumCount));
            tv_yesterday_wrongti_handle.setText(String.valueOf(dgInfo.YesterdayDisWrong));
            if (dgInfo.periodInfoList != null && dgInfo.periodInfoList.size() > 0) {
                tv_tendency.setVisibility(View.VISIBLE);
                if (dgInfo.Tendency == 1) {
                    tv_tendency.setText(R.string.str_diagnosis_stable);
                } else {
                    tv_tendency.setText(R.string.str_diagnosis_instable);
                }
            } else {
                tv_tendency.setVisibility(View.GONE);
            }


            if (dgInfo.IsAttention == 1) {
                iv_be_cared.setVisibility(View.VISIBLE);
            } else {
                iv_be_cared.setVisibility(View.GONE);
            }

            mPageIndex = 0;
            // The chart block is shown only when at least one period entry exists. Otherwise
            // pageFill is not called and the chart keeps no new data.
            if (dgInfo.periodInfoList != null && dgInfo.periodInfoList.size() >= 1) {
                ll_head_chart.setVisibility(View.VISIBLE);
                pageFill();
            } else {
                ll_head_chart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws the window of seven entries starting at mPageIndex × 7. Slots past the end of the list
     * are filled with a "0/0" label and value -1, so the chart always gets seven points. Example:
     * 10 entries on page 1 gives start 7, real points for 7, 8 and 9, and four placeholders.
     */
    private void pageFill() {
        final int MAX_PAGE_DATA = 7; // 每页显示7天的数据
        if (mDiagnosisInfo != null) {
            List<RTDiagnosisPeriodInfo> list = mDiagnosisInfo.periodInfoList;
            if (list == null) {
                return;
            }
            int start = mPageIndex * MAX_PAGE_DATA;
            // Old points are cleared first, because pushData appends.
            pc_performance.clearData();
            for (int i = start; i < start + MAX_PAGE_DATA; i++) {
                if (i < list.size()) {
                    RTDiagnosisPeriodInfo perfInfo = list.get(i);
                    int clr = Color.rgb(102, 204, 204);
                    if (perfInfo.HWType == 2) {
                        clr = Color.rgb(102, 204, 204);
                    }
                    // The label is the entry's Day formatted with DateUtil.MD. The value is the
                    // Score as a float, in the colour chosen above.
                    pc_performance.pushData(DateUtil.sec2DateStr(perfInfo.Day, DateUtil.MD), (float) perfInfo.Score, clr);
                } else {
                    RTDiagnosisPeriodInfo info = list.get(list.size() - 1);
                    pc_performance.pushData("0/0", -1);
                }
            }

            // iv_page_next is shown on any page after the first. iv_page_prev is shown while
            // entries remain beyond this window. Example: with 10 entries on page 0, 7 < 10, so
            // prev is shown and next is hidden.
            if (mPageIndex > 0) {
                iv_page_next.setVisibility(View.VISIBLE);
            } else {
                iv_page_next.setVisibility(View.INVISIBLE);
            }
            if (start + MAX_PAGE_DATA < list.size()) {
                iv_page_prev.setVisibility(View.VISIBLE);
            } else {
                iv_page_prev.setVisibility(View.INVISIBLE);
            }
            pc_performance.setRightAligin(false);
            // invalidate makes the chart redraw with the newly pushed points.
            pc_performance.invalidate();
        }
    }

    /**
     * The iv_page_prev arrow calls pageNext, which raises mPageIndex toward later entries. The
     * iv_page_next arrow calls pagePrev, which lowers it back toward 0.
     */
    View.OnClickListener mOnPagerClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_page_prev:
                    pageNext();
                    break;
                case R.id.iv_page_next:
                    pagePrev();
                    break;
            }
        }
    };

    /**
     * Goes back one page, but never below page 0. This relies on mDiagnosisInfo being set, which
     * holds once the arrows are visible after updateUI.
     */
    private void pagePrev() {
        List<RTDiagnosisPeriodInfo> list = mDiagnosisInfo.periodInfoList;
        if (list == null) {
            return;
        }
        if (mPageIndex > 0) {
            mPageIndex--;
            pageFill();
        }
    }

    private void pageNext() {
        List<RTDiagnosisPeriodInfo> list = mDiagnosisInfo.periodInfoList;
        if (list == null) {
            return;
        }
        final int MAX_PAGE_DATA = 7; // 每页显示7天的数据
        // Advances only if the next page would start inside the list. Example: with 14 entries on
        // page 1, 2 × 7 = 14 is not less than 14, so the index stays at 1.
        if ((mPageIndex + 1) * MAX_PAGE_DATA < list.size()) {
            mPageIndex++;
            pageFill();
        }
    }

    /**
     * Posted with a delay from several places. It re-posts itself every 100 ms until the list is
     * wider than 10 pixels, which shows layout has happened, then refreshes once. After onDestroy
     * it stops.
     */
    private Runnable mRefreshUpdater = new Runnable() {
        @Override
        public void run() {
            if (mDestroyed) {
                return;
            }
            if (refresh_content.getWidth() < 10) {
                ThreadUtils.postOnUiThreadDelayed(this, 100);
            } else {
                doRefresh();
            }
        }
    };

    @Override
    public void onEmptyRefresh() {
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
    }

    /**
     * Builds a fresh nested list for one book, with no group indicator or dividers, backed by that
     * book's chapters. Its first chapter group is expanded when any chapter exists.
     */
    public ExpandableListView getGenericExpandableListView(RTDiagnosisBooksInfo booksInfo) {
        CustomExpandableListView view = new CustomExpandableListView(getActivity());
        view.setGroupIndicator(null);
        view.setDivider(null);
        view.setChildDivider(null);
        AdapterDiagnosisSub adapter = new AdapterDiagnosisSub(booksInfo.chapterList, getActivity());
        view.setAdapter(adapter);
        if (booksInfo.chapterList != null && booksInfo.chapterList.size() > 0) {
            view.expandGroup(0);
        }
        return view;
    }

    /**
     * Groups are the books in mDiagnosisInfo. Each group has at most one child, a whole nested
     * ExpandableListView of chapters, rather than one child per chapter.
     */
    public class ContentAdapter extends BaseExpandableListAdapter {
        class ViewHolder {
            LinearLayout ll_group_root;
            TextView tv_book_info;
        }

        @Override
        public int getGroupCount() {
            return mDiagnosisInfo != null && mDiagnosisInfo.booksInfoList != null ?
                    mDiagnosisInfo.booksInfoList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<RTDiagnosChapItems> chapterList = mDiagnosisInfo.booksInfoList.get(groupPosition).chapterList;
            // Returns 1 when the book has at least one chapter and 0 when the list is null or
            // empty, so the single child slot exists only when there is something to nest.
            return chapterList == null ? 0 : chapterList.size() > 0 ? 1 : 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mDiagnosisInfo.booksInfoList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mDiagnosisInfo.booksInfoList.get(groupPosition).chapterList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds reports false: ids change
            // whenever the report is replaced.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View vRes = convertView;
            ViewHolder holder;
            // Standard holder reuse: a recycled row keeps its looked-up views in its tag.
            if (vRes == null) {
                vRes = getActivity().getLayoutInflater().inflate(R.layout.list_item_diagnosis_book, null);
                holder = new ViewHolder();
                holder.ll_group_root = ViewFinder.findViewById(vRes, R.id.ll_group_root);
                holder.tv_book_info = ViewFinder.findViewById(vRes, R.id.tv_book_info);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }
            if (mDiagnosisInfo != null && mDiagnosisInfo.booksInfoList != null && mDiagnosisInfo.booksInfoList.size() > 0) {
                holder.ll_group_root.setVisibility(View.VISIBLE);
                RTDiagnosisBooksInfo booksInfo = mDiagnosisInfo.booksInfoList.get(groupPosition);
                // The book title is the grade, subject, NJJDName, version and JXJDHFName fields
                // joined with no separator.
                holder.tv_book_info.setText(booksInfo.GradeName + booksInfo.SubjectName + booksInfo.NJJDName +
                        booksInfo.VersionName + booksInfo.JXJDHFName);
            } else {
                holder.ll_group_root.setVisibility(View.GONE);
            }
            return vRes;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // convertView is not used, so each call inflates or builds a new child view. The
            // nested list's adapter is therefore rebuilt each time it is shown.
            View vRes = null;
            if (vRes == null) {
                if (mDiagnosisInfo.booksInfoList.get(groupPosition).chapterList == null ||
                        mDiagnosisInfo.booksInfoList.get(groupPosition).chapterList.size() < 1) {
                    // Placeholder child for a book without chapters. It reuses the common empty
                    // layout and is disabled so it does not respond to input.
                    vRes = getActivity().getLayoutInflater().inflate(R.layout.common_empty_view, null);
                    ImageView iv_common_empty = ViewFinder.findViewById(vRes, R.id.iv_common_empty);
                    TextView tv_common_empty = ViewFinder.findViewById(vRes, R.id.tv_common_empty);
                    TextView tv_common_empty2 = ViewFinder.findViewById(vRes, R.id.tv_common_empty2);
                    iv_common_empty.setImageResource(R.drawable.learning_diagnoise);
                    tv_common_empty.setText(R.string.none_diagnosis);
                    tv_common_empty2.setText(R.string.ge_report);
                    vRes.setEnabled(false);
                } else {
                    vRes = getGenericExpandableListView(mDiagnosisInfo.booksInfoList.get(groupPosition));
                }
            }
            return vRes;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * A nested ExpandableListView placed inside a row of the outer list.
     */
    public class CustomExpandableListView extends ExpandableListView {

        public CustomExpandableListView(Context context) {
            super(context);
        }

        public CustomExpandableListView(Context context, AttributeSet attrs,
                                        int defStyle) {
            super(context, attrs, defStyle);
        }

        public CustomExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 展开全部内容，不限制高度
            int expandSpec = MeasureSpec.makeMeasureSpec(
                    Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            // MAX_VALUE is shifted right by two because a MeasureSpec keeps its mode in the top
            // two bits. With AT_MOST, the nested list reports the full height of its content, so
            // the outer list sizes the row to fit all chapters.
            super.onMeasure(widthMeasureSpec, expandSpec);
        }

    }

    /**
     * The user is read when the task is constructed on the UI thread. The cached report for that
     * user's mID is read off the UI thread. The result is applied on the UI thread in
     * onPostExecute.
     */
    public class CacheLoaderTask extends AsyncTask<String, Integer, RTDiagnosisInfo> {
        YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();

        @Override
        protected RTDiagnosisInfo doInBackground(String... params) {
            return ui == null ? null : YJStorage.getInstance(getActivity()).getCachedLearningDiagnosisInfo(ui.mID);
        }

        @Override
        protected void onPostExecute(RTDiagnosisInfo result) {
            // The reference is cleared first, so a later onDestroy does not cancel a task that has
            // already finished.
            mCacheLoader = null;
            if (result != null) {
                if (isAdded()) {
                    updateUI(result);
                }
                // Assigned even when updateUI was skipped because the fragment was detached, so
                // the adapter still sees the cached books.
                FragmentLearningDiagnosis.this.mDiagnosisInfo = result;
                FragmentLearningDiagnosis.this.mAdapter.notifyDataSetChanged();
            }
            // The network refresh is queued whether or not a cached report was found. The cache
            // only fills the screen until the server replies.
            ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);

        }
    }


}
