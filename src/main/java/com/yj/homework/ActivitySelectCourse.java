/*
 * Shows a list of books for the grade, subject and version chosen in a BookFilter, and opens the
 * purchase screen for a book when its row is tapped. onCreateFinish reads the filter's current
 * selection and calls getCourseData, which posts the three IDs to the server. The filter's change
 * callback and the empty frame's refresh button call getCourseData again. On success the Data
 * array is parsed into mBooksInfoList, which ContentAdapter reads for its rows, and the list or
 * the empty image is shown. On failure a network error image replaces the list.
 */
package com.yj.homework;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.bean.RTGlobalBooksInfo;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.ui.BookFilter;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.TextFontUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class ActivitySelectCourse extends BaseLoadingActivity implements CommonEmptyView.EmptyRefreshListener {
    public static final String GRADE_NAME = "grade_name";
    public static final String PRODUCT_ID = "product_id";
    private BookFilter mBookFilter;
    private ListView lv_content;
    private CommonEmptyView frame_empty;
    private ContentAdapter mAdapter;

    private List<RTGlobalBooksInfo> mBooksInfoList;

    /**
     * All three stay -1 until onCreateFinish copies the filter's selection; they are sent to the
     * server as decimal strings.
     */
    private int mGradeID = -1, mVersionID = -1, mSubjectID = -1;
    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {
        View vRes =  getLayoutInflater().inflate(R.layout.activity_select_course, null);
        lv_content = ViewFinder.findViewById(vRes, R.id.lv_content);
        frame_empty = ViewFinder.findViewById(vRes, R.id.frame_empty);
        frame_empty.setOnEmptyRefreshListener(this);
        mAdapter = new ContentAdapter();
        lv_content.setAdapter(mAdapter);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // The static JSON file name is set before the filter instance on the next line is
        // constructed, so keep this order.
        BookFilter.setJsonFile("book_filter_sp.json");
        mBookFilter = new BookFilter(this);
        mBookFilter.setOnChange(new Runnable() {
            @Override
            public void run() {
                // The selection array is read as grade at index 0, subject at 1 and version at 2;
                // the request lists VersionID before SubjectID, so the order differs there.
                Integer [] IDS = ActivitySelectCourse.this.mBookFilter.getSelectID();
                mGradeID = IDS[0];
                mSubjectID = IDS[1];
                mVersionID = IDS[2];
                getCourseData();
            }
        });
        // The first load uses the filter's current selection with the same index mapping as the
        // change callback.
        Integer [] IDS = mBookFilter.getSelectID();
        mGradeID = IDS[0];
        mSubjectID = IDS[1];
        mVersionID = IDS[2];
        getCourseData();
    }

    private void getCourseData() {
        // The list is shown again before each request, so an earlier empty or error image is
        // hidden while the new data loads.
        lv_content.setVisibility(View.VISIBLE);
        frame_empty.setVisibility(View.GONE);

        Map<String, String> paras = new HashMap<>();
        paras.put("GradeID", String.valueOf(mGradeID));
        paras.put("VersionID", String.valueOf(mVersionID));
        paras.put("SubjectID", String.valueOf(mSubjectID));

        // Both server listeners switch back to TYPE_NORMAL_DATA when the response arrives, whether
        // it succeeds or fails.
        setLoadingType(TYPE.TYPE_LOADING);
        ServerUtil.postRequest("Product/HomeWork/BooksList", errorListener, listener, paras, null);

    }

    /**
     * On failure the empty frame shows the network error image, and its refresh callback leads
     * back to getCourseData with the same IDs.
     */
    private ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            showNetErrorView();
        }
    };

    private ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            // A Code of 0 means success; any other code only shows the server's Msg as a toast and
            // leaves the current list and views as they were.
            int resCode = response.optInt("Code");
            if (resCode == 0) {
                JSONArray jArray = response.optJSONArray("Data");
                // A missing or empty Data array shows the empty image without touching
                // mBooksInfoList, so the adapter still holds the previous list.
                if(jArray != null && jArray.length() > 0) {
                    onRemoteOk(parseBookInfoListFromJArray(jArray));
                } else {
                    showEmptyView();
                }
            } else {
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
            }
        }
    };

    /**
     * The parsed list may be null or empty; for example, three entries that all fail
     * initWithJSONObj give an empty list and the empty image.
     */
    private void onRemoteOk(List<RTGlobalBooksInfo> booksInfoList) {
        mBooksInfoList = booksInfoList;
        if(booksInfoList != null && booksInfoList.size() >= 1) {
            showContentView();
        } else {
            showEmptyView();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns null for a null or empty array, otherwise only the entries that initWithJSONObj
     * accepts; a non-object element comes back from optJSONObject as null and is passed on as it
     * is.
     */
    private List<RTGlobalBooksInfo> parseBookInfoListFromJArray(JSONArray jArray) {
        List<RTGlobalBooksInfo> res = null;
        if(jArray != null && jArray.length() >= 1) {
            res = new ArrayList<>();
            for(int i = 0; i < jArray.length(); i++) {
                JSONObject bookJSon = jArray.optJSONObject(i);
                RTGlobalBooksInfo bi = new RTGlobalBooksInfo();
                if(bi.initWithJSONObj(bookJSon)) {
                    res.add(bi);
                }
            }
        }
        return res;
    }

    private void showEmptyView() {
        lv_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);

        // The empty frame gets the empty-list drawable and no caption text.
        frame_empty.setResource(R.drawable.common_empty_view, "");
    }

    private void showContentView() {
        lv_content.setVisibility(View.VISIBLE);
        frame_empty.setVisibility(View.GONE);
    }

    private void showNetErrorView() {
        lv_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);

        frame_empty.setResource(R.drawable.icon_common_net_err, "");
    }

    /**
     * Refreshing from the empty frame repeats the request with the IDs currently held.
     */
    @Override
    public void onEmptyRefresh() {
        getCourseData();
    }

    class ContentAdapter extends BaseAdapter {
        public static final String GRADE_THREE = "三年级";
        public static final String GRADE_FOUR = "四年级";
        public static final String GRADE_FIVE = "五年级";
        public static final String GRADE_SIX = "六年级";

        @Override
        public int getCount() {
            // Reports zero rows while the list is null, so nothing is drawn before the first
            // successful load.
            return mBooksInfoList == null ? 0 : mBooksInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Valid only for positions below getCount, because the list is read without a null
            // check.
            return mBooksInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            ViewHolder holder;
            // A holder is created once for each newly inflated row and stored as its tag, so
            // recycled rows skip the view lookups.
            if(vRes == null) {
                vRes = getLayoutInflater().inflate(R.layout.list_item_select_course, null);
                holder = new ViewHolder();
                holder.ll_root = ViewFinder.findViewById(vRes, R.id.ll_root);
                holder.iv_content = ViewFinder.findViewById(vRes, R.id.iv_content);
                holder.tv_subject = ViewFinder.findViewById(vRes, R.id.tv_subject);
                holder.tv_version = ViewFinder.findViewById(vRes, R.id.tv_version);
                holder.tv_num_hwk = ViewFinder.findViewById(vRes, R.id.tv_num_hwk);
                holder.tv_num_bought = ViewFinder.findViewById(vRes, R.id.tv_num_bought);
                holder.tv_amount = ViewFinder.findViewById(vRes, R.id.tv_amount);
                holder.tv_duration = ViewFinder.findViewById(vRes, R.id.tv_duration);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }
            if(mBooksInfoList != null || mBooksInfoList.size() > 0) {
                final RTGlobalBooksInfo booksInfo = mBooksInfoList.get(position);
                // Builds a title such as grade name followed by subject name, then the NJJdName
                // value in full-width brackets.
                holder.tv_subject.setText(booksInfo.GradeName + booksInfo.SubjectName + "（"+booksInfo.NJJdName+"）");
                holder.tv_version.setText(booksInfo.VersionName + booksInfo.JXJDHFName +"配《"+booksInfo.BookName+"》使用");
                Glide.with(ActivitySelectCourse.this)
                .load(booksInfo.BookPic).dontAnimate()
                .placeholder(R.drawable.icon_lazy_750_210)
                .into(holder.iv_content);
                holder.tv_num_hwk.setText(String.valueOf(booksInfo.HWCount));
                holder.tv_num_bought.setText(String.valueOf(booksInfo.BuyCount));
                // SellMoney goes through cent2Yuan before formatting, in color #ffa530 with the
                // three sizes 12, 15 and 12.
                holder.tv_amount.setText(TextFontUtils.formatMoney(ActivitySelectCourse.this, MoneyFormatUtils.cent2Yuan(booksInfo.SellMoney, false),
                    Color.parseColor("#ffa530"), 12, 15, 12, false));
                // The valid_day string resource is used as a format pattern and filled with
                // InDate.
                holder.tv_duration.setText(String.format(getString(R.string.valid_day), booksInfo.InDate));

                // The listener is set again on every bind, so a recycled row opens the book now at
                // its position, not the one it showed first.
                holder.ll_root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ActivitySelectCourse.this, ActivitySelfPracticeBuy.class);
                        // ParentPID is sent as a string; ActivitySelfPracticeBuy's onCreateStart
                        // returns false when this extra is empty.
                        intent.putExtra(ActivitySelfPracticeBuy.PARA_PID, String.valueOf(booksInfo.ParentPID));
                        startActivity(intent);
                    }
                });
            }
            return vRes;
        }

        public static final int BOUGHT = 1;
        /**
         * Caches the child views of one inflated row.
         */
        class ViewHolder {
            ImageView iv_content;
            TextView tv_subject;
            TextView tv_version;
            TextView tv_num_hwk;
            TextView tv_num_bought;
            TextView tv_amount;
            TextView tv_duration;
            LinearLayout ll_root;
        }
    }
}
