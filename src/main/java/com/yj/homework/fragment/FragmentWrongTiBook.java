/*
 * Shows the user's wrong-question books in a pull-to-refresh grid, with a header of pass totals.
 * onCreateView sends the book-list request at once and registers for user-info and
 * wrong-question-processed notifications, each of which sends the request again; onDestroyView
 * removes that registration. A successful reply stores three totals in fields, parses BookInfoList
 * into mBookInfoList and then fills the header and grid or shows the empty frame. The inner
 * ContentAdapter reads mBookInfoList directly. Failures show a network error in the same frame,
 * and its retry callback calls doRefresh again.
 */
package com.yj.homework.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.yj.homework.ActivityChapterWrongti;
import com.yj.homework.R;
import com.yj.homework.bean.RTMistakeBookInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshGridView;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentWrongTiBook extends Fragment implements CommonEmptyView.EmptyRefreshListener {

    private PullToRefreshGridView refresh_content;
    private List<RTMistakeBookInfo> mBookInfoList;
    private ContentAdapter mAdapter;
    private ViewGroup frame_header;
    private CommonEmptyView frame_empty;
    private ArcProgress arc_progress;
    private TextView tv_pass_count, tv_sum_count;
    /**
     * Set from the reply's Data object in onServerOK before onRemoteOk runs; the header's text and
     * arc show these values.
     */
    private int mHandledCounts, mAllCounts, mRate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vRes = inflater.inflate(R.layout.activity_my_wrong_ti, null);
        frame_empty = ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);
        frame_header = ViewFinder.findViewById(vRes, R.id.frame_header);
        arc_progress = ViewFinder.findViewById(vRes, R.id.arc_progress);
        tv_pass_count = ViewFinder.findViewById(vRes, R.id.tv_pass_count);
        tv_sum_count = ViewFinder.findViewById(vRes, R.id.tv_sum_count);
        refresh_content = ViewFinder.findViewById(vRes, R.id.refresh_content);
        refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                doRefresh();
            }
        });
        mAdapter = new ContentAdapter();
        refresh_content.setAdapter(mAdapter);

        // The request goes out before the notifications are registered, so the first load does not
        // depend on any event.
        doRefresh();
        Sync.regNotification(mNotifications, Sync.Notification.USER_INFO_CHANGE, Sync.Notification.HWK_WRONGTI_PROCED);
        return vRes;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happens in onCreateView and removal here, so each recreated view holds
        // exactly one registration.
        Sync.unRegNotification(mNotifications);
    }

    private void doRefresh() {
        frame_empty.setVisibility(View.GONE);
        // The book list is requested with an empty parameter map.
        Map<String, String> paras = new HashMap<String, String>();
        ServerUtil.postRequest("Product/WrongQuestion/BookList", errorListener, listener, paras, null);
    }

    private void onRemoteOk(List<RTMistakeBookInfo> bookInfoList) {
        refresh_content.setVisibility(View.VISIBLE);
        // Replaces the list that ContentAdapter reads, so notifyDataSetChanged must follow for the
        // grid to show the new books.
        mBookInfoList = bookInfoList;
        // Both a null list and an empty one lead to the empty frame instead of the grid.
        if (mBookInfoList != null && mBookInfoList.size() > 0) {
            updateHeadUI(mBookInfoList);
            mAdapter.notifyDataSetChanged();
        } else {
            showEmptyView();
        }
    }

    private void updateHeadUI(List<RTMistakeBookInfo> bookInfoList) {
        if (null == bookInfoList || bookInfoList.size() < 1) {
            return;
        }
        // Sums over the given books; for example books with 2 and 5 give 7.
        int allHandledCounts = parseAllHandledQuesCounts(bookInfoList);
        int allQuesCounts = parseAllQuesCounts(bookInfoList);
        float f = ((float) allHandledCounts / (float) allQuesCounts);

        frame_header.setVisibility(View.VISIBLE);
        // The arc gets PassRate exactly as the server sent it, and the two text views get the
        // stored totals.
        arc_progress.setProgress(mRate);
        tv_pass_count.setText(String.valueOf(mHandledCounts));
        tv_sum_count.setText(String.valueOf(mAllCounts));
    }

    private List<RTMistakeBookInfo> parseBookInfoListFromJArray(JSONArray jArray) {
        // A null array gives a null list; otherwise every element yields an entry, so 4 elements
        // give 4 books whatever initWithJSONObj finds.
        List<RTMistakeBookInfo> res = null == jArray ? null : new ArrayList<RTMistakeBookInfo>();

        if (jArray != null) {
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.optJSONObject(i);
                RTMistakeBookInfo bookInfo = new RTMistakeBookInfo();
                bookInfo.initWithJSONObj(jObj);
                res.add(bookInfo);
            }
        }
        return res;
    }

    /**
     * Adds up WrongQuesNum over all books, returning 0 for a null or empty list.
     */
    private int parseAllHandledQuesCounts(List<RTMistakeBookInfo> bookInfoList) {
        int res = 0;
        if (null == bookInfoList || bookInfoList.size() < 1) {
            res = 0;
        } else {
            for (int i = 0; i < bookInfoList.size(); i++) {
                RTMistakeBookInfo bookInfo = bookInfoList.get(i);
                res += bookInfo.WrongQuesNum;
            }
        }
        return res;
    }

    /**
     * Adds up AllWrongQuesNum over all books, returning 0 for a null or empty list.
     */
    private int parseAllQuesCounts(List<RTMistakeBookInfo> bookInfoList) {
        int res = 0;
        if (null == bookInfoList || bookInfoList.size() < 1) {
            res = 0;
        } else {
            for (int i = 0; i < bookInfoList.size(); i++) {
                RTMistakeBookInfo bookInfo = bookInfoList.get(i);
                res += bookInfo.AllWrongQuesNum;
            }
        }
        return res;
    }

    Sync.IOnNotifications mNotifications = new Sync.IOnNotifications() {
        @Override
        public void onNotify(Sync.Notification event) {
            // Either registered event sends a new request at once, with no delay or pull
            // animation.
            doRefresh();
        }
    };

    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        frame_header.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        // The empty state uses the no-wrong-question image and two string resources, and hides
        // both the grid and the header.
        frame_empty.setResource(R.drawable.non_wrong_ti, R.string.none_wrong_ti, R.string.bangbang);
    }


    private void showNetErrorView(int errCode) {
        refresh_content.setVisibility(View.GONE);
        frame_header.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        // The error code goes to the empty frame, which picks the network-error display from it.
        frame_empty.setCommonNetErr(errCode);
    }


    ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // Ends the pull animation before the grid is swapped for the error frame.
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            showNetErrorView(errorCode);
        }
    };
    ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            int resCode = response.optInt("Code");

            if (resCode == 0) {
                // Data is read as soon as Code is 0, and the totals are stored before the list is
                // parsed so that updateHeadUI shows the current values.
                JSONObject jObj = response.optJSONObject("Data");
                mHandledCounts = jObj.optInt("AllBookPassNum");
                mAllCounts = jObj.optInt("AllBookWrongQuestionNum");
                mRate = jObj.optInt("PassRate");
                JSONArray jArray = jObj.optJSONArray("BookInfoList");
                // A missing BookInfoList goes straight to the empty frame; an empty array reaches
                // the same frame through onRemoteOk.
                if (jArray != null) {
                    onRemoteOk(parseBookInfoListFromJArray(jArray));
                } else {
                    showEmptyView();
                }
            } else {
                ToastManager.getInstance(getActivity()).show(
                        response.optString("Msg"));
                // A non-zero code keeps a grid that is already showing books; it switches to the
                // empty frame only when nothing is listed or the grid is hidden.
                if (mAdapter == null || mAdapter.getCount() == 0 || refresh_content.getVisibility() != View.VISIBLE) {
                    showEmptyView();
                }
            }
        }
    };
    Runnable mRefreshUpdater = new Runnable() {
        @Override
        public void run() {
            if (!refresh_content.isRefreshing()) {
                refresh_content.setRefreshing();
            }
        }
    };

    public class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Count is 0 while no reply has arrived, so the grid stays blank until onRemoteOk sets
            // the list.
            return mBookInfoList == null ? 0 : mBookInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mBookInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            ViewHolder holder;

            // New cells are inflated once and their views cached in a ViewHolder tag; recycled
            // cells reuse those views.
            if (vRes == null) {
                holder = new ViewHolder();
                vRes = getActivity().getLayoutInflater().inflate(R.layout.grid_item_mistake_book, null);
                holder.ll_root = ViewFinder.findViewById(vRes, R.id.ll_root);
                holder.tv_book_name = ViewFinder.findViewById(vRes, R.id.tv_book_name);
                holder.tv_desc = ViewFinder.findViewById(vRes, R.id.tv_desc);
                holder.tv_un_do = ViewFinder.findViewById(vRes, R.id.tv_un_do);
                holder.tv_sum = ViewFinder.findViewById(vRes, R.id.tv_sum);
                holder.iv_kill_all = ViewFinder.findViewById(vRes, R.id.iv_kill_all);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }

            // final so the click listener below captures this position's book.
            final RTMistakeBookInfo bookInfo = mBookInfoList.get(position);
            holder.tv_book_name.setText(bookInfo.BookName);
            // Grade, stage and edition names are joined with no separator.
            holder.tv_desc.setText(bookInfo.NJName + bookInfo.NJJDName + bookInfo.BBName);
            holder.tv_un_do.setText(String.valueOf(bookInfo.UnDoWrongQuesNum));
            holder.tv_sum.setText(String.valueOf(bookInfo.AllWrongQuesNum));
            // The icon shows only when no wrong questions are left undone; INVISIBLE keeps its
            // space so cells stay aligned.
            if (bookInfo.UnDoWrongQuesNum < 1) {
                holder.iv_kill_all.setVisibility(View.VISIBLE);
            } else {
                holder.iv_kill_all.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on every bind so a recycled cell opens the book now shown
            // in it.
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ActivityChapterWrongti.class);
                    // The book's HWBID goes to the chapter screen as a string under the key
                    // "chapterid".
                    intent.putExtra("chapterid", String.valueOf(bookInfo.HWBID));
                    startActivity(intent);
                }
            });

            return vRes;
        }

        public class ViewHolder {
            ImageView iv_kill_all;
            LinearLayout ll_root;
            TextView tv_book_name, tv_desc, tv_un_do, tv_sum;
        }
    }

    @Override
    public void onEmptyRefresh() {
        // Retry from either the empty or the error frame sends the same request again.
        doRefresh();
    }
}
