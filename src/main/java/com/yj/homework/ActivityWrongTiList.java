/*
 * Shows one chapter's wrong questions as a filterable list, with a header of counts and three
 * drop-down filters (period, sort, status). The chapter id comes from the launching intent, and
 * getRemoteData posts it with the current filter fields; a reply with Code 0 fills
 * mQuesItemInfoList for ContentAdapter, builds the period choices and updates the header. Choosing
 * a popup item changes one filter field and refetches. A refetch also follows a sync notification,
 * the empty view's refresh, and a RESULT_OK return for request code 0 from the reshoot screen.
 * Rows open a detail screen, and status-2 rows offer a reshoot button that goes through a reason
 * dialog.
 */
package com.yj.homework;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yj.homework.bean.RTMistakeQuesItemInfo;
import com.yj.homework.bean.RTMistakeQuesLHInfo;
import com.yj.homework.bean.base.RTMultiPage;
import com.yj.homework.bean.paras.ParaQ_List;
import com.yj.homework.bean.utils.RTParser;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.dialog.DialogWrongTiReason;
import com.yj.homework.network.ParsableFromJSON;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.DensityUtil;
import com.yj.homework.uti.ImageLoadUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.uti.ViewUtils;
import com.yj.homework.view.ListViewEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 错题列表
 *
 */
public class ActivityWrongTiList extends BaseLoadingActivity implements View.OnClickListener, CommonEmptyView.EmptyRefreshListener {

    /**
     * Only page 1 is ever requested, so at most this many wrong questions are shown at once.
     */
    public static final int PAGE_SIZE = 100;
    /**
     * Intent extra key for the chapter id. It is read as a string, and getRemoteData parses it as
     * an integer.
     */
    public static final String CHAPTER_ID = "ChapterID";
    /**
     * The three TYPE_ values are tags stored on the popup's ll_root, so the dismiss listener knows
     * which arrow icon to restore.
     */
    public static final int TYPE_PERIOD = 111;
    public static final int TYPE_SORT = 112;
    public static final int TYPE_STATUS = 113;
    /**
     * Indexed by QuestionType minus one in getView, so type 1 shows the first entry and type 6 the
     * last.
     */
    public static final String[] QUES_TYPE_ARRAY = new String[]{"单选题", "多选题", "填空题", "解答题", "综合题", "判断题"};
    /**
     * The clicked index plus one becomes mFilterSort, so the first entry sends OrderBy 1 and the
     * second sends 2.
     */
    public static final String[] FILTER_SORT_ARRAY = new String[]{"产生时间", "错误率"};
    /**
     * Index 0 maps to Status -1 (all); any other index is sent as-is, so the second entry sends
     * Status 1.
     */
    public static final String[] FILTER_STATUS_ARRAY = new String[]{"全部", "待处理", "已处理--老师批改", "已处理--自主打印"};
    private LinearLayout ll_main;
    private LinearLayout ll_head;
    private ListViewEx lv_content;
    private TextView tv_chapter_name;
    private TextView tv_un_do;
    private TextView tv_sum;
    private LinearLayout ll_filter_period;
    private LinearLayout ll_filter_sort;
    private LinearLayout ll_filter_status;
    private ImageView iv_filter_period;
    private ImageView iv_filter_sort;
    private ImageView iv_filter_status;
    private CommonEmptyView common_empty_view;
    private ContentAdapter mAdapter;
    /**
     * Rows currently backing the adapter. It is replaced only by a non-empty server result.
     */
    private List<RTMistakeQuesItemInfo> mQuesItemInfoList;
    private String mChapterId;
    /**
     * LHID of the chosen period. 0 matches the "全部" entry that makePeriodArray puts first.
     */
    private int mFilterPeriod;
    private int mFilterStatus;
    private int mFilterSort;
    /**
     * Non-null while a filter popup exists; the dismiss listener resets it to null.
     */
    private PopupWindow mPopupWindow;
    /**
     * Period choices from the last successful reply. It is null when the reply had no LHList, and
     * then the period popup is not shown.
     */
    private List<RTMistakeQuesLHInfo> mQuesLHInfoList;
    // 同步通知
    private Sync.IOnNotifications mNotifications = new Sync.IOnNotifications() {
        // Each notification triggers a full reload with the current filters.
        @Override
        public void onNotify(Sync.Notification event) {

            // 重新获取错题
            getRemoteData();
        }
    };

    //请求错误
    private ServerUtil.IServerFail mErrorListener = new ServerUtil.IServerFail() {
        // Leaves the loading state before showing the error image, so the loading indicator does
        // not stay on top of it.
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            showNetErrorView();
        }
    };
    //请求成功
    private ServerUtil.IServerOK mListener = new ServerUtil.IServerOK() {
        // Parsing happens in a fixed order: rows, then periods, then header. An exception after
        // onRemoteOk still leaves the new rows shown, with only a toast and a stack trace for the
        // rest.
        @Override
        public void onServerOK(JSONObject response) {

            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            // A missing Code field reads as 0 through optInt, so it is handled as success.
            int resCode = response.optInt("Code");
            if (resCode == 0) {
                JSONObject jObj = response.optJSONObject("Data");

                try {
                    // 解析错题详情
                    RTMultiPage<RTMistakeQuesItemInfo> multiPage = RTMultiPage.list(jObj, "WQList", RTMistakeQuesItemInfo.class);
                    // 显示数据
                    onRemoteOk(multiPage.ContentData);
                    // 解析 mQuesLHInfoList
                    mQuesLHInfoList = makePeriodArray(jObj.optJSONArray("LHList"));
                    // 解析 头
                    RTWrongQInfo qInfo = RTParser.parse(jObj, "WrongQInfo", RTWrongQInfo.class);
                    // 显示 头
                    updateHead(qInfo);

                } catch (Exception e) {
                    ToastManager.getInstance(getApplication()).show("fail to parse wrong question list.");
                    e.printStackTrace();
                }
            } else {
                // For any nonzero Code, the server's Msg text is toasted and the current list is
                // left unchanged.
                ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
            }
        }
    };

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {

        // These defaults match the first entry of each popup: period "全部" (0), sort by creation
        // time (1) and status all (-1).
        mFilterPeriod = 0;
        //默认显示全部
        mFilterStatus = -1;
        mFilterSort = 1;

        Intent intent = getIntent();
        if (intent != null) {
            // Without an intent the chapter id stays null, and the Integer.valueOf call in
            // getRemoteData would then throw.
            mChapterId = intent.getStringExtra(CHAPTER_ID);
        }
        return true;
    }

    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_wrongti_list, null);
        viewFinder(vRes);
        // Registered here and removed in onDestroy, so the listener lives exactly as long as the
        // data view.
        Sync.regNotification(mNotifications, Sync.Notification.HWK_WRONGTI_PROCED);
        return vRes;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // First fetch, using the defaults set in onCreateStart.
        getRemoteData();
    }

    @Override
    protected void onDestroy() {
        Sync.unRegNotification(mNotifications);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is the one used when the reason dialog starts ActivityMistakeReshoot. A
        // successful reshoot reloads the list so row statuses update.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            //重新获取数据
            getRemoteData();
        }
    }

    /**
     * Builds the query from the shared filter fields, shows the loading state, and posts it; the
     * reply goes to mListener or mErrorListener. mChapterId must be a decimal integer string.
     */
    private void getRemoteData() {
        ParaQ_List pa = new ParaQ_List();
        pa.ChapterID.add(Integer.valueOf(mChapterId));
        pa.LHID = mFilterPeriod;
        pa.Status = mFilterStatus;
        pa.OrderBy = mFilterSort;
        pa.SystemType = 1;
        // The usable image width is also sent to the server, from getImageWidth.
        pa.ScreenWidth = getImageWidth();
        pa.PageIndex = 1;
        pa.PageSize = PAGE_SIZE;
        // 正在加载
        setLoadingType(TYPE.TYPE_LOADING);
        ServerUtil.postValidJSON("Product/WrongQuestion/WrongQuestion_List", pa, mErrorListener, mListener);
    }

    /*获取或刷新数据成功*/
    private void onRemoteOk(List<RTMistakeQuesItemInfo> itemInfoList) {

        if (itemInfoList == null || itemInfoList.size() <= 0) {
            showEmptyView();
        } else {
            lv_content.setVisibility(View.VISIBLE);
            common_empty_view.setVisibility(View.GONE);

            mQuesItemInfoList = itemInfoList;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Header data parsed from the WrongQuestionInfo object in the reply. Its public fields are
     * filled by RTParser.lazyFill.
     */
    public static class RTWrongQInfo implements ParsableFromJSON {
        public String ChapterName;
        public int UnDoWrongNum;
        public int AllWrongQuesNum;

        @Override
        public boolean initWithJSONObj(JSONObject jObj) {
            // Returns false instead of throwing if filling fails; the exception is only printed.
            boolean z = false;
            try {
                RTParser.lazyFill(this, jObj);
                z = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return z;
        }

    }

    /*获取 筛选图片的宽度*/
    public int getImageWidth() {
        // Screen width minus 30dp. For example, on a 1080 px wide screen where 30dp comes to 90
        // px, the value sent is 990.
        return getWindowManager().getDefaultDisplay().getWidth() - DensityUtil.dip2px(this, 30.0F);
    }

    /**
     * Opens a drop-down of choices under view for the given TYPE_ tag. Each choice sets one
     * filter, refetches and closes the popup. Tapping the button of the popup already held only
     * drops the reference and builds nothing new.
     */
    public void showFilterPop(int type, View view) {
        //如果已经显示,点了关闭
        if ((mPopupWindow != null) && (type == (Integer) mPopupWindow.getContentView().findViewById(R.id.ll_root).getTag())) {
            // The tag on ll_root identifies which filter the existing popup belongs to, so a
            // second tap on the same button falls into this branch.
            mPopupWindow = null;
        } else {
            View popView = getLayoutInflater().inflate(R.layout.pop_filter_view_wrongti_list, null);
            mPopupWindow = new PopupWindow(popView);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setTouchable(true);

            mPopupWindow.setAnimationStyle(R.style.popwin_anim);
            //PopupWindow.setOutsideTouchable(context)有一个大前提：pop要有background。
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update();

            //Set a callback to be invoked when the popup is dismissed.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // The tag set below decides which arrow goes back to pointing down, whichever
                    // way the popup was closed.
                    LinearLayout ll_root = (LinearLayout) ViewFinder.findViewById(mPopupWindow.getContentView(), R.id.ll_root);
                    int last_type = (Integer) ll_root.getTag();
                    //恢复图片
                    switch (last_type) {
                        case TYPE_PERIOD:
                            iv_filter_period.setImageResource(R.drawable.icon_wrongti_list_arrow_down);
                            break;
                        case TYPE_SORT:
                            iv_filter_sort.setImageResource(R.drawable.icon_wrongti_list_arrow_down);
                            break;
                        case TYPE_STATUS:
                            iv_filter_status.setImageResource(R.drawable.icon_wrongti_list_arrow_down);
                            break;
                    }
                    mPopupWindow = null;
                }
            });
            LinearLayout ll_root = (LinearLayout) ViewFinder.findViewById(popView, R.id.ll_root);
            // Must be set before any dismiss, because the dismiss listener unboxes this tag.
            ll_root.setTag(new Integer(type));
            switch (type) {
                //阶段
                case TYPE_PERIOD:

                    mPopupWindow.dismiss();

                    // The arrow points up while the popup is open and is turned back in onDismiss.
                    iv_filter_period.setImageResource(R.drawable.icon_wrongti_list_arrow_up);

                    // The inflated layout's placeholder children are removed, so only the
                    // generated choices appear.
                    ll_root.removeAllViews();
                    if (mQuesLHInfoList != null) {
                        for (int i = 0; i < mQuesLHInfoList.size(); i++) {
                            View itemView = getLayoutInflater().inflate(R.layout.item_pop_filter_view_wrongti_list, null);
                            TextView tv_name = (TextView) ViewFinder.findViewById(itemView, R.id.tv_name);
                            final RTMistakeQuesLHInfo lhInfo = mQuesLHInfoList.get(i);
                            tv_name.setText(lhInfo.LHName);
                            ll_root.addView(itemView);

                            tv_name.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Each choice captures its own period entry; the "全部" entry
                                    // sends LHID 0.
                                    mFilterPeriod = lhInfo.LHID;
                                    getRemoteData();
                                    if (mPopupWindow.isShowing()) {
                                        mPopupWindow.dismiss();
                                    }
                                }
                            });
                        }
                        mPopupWindow.showAsDropDown(view);
                    } else {
                        // With no period data nothing is shown, so the arrow and the popup
                        // reference are reset here directly.
                        iv_filter_period.setImageResource(R.drawable.icon_wrongti_list_arrow_down);
                        mPopupWindow = null;
                    }

                    break;
                //排序：产生时间，错题率
                case TYPE_SORT:

                    mPopupWindow.dismiss();

                    iv_filter_sort.setImageResource(R.drawable.icon_wrongti_list_arrow_up);

                    ll_root.removeAllViews();
                    for (int i = 0; i < FILTER_SORT_ARRAY.length; i++) {
                        View itemView = getLayoutInflater().inflate(R.layout.item_pop_filter_view_wrongti_list, null);
                        TextView tv_name = (TextView) ViewFinder.findViewById(itemView, R.id.tv_name);
                        tv_name.setText(FILTER_SORT_ARRAY[i]);
                        ll_root.addView(itemView);
                        final int finalI = i;
                        tv_name.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Maps the list index to the server's OrderBy code: index 0 gives
                                // 1, index 1 gives 2.
                                mFilterSort = (finalI + 1);
                                getRemoteData();
                                if (mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
                            }
                        });
                    }
                    mPopupWindow.showAsDropDown(view);
                    break;
                //状态：第一项为全部（-1）
                case TYPE_STATUS:
                    mPopupWindow.dismiss();

                    iv_filter_status.setImageResource(R.drawable.icon_wrongti_list_arrow_up);

                    ll_root.removeAllViews();
                    for (int i = 0; i < FILTER_STATUS_ARRAY.length; i++) {
                        View itemView = getLayoutInflater().inflate(R.layout.item_pop_filter_view_wrongti_list, null);
                        TextView tv_name = (TextView) ViewFinder.findViewById(itemView, R.id.tv_name);
                        tv_name.setText(FILTER_STATUS_ARRAY[i]);
                        ll_root.addView(itemView);
                        final int finalI = i;
                        tv_name.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Only the first entry (全部) is turned into -1. For example,
                                // "已处理--自主打印" at index 3 sends Status 3.
                                if (finalI > 0) {
                                    mFilterStatus = finalI;
                                } else {
                                    mFilterStatus = -1;
                                }
                                getRemoteData();
                                if (mPopupWindow.isShowing()) {
                                    mPopupWindow.dismiss();
                                }
                            }
                        });
                    }
                    mPopupWindow.showAsDropDown(view);
                    break;
            }
        }
    }

    /**
     * Draws mQuesItemInfoList. Views are recycled through ViewHolder tags, so every bind must
     * reset any state a previous row may have set.
     */
    public class ContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, which covers the time before the first successful
            // reply.
            return mQuesItemInfoList == null ? 0 : mQuesItemInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mQuesItemInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            ViewHolder holder = null;
            if (vRes == null) {
                vRes = getLayoutInflater().inflate(R.layout.list_item_wrongti_list, null);
                holder = new ViewHolder();
                holder.ll_root = ViewFinder.findViewById(vRes, R.id.ll_root);
                holder.iv_content = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_content);
                holder.iv_flag = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_flag);
                holder.bt_recapture = (Button) ViewFinder.findViewById(vRes, R.id.bt_recapture);
                holder.tv_difficulty = (TextView) ViewFinder.findViewById(vRes, R.id.tv_difficulty);
                holder.tv_type = (TextView) ViewFinder.findViewById(vRes, R.id.tv_type);
                holder.tv_rate = (TextView) ViewFinder.findViewById(vRes, R.id.tv_rate);
                holder.tv_time = (TextView) ViewFinder.findViewById(vRes, R.id.tv_time);
                holder.iv_result = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_result);
                holder.ll_result = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_result);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }
            final RTMistakeQuesItemInfo itemInfo = mQuesItemInfoList.get(position);
            ImageLoadUtil.setImageUrl(holder.iv_content, itemInfo.AnswerPic);
            // Refreshed on every bind, so the recapture dialog reads the row this recycled view
            // now shows.
            holder.position = position;
            holder.tv_difficulty.setText(itemInfo.DifficultyLevel);
            // Rate is shown as a percent; for example, 35 becomes "35%".
            holder.tv_rate.setText(String.valueOf(itemInfo.Rate + "%"));
            // CollectDate goes through DateUtil as seconds, giving the date in MD format followed
            // by the weekday in parentheses.
            holder.tv_time.setText(DateUtil.sec2DateStr(itemInfo.CollectDate, DateUtil.MD) + "(" + DateUtil.sec2Week(itemInfo.CollectDate) + ")");
            // Types outside 1..6 leave the text from whatever row this view showed before.
            switch (itemInfo.QuestionType) {
                case 1:
                    holder.tv_type.setText(QUES_TYPE_ARRAY[0]);
                    break;
                case 2:
                    holder.tv_type.setText(QUES_TYPE_ARRAY[1]);
                    break;
                case 3:
                    holder.tv_type.setText(QUES_TYPE_ARRAY[2]);
                    break;
                case 4:
                    holder.tv_type.setText(QUES_TYPE_ARRAY[3]);
                    break;
                case 5:
                    holder.tv_type.setText(QUES_TYPE_ARRAY[4]);
                    break;
                case 6:
                    holder.tv_type.setText(QUES_TYPE_ARRAY[5]);
                    break;
            }

            // The button is hidden and the flag listener cleared first, because a recycled view
            // may still carry the status-2 setup.
            holder.iv_flag.setOnClickListener(null);
            holder.bt_recapture.setVisibility(View.GONE);
            // Status 1 shows no marks; 2 shows the recapture button; 3 shows the handled flag; 4
            // and 5 add a right or wrong result icon. Other values keep the recycled visibility.
            switch (itemInfo.WrongQuesStatus) {
                case 1:
                    holder.iv_flag.setVisibility(View.GONE);
                    holder.ll_result.setVisibility(View.GONE);
                    break;
                case 2://重新拍照
                    holder.iv_flag.setVisibility(View.GONE);
                    holder.ll_result.setVisibility(View.GONE);
                    holder.bt_recapture.setVisibility(View.VISIBLE);
                    // The holder handles the click and uses its position to find the row.
                    holder.bt_recapture.setOnClickListener(holder);
                    break;
                case 3:
                    holder.iv_flag.setVisibility(View.VISIBLE);
                    holder.iv_flag.setImageResource(R.drawable.icon_handled);
                    holder.ll_result.setVisibility(View.GONE);
                    break;
                case 4://正确
                    holder.iv_flag.setVisibility(View.VISIBLE);
                    holder.ll_result.setVisibility(View.VISIBLE);
                    holder.iv_flag.setImageResource(R.drawable.icon_handled);
                    holder.iv_result.setImageResource(R.drawable.icon_ques_right);
                    break;
                case 5://错误
                    holder.iv_flag.setVisibility(View.VISIBLE);
                    holder.ll_result.setVisibility(View.VISIBLE);
                    holder.iv_flag.setImageResource(R.drawable.icon_handled);
                    holder.iv_result.setImageResource(R.drawable.icon_ques_wrong);
                    break;

            }

            // ItemCLick 事件
            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the question id, From "1" and WrongID as AutoID, all
                    // as strings. The item captured at bind time is used, so the list header does
                    // not shift which row opens.
                    Intent i = new Intent(ActivityWrongTiList.this, ActivityQuestionDetail.class);
                    i.putExtra("QID", String.valueOf(itemInfo.QID));
                    i.putExtra("From", String.valueOf(1));
                    i.putExtra("AutoID", String.valueOf(itemInfo.WrongID));
                    startActivity(i);
                }
            });
            return vRes;
        }

        /**
         * Caches the row's child views, and also handles the recapture button click.
         */
        public class ViewHolder implements View.OnClickListener {
            View ll_root;
            ImageView iv_content;
            ImageView iv_flag;
            TextView tv_difficulty;
            TextView tv_type;
            TextView tv_rate;
            TextView tv_time;
            LinearLayout ll_result;
            ImageView iv_result;
            Button bt_recapture;
            int position;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_flag:
                    case R.id.bt_recapture:
                        final Dialog dialog = new DialogWrongTiReason(v.getContext(), new DialogWrongTiReason.Callback() {
                            // The item is read once, when the dialog is created, from the holder's
                            // current position.
                            RTMistakeQuesItemInfo item = mQuesItemInfoList.get(position);

                            @Override
                            public void onSelect(String idsString) {
                                // The selected reason ids go to the reshoot screen with the
                                // WrongID. Request code 0 makes onActivityResult reload on
                                // success.
                                Intent it = new Intent(ActivityWrongTiList.this, ActivityMistakeReshoot.class);
                                it.putExtra("wrong_qid", String.valueOf(item.WrongID));
                                it.putExtra("wrong_cause", idsString);
                                startActivityForResult(it, 0);
                            }
                        });
                        // Only an explicit choice or cancel closes the reason dialog; touches
                        // outside it are ignored.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        break;
                }
            }
        }
    }

    private void showEmptyView() {
        // Scrolls to the top before hiding the list, so it starts at the first row when shown
        // again.
        lv_content.smoothScrollToPosition(0);
        lv_content.setVisibility(View.GONE);
        common_empty_view.setVisibility(View.VISIBLE);
        common_empty_view.setResource(R.drawable.common_empty_view, "");
    }

    private void showNetErrorView() {
        lv_content.smoothScrollToPosition(0);
        lv_content.setVisibility(View.GONE);
        common_empty_view.setVisibility(View.VISIBLE);
        // Same as showEmptyView, but with the network-error image. The empty view's refresh
        // listener retries through onEmptyRefresh.
        common_empty_view.setResource(R.drawable.icon_common_net_err, "");
    }

    /**
     * Returns null for a missing LHList, which hides the period popup. Otherwise a synthetic "全部"
     * entry with LHID 0 comes first, then one entry per array element, so two server periods give
     * three choices.
     */
    private List<RTMistakeQuesLHInfo> makePeriodArray(JSONArray jArray) {

        List<RTMistakeQuesLHInfo> res = null;
        if (jArray != null) {
            res = new ArrayList<>();
            res.add(new RTMistakeQuesLHInfo(0, "全部"));
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObj = jArray.optJSONObject(i);
                RTMistakeQuesLHInfo lhInfo = new RTMistakeQuesLHInfo();
                // The return value is ignored, so an element that fails to parse is still added
                // with default fields.
                lhInfo.initWithJSONObj(jObj);
                res.add(lhInfo);
            }
        }

        return res;

    }

    private void updateHead(RTWrongQInfo qInfo) {

        tv_chapter_name.setText(qInfo.ChapterName);
        tv_un_do.setText(String.valueOf(qInfo.UnDoWrongNum));
        // AllWrongQuesNum is inserted into the format string resource as the total count.
        tv_sum.setText(String.format(getString(R.string.wrong_ti_list_ques_sum), qInfo.AllWrongQuesNum));
    }

    /**
     * Binds the views, wires the listeners and attaches the adapter. It must run before any fetch,
     * because onRemoteOk and the error views use these fields.
     */
    private void viewFinder(View vRes) {
        common_empty_view = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.common_empty_view);
        ll_main = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_main);
        ll_head = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_head);
        lv_content = (ListViewEx) ViewFinder.findViewById(vRes, R.id.lv_content);
        tv_chapter_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_chapter_name);
        tv_un_do = (TextView) ViewFinder.findViewById(vRes, R.id.tv_un_do);
        tv_sum = (TextView) ViewFinder.findViewById(vRes, R.id.tv_sum);
        ll_filter_period = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_filter_period);
        ll_filter_sort = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_filter_sort);
        ll_filter_status = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_filter_status);
        iv_filter_period = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_filter_period);
        iv_filter_sort = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_filter_sort);
        iv_filter_status = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_filter_status);

        // 设置 按钮 事件
        common_empty_view.setOnEmptyRefreshListener(this);
        ll_filter_period.setOnClickListener(this);
        ll_filter_sort.setOnClickListener(this);
        ll_filter_status.setOnClickListener(this);

        // 放置 header view
        View view = new View(this);
        view.setMinimumHeight(ViewUtils.dpToPx(getResources(), 50));
        lv_content.addHeaderView(view);
        // 设置 自适应 高度
        lv_content.setFlexHeight(ll_main, ll_head, ViewUtils.dpToPx(getResources(), 90));

        // 设置 适配器
        mAdapter = new ContentAdapter();
        lv_content.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Sends each filter bar button to showFilterPop with its TYPE_ tag; the clicked view
        // becomes the popup's anchor.
        int id = v.getId();
        switch (id) {
            case R.id.ll_filter_period:
                showFilterPop(TYPE_PERIOD, v);
                break;
            case R.id.ll_filter_sort:
                showFilterPop(TYPE_SORT, v);
                break;
            case R.id.ll_filter_status:
                showFilterPop(TYPE_STATUS, v);
                break;
        }
    }

    @Override
    public void onEmptyRefresh() {
        // Retries with the current filters unchanged.
        getRemoteData();
    }

}
