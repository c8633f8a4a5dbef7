/*
 * Shows the student's collected questions grouped by chapter in a pull-to-refresh expandable list,
 * loaded one page at a time from Account/Collect/Student_List. The first load is started by a
 * delayed runnable that waits for the list to be laid out and then puts it into its refreshing
 * state, which reaches onRefresh through the pull-down callback. Pull-down requests page 1 and
 * replaces the chapter list; pull-up requests the next page and appends it, but only while the
 * previous page came back full. Both success listeners end in onRemoteOK, which sets mHasMore and
 * mRTMarkedSubjectList, the list the adapter reads. Failures and empty results swap the list for
 * the empty view, tapping a question opens its detail screen, and a question-favourite event
 * starts the refresh again.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yj.homework.bean.RTMarkedItemInfo;
import com.yj.homework.bean.RTMarkedSubjectInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshExpandableListView;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏题目列表界面
 */
@Deprecated
public class ActivityMarked extends BackableActivity implements
        PullToRefreshBase.OnRefreshListener2<ExpandableListView>, CommonEmptyView.EmptyRefreshListener {
    public static final String CUS_EVENT_QUES_FAV = "yj.common.base.cus.event.QUES_FAV";
    /**
     * Custom events this screen subscribes to, returned from getAwaredCusEventList; only the
     * question-favourite event is listed, and onCusNotiEvent reacts to it.
     */
    private static final String[] AWARE_EVENT = new String[] { CUS_EVENT_QUES_FAV };

    CommonEmptyView frame_empty;
    PullToRefreshExpandableListView refresh_content;

    /**
     * Page number sent to the server; onRefresh sets it to 1 before any request, so the initial 0
     * is never sent.
     */
    int mPageIndex = 0;
    private static final int PAGE_COUNT = 10;
    /**
     * Chapters shown by the adapter, each carrying its questions in topic; null until the first
     * successful response.
     */
    List<RTMarkedSubjectInfo> mRTMarkedSubjectList;
    ContentAdapter adapter;
    /**
     * Starts false, so a pull-up before any successful refresh only shows the no-more-data toast.
     */
    private boolean mHasMore;// 是否有更多数据
    boolean mRemoteLoaded = false;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater()
                .inflate(R.layout.activity_marked, null);
        frame_empty = ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(ActivityMarked.this);
        refresh_content = ViewFinder.findViewById(vRes,
                R.id.refresh_content);
        refresh_content.setOnRefreshListener(ActivityMarked.this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
        // the labels set below apply to the header and footer proxies respectively.
        refresh_content.setMode(PullToRefreshBase.Mode.BOTH);
        refresh_content
                .getLoadingLayoutProxy(true, true)
                .setRefreshingLabel(
                        getResources().getString(R.string.loading));
        refresh_content.getLoadingLayoutProxy(false, true).setPullLabel(
                getResources().getString(R.string.load_more));
        refresh_content.getLoadingLayoutProxy(false, true).setReleaseLabel(
                getResources().getString(R.string.release_load));
        refresh_content.getRefreshableView().setGroupIndicator(null);
        refresh_content.getRefreshableView().setSelector(
                getResources().getDrawable(android.R.color.transparent));
        adapter = new ContentAdapter();
        refresh_content.getRefreshableView().setAdapter(adapter);
        return vRes;
    }

    /**
     * Shared by onCreate, manualRefresh and onEmptyRefresh, so every reload goes through the same
     * layout check.
     */
    Runnable mRereshUpdater = new Runnable() {
        @Override
        public void run() {
            // A width under 10 px counts as not laid out yet. The runnable re-posts itself every
            // 500 ms until this passes or the activity is destroyed.
            if (mDestroyed) {
                return;
            }
            if (refresh_content.getWidth() < 10) {
                // 布局尚未完成，稍后再试
                ThreadUtils.postOnUiThreadDelayed(this, 500);
            } else {
                refresh_content.setRefreshing();
            }
        }
    };

    /**
     * Checked by mRereshUpdater so a runnable still queued after onDestroy stops instead of
     * touching the views.
     */
    private boolean mDestroyed = false;

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRemoteLoaded = false;
        // The 100 ms delay gives the first layout pass a chance to run before the width check in
        // mRereshUpdater.
        ThreadUtils.postOnUiThreadDelayed(mRereshUpdater, 100);
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        onRefresh();
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ExpandableListView> refreshView) {
        onLoadMore();
    }

    /**
     * View holder for a question row, stored as the row's tag. It also holds the bound item so the
     * click listener can tell which question was tapped.
     */
    public static class ViewChildHold {
        public ViewGroup frame_root;
        public RTMarkedItemInfo miInfo;
        public RelativeLayout rl_sub;
        public TextView tv_serialNum;
        public TextView tv_name;
        public TextView tv_rate;
    }

    public class ContentAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return mRTMarkedSubjectList == null ? 0 : mRTMarkedSubjectList
                    .size();
        }

        /**
         * Only called for existing groups, so mRTMarkedSubjectList is non-null here; a chapter
         * whose topic is null counts as having no children.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            List<RTMarkedItemInfo> res = mRTMarkedSubjectList.get(groupPosition).topic;
            return res == null ? 0 : res.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mRTMarkedSubjectList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mRTMarkedSubjectList.get(groupPosition).topic.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Packs both positions into one id, e.g. group 2, child 5 gives 2005; ids stay
            // distinct only while each chapter has fewer than 1000 questions.
            return groupPosition * 1000 + childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are derived from positions, so they are not stable when the list is replaced or
            // appended.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            View res = convertView;

            if (res == null) {
                res = getLayoutInflater().inflate(R.layout.list_item_marked_super, null);
            }

            RTMarkedSubjectInfo msi = mRTMarkedSubjectList.get(groupPosition);
            RelativeLayout rl_mis_super = (RelativeLayout) ViewFinder.findViewById(res, R.id.rl_mis_super);
            TextView tv_name = (TextView) ViewFinder.findViewById(res, R.id.tv_subjectName);
            TextView tv_count = (TextView) ViewFinder.findViewById(res, R.id.tv_subjectCount);
            ImageView iv_icon = (ImageView) ViewFinder.findViewById(res, R.id.iv_icon);
            tv_name.setText(msi.ChapterName);
            tv_count.setText(String.valueOf(msi.topic.size()));
            // Expanded and collapsed groups get different icons and border backgrounds, so a
            // recycled header must always have both reset here.
            if (isExpanded) {
                iv_icon.setImageResource(R.drawable.mistake_open);
                rl_mis_super.setBackgroundResource(R.drawable.selector_border_super_ex);
            } else {
                iv_icon.setImageResource(R.drawable.mistake_close);
                rl_mis_super.setBackgroundResource(R.drawable.selector_border);
            }
            return res;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            View res = convertView;

            ViewChildHold hold = null;
            // A new row builds its holder once; a recycled row reuses the one in its tag, so only
            // the data binding below runs each time.
            if (res == null) {
                res = getLayoutInflater().inflate(R.layout.list_item_marked_sub,
                        null);
                hold = new ViewChildHold();
                hold.rl_sub = ViewFinder.findViewById(res, R.id.rl_sub);
                hold.frame_root = ViewFinder
                        .findViewById(res, R.id.frame_root);
                hold.tv_serialNum = ViewFinder.findViewById(res,
                        R.id.tv_serialNum);
                hold.tv_name = ViewFinder.findViewById(res, R.id.tv_name);
                hold.tv_rate = ViewFinder.findViewById(res, R.id.tv_rate);
                res.setTag(hold);
            } else {
                hold = (ViewChildHold) res.getTag();
            }
            RTMarkedItemInfo miInfo = mRTMarkedSubjectList.get(groupPosition).topic
                    .get(childPosition);
            // The holder is rebound on every call, so a recycled row's click always opens the
            // question it currently shows.
            hold.miInfo = miInfo;
            hold.frame_root.setTag(hold);
            hold.frame_root.setOnClickListener(mClickMarkedItem);
            
            // Numbering restarts at 1 in each chapter because it comes from the child position.
            hold.tv_serialNum.setText(String.valueOf(childPosition + 1));
            hold.tv_name.setText(miInfo.Title);
            hold.tv_rate.setText(String.valueOf(miInfo.Rate));
            // The last question of a chapter gets a closing border so the group looks finished.
            if (isLastChild) {
                hold.rl_sub.setBackgroundResource(R.drawable.selector_border_sub_last);
            } else {
                hold.rl_sub.setBackgroundResource(R.drawable.selector_border_sub_nm);
            }
            return res;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    
    View.OnClickListener mClickMarkedItem = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the holder set in getChildView; QID and From are passed to the detail
            // screen as strings.
            ViewChildHold hold = (ViewChildHold) v.getTag();
            Intent intent =new Intent(ActivityMarked.this,ActivityQuestionDetail.class);
            intent.putExtra("QID", String.valueOf(hold.miInfo.QID));
            intent.putExtra("From", String.valueOf(hold.miInfo.From));
            startActivity(intent);
        }
    };

    /**
     * Ignored while a refresh is already running, so repeated favourite events do not stack
     * requests.
     */
    public void manualRefresh() {
        if (refresh_content != null && !refresh_content.isRefreshing()) {
            ThreadUtils.postOnUiThread(mRereshUpdater);
        }
    }
    
    @Override
    protected String[] getAwaredCusEventList() {
        return AWARE_EVENT;
    }
    
    @Override
    protected void onCusNotiEvent(String event, Intent intent) {
        if (TextUtils.equals(event, CUS_EVENT_QUES_FAV)) {
            manualRefresh();
        }
    }

    ServerUtil.IServerFail mListenerErrorRefresh = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // Closes the header before showing the network error, otherwise the spinner stays
            // visible over the hidden list.
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            showNetErrorView();
        }
    };
    private ServerUtil.IServerOK mListenerRefresh = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            // Code 0 means success; any other code shows the server's Msg and leaves the current
            // list and paging state as they were.
            int resCode = response.optInt("Code");
            if (resCode == 0) {
                JSONObject jObj = response.optJSONObject("Data");
                // A missing Data object or Chapter array counts as an empty result, not an error.
                if (jObj == null) {
                    showEmptyView();
                } else {
                    JSONArray jArray = jObj.optJSONArray("Chapter");
                    if (jArray != null) {
                        mRTMarkedSubjectList = parseRTMarkedSubjectList(jArray);
                        onRemoteOK(mRTMarkedSubjectList, true);
                    } else {
                        showEmptyView();
                    }
                }
            } else {
                ToastManager.getInstance(getApplication()).show(
                        response.optString("Msg"));
            }
        }
    };

    /**
     * Resets paging to the first page and shows the list again before sending, so a pull-down from
     * the empty or error view restores the list.
     */
    private void onRefresh() {
        MyDebug.invoked();
        mPageIndex = 1;

        refresh_content.setVisibility(View.VISIBLE);
        frame_empty.setVisibility(View.GONE);
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("PageSize", String.valueOf(PAGE_COUNT));
        paras.put("PageIndex", String.valueOf(mPageIndex));
        ServerUtil.postRequest("Account/Collect/Student_List",
                mListenerErrorRefresh, mListenerRefresh, paras, null);
    }

    /**
     * Load-more failures replace the whole list with the network error view, the same as a refresh
     * failure.
     */
    ServerUtil.IServerFail mListenerErrorLoadMore = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            showNetErrorView();
        }
    };
    /**
     * Like refresh, load-more reads the chapter array from Data.Chapter. If it is absent, the
     * parsed list is null, which onRemoteOK treats as the last page.
     */
    ServerUtil.IServerOK mListenerLoadMore = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            int resCode = response.optInt("Code");
            if (resCode != 0) {
                ToastManager.getInstance(getApplication()).show(
                        response.optString("Msg"));
            } else {
                JSONObject jObj = response.optJSONObject("Data");
                JSONArray jArray = jObj == null ? null : jObj.optJSONArray("Chapter");
                onRemoteOK(parseRTMarkedSubjectList(jArray), false);
            }
        }
    };

    private void onLoadMore() {
        // Without more pages, the footer is closed at once so the pull-up does not leave it
        // spinning.
        if (!mHasMore) {
            refresh_content.onRefreshComplete();
            ToastManager.getInstance(getApplication()).show(
                    R.string.msg_network_no_more_data);
        } else {
            // The page number is raised before the request, e.g. after a refresh of page 1 the
            // first pull-up asks for page 2.
            mPageIndex++;
            Map<String, String> paras = new HashMap<String, String>();
            paras.put("PageSize", String.valueOf(PAGE_COUNT));
            paras.put("PageIndex", String.valueOf(mPageIndex));
            ServerUtil.postRequest("Account/Collect/Student_List",
                    mListenerErrorLoadMore, mListenerLoadMore, paras, null);
        }
    }

    /**
     * Common end of both success paths: doRefresh true replaces the list, false appends to it; the
     * adapter is notified in both cases.
     */
    private void onRemoteOK(List<RTMarkedSubjectInfo> markedSubjectList,
            boolean doRefresh) {
        MyDebug.i("onRemoteOK:" + markedSubjectList);
        refresh_content.onRefreshComplete();
        mRemoteLoaded = true;
        if (doRefresh) {
            mRTMarkedSubjectList = markedSubjectList;
            // An empty first page clears mHasMore and shows the empty view. A page of 1 to 9
            // chapters also clears mHasMore.
            if (mRTMarkedSubjectList == null
                    || mRTMarkedSubjectList.size() < 1) {
                mHasMore = false;
                showEmptyView();
            } else if (markedSubjectList.size() >= PAGE_COUNT) {
                mHasMore = true;
                ToastManager.getInstance(getApplication()).show(
                        R.string.msg_remote_ok);
            } else {
                mHasMore = false;
            }
        } else {
            // For appended pages the same rule applies: e.g. 10 chapters then a page of 4 leaves
            // 14 chapters and mHasMore false. A null page also ends paging and adds nothing.
            if (markedSubjectList != null && markedSubjectList.size() >= PAGE_COUNT) {
                mHasMore = true;
            } else {
                mHasMore = false;
            }
            // Created on demand so appending works even if no refresh has yet stored a list.
            if (mRTMarkedSubjectList == null) {
                mRTMarkedSubjectList = new ArrayList<RTMarkedSubjectInfo>();
            }
            if (markedSubjectList != null) {
                mRTMarkedSubjectList.addAll(markedSubjectList);
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.common_empty_view, "");
    }

    private void showNetErrorView() {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.icon_common_net_err, "");
    }

    /**
     * Returns null for a null array, which callers read as empty; entries that parseFromJSONObj
     * returns null for are skipped, so the result can be shorter than the array.
     */
    private List<RTMarkedSubjectInfo> parseRTMarkedSubjectList(JSONArray jArray) {
        if (jArray == null) {
            return null;
        }
        List<RTMarkedSubjectInfo> res = new ArrayList<RTMarkedSubjectInfo>();
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jObj = jArray.optJSONObject(i);
            RTMarkedSubjectInfo msi = RTMarkedSubjectInfo
                    .parseFromJSONObj(jObj);
            if (msi != null) {
                res.add(msi);
            }
        }
        return res;
    }

    @Override
    public void onEmptyRefresh() {
        // Retry from the empty view goes through the same delayed runnable as the first load.
        ThreadUtils.postOnUiThreadDelayed(mRereshUpdater, 100);
    }
    
}
