/*
 * Shows a purchasable practice product: it fetches the product and its homework from the server,
 * fills a header with product and validity details, and lists the homework of one chapter at a
 * time. A refresh is started through mRefreshUpdater, which puts the list into its pulling state;
 * the pull listener calls doRefresh, whose response is parsed into mPracSuperInfo and passed
 * through onRemoteOk to updateHeadUI. That method builds the chapter radio buttons and points
 * mHwkInfoList at the chosen chapter's list, which ContentAdapter draws as not-bought, waiting or
 * corrected rows. Selections for purchase go through the payment controller, so setPayControler
 * must be called before the first response arrives, because updateHeadUI resets that controller.
 */
package com.yj.homework.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.yj.homework.ActivityHomeworkDetail;
import com.yj.homework.ActivityShootHomework;
import com.yj.homework.R;
import com.yj.homework.audio.MediaManager;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTHwkTeacherGiveInfo;
import com.yj.homework.bean.RTPageInfo;
import com.yj.homework.bean.RTSelfPracHwkChapterHwkInfo;
import com.yj.homework.bean.RTSelfPracProductStyleInfo;
import com.yj.homework.bean.RTSelfPracSuperInfo;
import com.yj.homework.bean.base.RTTeacherComment;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.payment.BarPaymentController;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.third.pulltorefresh.PullToRefreshBase;
import com.yj.homework.third.pulltorefresh.PullToRefreshListView;
import com.yj.homework.uti.DateUtil;
import com.yj.homework.uti.MoneyFormatUtils;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.TextFontUtils;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.uti.ViewUtils;
import com.yj.homework.view.FlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 自练讲解购买页面
 */
@Deprecated
public class FragmentSelfPracticeBuy extends Fragment implements CommonEmptyView.EmptyRefreshListener {
    public static final int PAGE_SIZE = 20;

    public static final String GRADE_THREE = "三年级";
    public static final String GRADE_FOUR = "四年级";
    public static final String GRADE_FIVE = "五年级";

    /**
     * Replaces the list when the server reports no data or a network error; tapping it calls
     * onEmptyRefresh on this fragment.
     */
    private CommonEmptyView frame_empty;
    /**
     * Dimming overlay, visible only while the buy-all popup is open.
     */
    private View view_shade;
    private PullToRefreshListView refresh_content;
    private ImageView iv_cover;
    private TextView tv_num_bought;
    private TextView tv_product_name;
    private TextView tv_num_book_hwk;
    private LinearLayout ll_not_buy;
    private TextView tv_valid_date;
    private TextView tv_chapter_name;
    private TextView tv_num_chapter_hwk;
    private RadioGroup rg_chapter;
    private Button bt_buy_all;

    private ContentAdapter mAdapter;
    /**
     * Supplied from outside through setPayControler; every add, remove, replace and reset of the
     * purchase selection goes through it.
     */
    private BarPaymentController mControler;

    /**
     * Last successfully parsed response; PopAdapter, the popup click handler and clearShoppingCar
     * all read it.
     */
    private RTSelfPracSuperInfo mPracSuperInfo;
    /**
     * Same list object as the selected chapter's chapterHwkInfoList, not a copy, so is_selected
     * flags changed through it also change mPracSuperInfo.
     */
    private List<RTSelfPracHwkChapterHwkInfo> mHwkInfoList;

    /**
     * Product ID to preselect after the next load; updateHeadUI empties it once it has been used.
     */
    private String mSelectPID;

    /**
     * Compared with IsExpires in updateUnCheckUI; a value of 1 marks the row as expired and
     * disables hand-in.
     */
    public static final int STATE_IS_HANDLE_ALL_WRONGTI = 1;
    public static final int STATE_IS_EXPIRES = 1;

    /**
     * Product ID sent as PID on every refresh; set by setPidAndGradeName.
     */
    private String pid;
    private String gradName;

    /**
     * Index into hwkInfo.chapterInfoList for the chapter on show; getHwkCountInChapter reads it,
     * so it must be set before that method is called.
     */
    private int chapterIndex = 0;

    public static final int STATE_NOT_BUY = 0;

    /**
     * Both reminder constants are compared in updateCheckedUI: IsAlertRepeat equal to 1 shows the
     * status icon, and WrongQuesIsOver equal to 1 picks the handled icon over the remind icon.
     */
    public static final int IS_REMIND_CAP_GAME = 1;
    public static final int IS_REMIND_REDO = 1;

    /**
     * Returned by getItemViewType; they must stay within 0..2 because getViewTypeCount reports 3
     * types and ListView rejects type values outside that range.
     */
    public static final int CELL_TYPE_NOT_BUY    = 0;        //未购买
    public static final int CELL_TYPE_UN_CHECKED = 1;        //待批改
    public static final int CELL_TYPE_CHECKED    = 2;        //已批改

    //上传作业状态
    public static final int STATE_HWK_UN_SUBMIT = 0;          //未提交
    /**
     * OverStatus values read in getItemViewType and updateUnCheckUI; 3 and 4 produce a corrected
     * row, and only 0 enables the hand-in button.
     */
    public static final int STATE_HWK_UN_CHECK = 1;            //未批阅
    public static final int STATE_HWK_RE_SUBMIT = 2;            //重新提交
    public static final int STATE_HWK_CHECKED = 3;              //已批阅
    public static final int STATE_HWK_SEND = 4;                 //作业派发

    /**
     * Text sizes in sp for the hand-in label: the smaller one is used with the prompt text, the
     * larger one when the label is empty.
     */
    public static final int TEXT_SIZE_UNSUBMIT = 10;
    public static final int TEXT_SIZE_SUBMIT = 15;

    /**
     * SubStatus values for the five-stage timeline; each state lights its own stage and every
     * stage before it.
     */
    public static final int STATE_TIMELINE_UN_SUBMIT = 0;
    public static final int STATE_TIMELINE_SUBMITED = 1;
    public static final int STATE_TIMELINE_VERIFING = 2;
    public static final int STATE_TIMELINE_CHECKING = 3;
    public static final int STATE_TIMELINE_CHECKED = 4;

    //作业类型
    public static final int TYPE_HWK_SYNC = 1;              //同步作业
    public static final int TYPE_HWK_SUMMER = 2;            //夏令营作业
    public static final int TYPE_HWK_WINTER = 3;            //寒令营作业

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Root layout inflated without a parent; the list, its header and the empty frame all live
        // under it.
        View vRes = inflater.inflate(R.layout.frag_self_practice, null);
        view_shade = ViewFinder.findViewById(vRes, R.id.view_shade);
        frame_empty = ViewFinder.findViewById(vRes, R.id.frame_empty);
        // Taps on the empty or error frame come back to onEmptyRefresh, which retries the load.
        frame_empty.setOnEmptyRefreshListener(this);
        refresh_content = ViewFinder.findViewById(vRes, R.id.refresh_content);
        // Header with product details and the chapter radio group; it is attached to the list so
        // it scrolls with the rows.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.head_homework_summary, null);
        rg_chapter = ViewFinder.findViewById(headerView, R.id.rg_chapter);
        iv_cover = (ImageView) ViewFinder.findViewById(headerView, R.id.iv_cover);
        iv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_product_name = (TextView) ViewFinder.findViewById(headerView, R.id.tv_product_name);
        ll_not_buy      = (LinearLayout) ViewFinder.findViewById(headerView, R.id.ll_not_buy);
        tv_num_bought   = (TextView) ViewFinder.findViewById(headerView, R.id.tv_num_bought);
        tv_num_book_hwk = (TextView) ViewFinder.findViewById(headerView, R.id.tv_num_book_hwk);
        bt_buy_all      = (Button) ViewFinder.findViewById(headerView, R.id.bt_buy_all);
        tv_valid_date   = (TextView) ViewFinder.findViewById(headerView, R.id.tv_valid_date);

        tv_chapter_name     = (TextView) ViewFinder.findViewById(headerView, R.id.tv_chapter_name);
        tv_num_chapter_hwk  = (TextView) ViewFinder.findViewById(headerView, R.id.tv_num_chapter_hwk);
        // The header is added before setAdapter is called, which older ListView versions require.
        refresh_content.getRefreshableView().addHeaderView(headerView);
        // Only pulling from the top is enabled; the page loads everything in one request and has
        // no load-more step.
        refresh_content.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refresh_content.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reads the pid field when the pull happens, so a pid set later through
                // setPidAndGradeName is the one used.
                doRefresh(pid);
            }
        });
        mAdapter = new ContentAdapter();
        refresh_content.setAdapter(mAdapter);
        return vRes;
    }



    /**
     * Requests the product with its homework. The list is made visible and the empty frame hidden
     * first, so the refresh spinner can be seen while the request runs; the answer goes to
     * listener or errorListener.
     */
    private void doRefresh(String pid) {
        frame_empty.setVisibility(View.GONE);
        refresh_content.setVisibility(View.VISIBLE);
        Map<String, String> paras = new HashMap<>();
        paras.put("PID", pid);
        // LoadHomeWork=1 asks for the chapter and homework data that updateHeadUI and the adapter
        // need.
        paras.put("LoadHomeWork","1");
        YJUserInfo ui = AuthManager.getInstance(getActivity()).getLoginUser();
        String action;
        // The request is sent only when a login user exists; with no user nothing is posted.
        if(ui != null) {
            action = "BuyService/Product/GetProductInfo";
            if (ui.isGuest()) {
                action = "BuyService/Product/GetProductInfo";
            }
            ServerUtil.postRequest(action, errorListener, listener, paras, null);
        }
    }

    /**
     * Stops the spinner, then picks the replacement view: the server's empty code shows the empty
     * picture, and any other failure shows the network-error picture, hiding the list in both
     * cases.
     */
    private ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            if (ServerConstans.SERVER_CODE_ERR_EMPTY == errorCode) {
                showEmptyView();
            } else {
                showNetErrorView();
            }
        }
    };

    /**
     * Handles a reply that arrived. Code 0 with a Data object is parsed into a new
     * RTSelfPracSuperInfo; if parsing fails nothing else changes. Code 0 without Data shows the
     * empty view. A non-zero code only toasts the server's Msg and leaves the current content on
     * screen.
     */
    private ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            if (refresh_content.isRefreshing()) {
                refresh_content.onRefreshComplete();
            }
            int resCode = response.optInt("Code");
            if (0 == resCode) {
                JSONObject jObj = response.optJSONObject("Data");
                if (jObj != null) {
                    RTSelfPracSuperInfo pracSuperInfo = new RTSelfPracSuperInfo();
                    if (pracSuperInfo.initWithJSONObj(jObj)) {
                        onRemoteOk(pracSuperInfo);
                    }
                } else {
                    showEmptyView();
                }
            } else {
                ToastManager.getInstance(getActivity()).show(response.optString("Msg"));
            }
        }
    };


    /**
     * Stores the new data, caches it under the login user's ID, and redraws the header only while
     * the fragment is attached, because updateHeadUI uses getActivity and getResources.
     */
    private void onRemoteOk(RTSelfPracSuperInfo pracSuperInfo) {
        mPracSuperInfo = pracSuperInfo;
        if (pracSuperInfo != null) {
            YJUserInfo userInfo = AuthManager.getInstance(getActivity()).getLoginUser();
            YJStorage.getInstance(getActivity()).cacheHomeworkSelfPracticeInfo(userInfo.mID,pracSuperInfo);
            if (isAdded()) {
                updateHeadUI(pracSuperInfo);
            }
        }
    }

    /**
     * Redraws the header and chapter list from fresh data. clearShoppingCar runs first; by now
     * mPracSuperInfo already holds the new object, so the controller is emptied and the new rows
     * all start unselected.
     */
    private void updateHeadUI(final RTSelfPracSuperInfo pracSuperInfo) {
        clearShoppingCar();
        if (pracSuperInfo != null) {
            if (pracSuperInfo.productInfo != null) {
                tv_product_name.setText(pracSuperInfo.productInfo.ProductName);
                tv_num_bought.setText(String.valueOf(pracSuperInfo.productInfo.BuyCount));
                tv_num_book_hwk.setText(String.valueOf(getHwkCountInBook(pracSuperInfo)));
                // IsBuy 0 means not bought: show the buy-all button and hide the validity text;
                // otherwise the reverse.
                if (0 == pracSuperInfo.productInfo.IsBuy) {
                    bt_buy_all.setVisibility(View.VISIBLE);
                    tv_valid_date.setVisibility(View.GONE);
                    bt_buy_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The popup is shown only when there are at least two styles to pick
                            // from; with one or none a "cannot buy for now" toast appears instead.
                            if (pracSuperInfo.productInfo.styleInfoList != null && pracSuperInfo.productInfo.styleInfoList.size() > 1) {
                                //可手动选择套餐，弹出pop
                                showBuyAllPopUp(v);
                            } else {
                                ToastManager.getInstance(getActivity()).show("暂时无法购买");
                            }
                        }
                    });
                } else {
                    bt_buy_all.setVisibility(View.GONE);
                    tv_valid_date.setVisibility(View.VISIBLE);
                    // Expiry in seconds is purchase time plus Indate days of 86400 seconds; for
                    // example BuyTime 1000000 and Indate 30 give 1000000 + 2592000 = 3592000, then
                    // formatted as year-month-day.
                    long validTime = pracSuperInfo.productInfo.BuyTime + pracSuperInfo.productInfo.Indate * 24 * 3600;
                    tv_valid_date.setText(String.format(getResources().getString(R.string.fmt_chapter_valid_time), DateUtil.sec2DateStr(validTime, DateUtil.YMD)));

                }
                // dontAnimate skips Glide's fade-in, and the placeholder is shown until the cover
                // image arrives.
                Glide.with(getActivity())
                        .load(pracSuperInfo.productInfo.ProductPic)
                        .dontAnimate()
                        .placeholder(R.drawable.icon_lazy_750_210)
                        .into(iv_cover);
            }
            if (pracSuperInfo.hwkInfo != null && pracSuperInfo.hwkInfo.chapterInfoList != null) {
                // Each new load starts on the first chapter, matching the first radio button that
                // fillRGChapter checks.
                chapterIndex = 0;
                tv_chapter_name.setText(pracSuperInfo.hwkInfo.chapterInfoList.get(chapterIndex).ChapterName);
                tv_num_chapter_hwk.setText(String.valueOf(getHwkCountInChapter(pracSuperInfo)));
                fillRGChapter(pracSuperInfo);
                // The list swap is posted rather than run at once; it sets mHwkInfoList to the
                // first chapter's homework and refreshes the rows.
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHwkInfoList = pracSuperInfo.hwkInfo.chapterInfoList.get(chapterIndex).chapterHwkInfoList;
                        mAdapter.notifyDataSetChanged();
                    }
                });

            }
            //拼接课程
            if (!TextUtils.isEmpty(mSelectPID)) {
                ThreadUtils.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; mHwkInfoList != null && i < mHwkInfoList.size(); i++) {
                            final RTSelfPracHwkChapterHwkInfo hwk = mHwkInfoList.get(i);
                            // PIDs are compared as strings because mSelectPID is a string and
                            // productInfo.PID is turned into one.
                            if (hwk.productInfo != null && TextUtils.equals(mSelectPID,String.valueOf(hwk.productInfo.PID))) {
                                // The controller calls back once the course is added; only then is
                                // the row marked selected and the list redrawn.
                                mControler.addCourse(hwk.productInfo.PID, hwk.productInfo.SellMoney, new Runnable() {
                                    @Override
                                    public void run() {
                                        hwk.productInfo.is_selected = true;
                                        mAdapter.notifyDataSetChanged();
                                    }
                                },hwk.hwkInfo.GradeID);
                                // Only the first matching homework is added.
                                break;
                            }
                        }
                        // Cleared whether or not a match was found, so later refreshes do not
                        // select the item again.
                        mSelectPID = "";
                    }
                },200);
            }
        }
    }

    /**
     * Opens the style picker under the buy-all button; picking a style replaces the whole cart
     * with that style through the controller and clears the per-homework selections.
     */
    private void showBuyAllPopUp(final View view) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.popup_self_practice, null);
        // The last argument makes the popup focusable, so it takes key and touch focus away from
        // the page while open.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // Measuring with unspecified specs (0, 0) gives the content's natural width before it is
        // shown, which the centering below needs.
        contentView.measure(0, 0);
        final int popupWidth = contentView.getMeasuredWidth();
        int[] location = new int[2];
        // Returning false hands every touch on to the popup's own handling, so rows can still be
        // clicked.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // A transparent background drawable is set because on older Android a PopupWindow without
        // a background ignores outside touches and the back key.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        view.getLocationOnScreen(location);
        ListView lv_pop = (ListView) ViewFinder.findViewById(contentView, R.id.lv_pop);
        PopAdapter adapter = new PopAdapter();
        lv_pop.setAdapter(adapter);
        lv_pop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight to styleInfoList because PopAdapter draws that same list
                // in the same order.
                final RTSelfPracProductStyleInfo style = mPracSuperInfo.productInfo.styleInfoList.get(position);
                // Arguments are the style's PID and price, a callback that clears every selection
                // in the current chapter, whether the style name contains "有", and the grade ID of
                // the chapter's first homework, or "" when the chapter is empty.
                mControler.replaceCommit(getActivity(), style.PID, style.SellMoney, new Runnable() {
                    @Override
                    public void run() {
                        //状态还原为未选择
                        for (int i = 0; mHwkInfoList != null && i < mHwkInfoList.size(); i++) {
                            final RTSelfPracHwkChapterHwkInfo hwk = mHwkInfoList.get(i);
                            if (hwk.productInfo != null) {
                                hwk.productInfo.is_selected = false;
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }, style.StyleName.contains("有"), mHwkInfoList != null && mHwkInfoList.size() != 0 ? mHwkInfoList.get(0).hwkInfo.GradeID : "");
                // Dismissing fires the dismiss listener below, which hides the shade again.
                popupWindow.dismiss();
            }
        });
        showShade(true);
        // Centres the popup under the button: x = button left + half its width - half the popup
        // width, y = button bottom; for example left 100, width 200, popup width 300 gives 100 +
        // 100 - 150 = 50.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] + view.getHeight());
        popupWindow.setOutsideTouchable(false);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showShade(false);
            }
        });
    }

    /**
     * Turns the dimming overlay on while the popup is up and off when it closes.
     */
    private void showShade(boolean isShowShade) {
        if (isShowShade) {
            view_shade.setVisibility(View.VISIBLE);
        } else {
            view_shade.setVisibility(View.GONE);
        }
    }

    /**
     * 章节选择
     * @param pracSuperInfo
     */
    private void fillRGChapter(final RTSelfPracSuperInfo pracSuperInfo) {
        // Old buttons and the old listener are removed before rebuilding, so the setChecked calls
        // below cannot fire a listener that still holds the previous data.
        rg_chapter.removeAllViews();
        rg_chapter.setOnCheckedChangeListener(null);
        chapterIndex = 0;
        Activity ac = getActivity();
        // Without an activity there is no inflater; the group is then left empty and unwired.
        if(null == ac) {
            MyDebug.e( "fillRGChapter failed as getActivity() return NULL");
            return;
        }
        LayoutInflater li = ac.getLayoutInflater();

        for (int i = 0; i < pracSuperInfo.hwkInfo.chapterInfoList.size(); i++) {
            RadioButton rb = (RadioButton) li.inflate(R.layout.radio_button_self_practice, null);
            // Labels read "第N章" with N from StringUtil.num2ch(i + 1); the tag keeps the zero-based
            // chapter index that the listener reads back.
            rb.setText("第"+ StringUtil.num2ch(i+1)+"章");
            rb.setTag(i);
            // The same horizontal padding goes on both sides of each button, with none at top and
            // bottom.
            int paddingLeft = (int) getResources().getDimension(R.dimen.radio_button_padding);
            rb.setPadding(paddingLeft, 0, paddingLeft, 0);
            rg_chapter.addView(rb, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first button is checked so the selection matches chapterIndex 0 and the list
            // that updateHeadUI loads.
            if (i == 0) {
                rb.setChecked(true);
            } else {
                rb.setChecked(false);
            }
        }
        // Attached only after the loop, so checking the first button during the build does not
        // trigger a chapter switch.
        rg_chapter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = (RadioButton) ViewFinder.findViewById(group, checkedId);
                // chapterIndex is set before getHwkCountInChapter runs below, because that method
                // reads the field rather than taking a parameter.
                chapterIndex = (Integer) rb.getTag();
                // Points the adapter's list at the picked chapter; for example the third button
                // has tag 2 and shows chapterInfoList.get(2).
                mHwkInfoList = pracSuperInfo.hwkInfo.chapterInfoList.get(chapterIndex).chapterHwkInfoList;
                mAdapter.notifyDataSetChanged();
                tv_chapter_name.setText(pracSuperInfo.hwkInfo.chapterInfoList.get(chapterIndex).ChapterName);
                tv_num_chapter_hwk.setText(String.valueOf(getHwkCountInChapter(pracSuperInfo)));
            }
        });
    }

    /**
     * Has to be called before any server reply arrives: updateHeadUI calls clearShoppingCar, which
     * resets this controller.
     */
    public void setPayControler(BarPaymentController controler) {
        mControler = controler;
    }

    /**
     * Used by the next updateHeadUI run, which adds the matching homework to the cart and then
     * clears the value.
     */
    public void setSelectPID(String pid) {
        mSelectPID = pid;
    }
    /**
     * Stores the product to load and, for a non-empty pid, schedules mRefreshUpdater 100 ms later;
     * an empty pid stores the value but starts no load.
     */
    public void setPidAndGradeName(String pid){
        this.pid = pid;
        MyDebug.e("return from select course page:"+pid);
        this.gradName = "";
        if(!TextUtils.isEmpty(pid)){
            ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
        }
    }
    /**
     * Total homework in the book, the sum of each chapter's list size; chapters with 5, 4 and 6
     * items give 15. Returns 0 when info, hwkInfo or the chapter list is null.
     */
    private int getHwkCountInBook(RTSelfPracSuperInfo pracSuperInfo) {
        int res = 0;
        if (pracSuperInfo != null && pracSuperInfo.hwkInfo != null && pracSuperInfo.hwkInfo.chapterInfoList != null) {
            for (int i = 0; i < pracSuperInfo.hwkInfo.chapterInfoList.size(); i++) {
                res += pracSuperInfo.hwkInfo.chapterInfoList.get(i).chapterHwkInfoList.size();
            }
        }
        return res;
    }

    /**
     * Number of homework items in the chapter at chapterIndex, or 0 when any level of the data,
     * including that chapter's list, is null.
     */
    private int getHwkCountInChapter(RTSelfPracSuperInfo pracSuperInfo) {
        int res = 0;
        if (pracSuperInfo != null && pracSuperInfo.hwkInfo != null && pracSuperInfo.hwkInfo.chapterInfoList != null && pracSuperInfo.hwkInfo.chapterInfoList.get(chapterIndex).chapterHwkInfoList != null) {
            res = pracSuperInfo.hwkInfo.chapterInfoList.get(chapterIndex).chapterHwkInfoList.size();
        }
        return res;
    }

    /**
     * Draws mHwkInfoList in three row layouts; ListView recycles rows by type, so a convertView
     * always matches the holder class of its type.
     */
    class ContentAdapter extends BaseAdapter {
        @Override
        public int getViewTypeCount() {
            // Must equal the number of CELL_TYPE constants (0, 1, 2).
            return 3;
        }

        @Override
        public int getItemViewType(int position) {
            //区分不已购买列表cell和已购买列表cell
            int res;
            // Checked in order: a product with IsBuy 0 is a not-bought row; otherwise OverStatus 3
            // or 4 is a corrected row; any other status, or missing homework data, is a waiting
            // row. For example a bought item with OverStatus 2 is a waiting row.
            RTSelfPracHwkChapterHwkInfo hwInfo = mHwkInfoList.get(position);
            if(hwInfo!= null && hwInfo.productInfo != null && 0 == hwInfo.productInfo.IsBuy){
                res = CELL_TYPE_NOT_BUY;
            }else if(hwInfo!= null && hwInfo.hwkInfo != null){
                if(STATE_HWK_CHECKED != hwInfo.hwkInfo.OverStatus && STATE_HWK_SEND != hwInfo.hwkInfo.OverStatus) {
                    res = CELL_TYPE_UN_CHECKED;
                }else{
                    res = CELL_TYPE_CHECKED;
                }
            }else{
                res = CELL_TYPE_UN_CHECKED;
            }
            return res;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which holds until updateHeadUI's posted swap first sets
            // it.
            return mHwkInfoList == null ? 0 : mHwkInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mHwkInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            final RTSelfPracHwkChapterHwkInfo hwInfo = mHwkInfoList.get(position);
            // Not-bought row: shows homework and price details, plus a toggle that adds the
            // product to the cart or removes it.
            if (getItemViewType(position) == CELL_TYPE_NOT_BUY) {
                final ViewHolderNotBuy holder;
                if (null == vRes) {
                    vRes = getActivity().getLayoutInflater().inflate(R.layout.list_item_hwk_self_buy, null);
                    holder = new ViewHolderNotBuy();
                    holder.frame_root = ViewFinder.findViewById(vRes, R.id.frame_root);
                    holder.tv_title = ViewFinder.findViewById(vRes, R.id.tv_title);
                    holder.tv_book = ViewFinder.findViewById(vRes, R.id.tv_book);
                    holder.tv_page_num = ViewFinder.findViewById(vRes, R.id.tv_page_num);
                    holder.tv_count = ViewFinder.findViewById(vRes, R.id.tv_count);
                    holder.tv_num_bought = ViewFinder.findViewById(vRes,R.id.tv_num_bought);
                    holder.tv_price = ViewFinder.findViewById(vRes, R.id.tv_price);
                    holder.tv_price_tag = ViewFinder.findViewById(vRes,R.id.tv_price_tag);
                    holder.iv_buy = ViewFinder.findViewById(vRes, R.id.iv_buy);
                    vRes.setTag(holder);
                } else {
                    // A reused row already holds a ViewHolderNotBuy because ListView only hands
                    // back views of the same type.
                    holder = (ViewHolderNotBuy) vRes.getTag();
                }
                if (hwInfo != null && hwInfo.hwkInfo != null) {
                    holder.tv_title.setText(hwInfo.hwkInfo.LHName);
                    holder.tv_book.setText("《" + hwInfo.hwkInfo.BookName + "》");
                    if (hwInfo.hwkInfo.pageList != null && hwInfo.hwkInfo.pageList.size() > 0) {
                        // Joins page numbers with a full-width comma and then drops the last
                        // character; pages 12 and 13 give "12，13，" and then "12，13".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < hwInfo.hwkInfo.pageList.size(); i++) {
                            RTPageInfo pageInfo = hwInfo.hwkInfo.pageList.get(i);
                            sb.append(pageInfo.PageIndex);
                            sb.append("，");
                        }
                        String pagenum = sb.toString();
                        String newPageNum = pagenum.substring(0, pagenum.length() - 1);
                        holder.tv_page_num.setText(String.valueOf(newPageNum));
                        // The row opens the homework detail only when it has pages; otherwise the
                        // listener is cleared so a reused row does not keep a stale click.
                        holder.frame_root.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityHomeworkDetail.start(getActivity(),hwInfo);
                            }
                        });
                    } else {
                        holder.tv_page_num.setText("");
                        holder.frame_root.setOnClickListener(null);
                    }
                    holder.tv_count.setText(String.valueOf(hwInfo.hwkInfo.QuestionCount));
                    holder.tv_num_bought.setText(String.valueOf(hwInfo.productInfo.BuyCount));
                    holder.tv_price.setText(TextFontUtils.formatMoney(getActivity(), MoneyFormatUtils.cent2Yuan(hwInfo.productInfo.SellMoney, false), Color.parseColor("#ffa530"), 12, 15, 12, false));
                    // A price within 0.0001 of zero counts as free and gets the trial tag;
                    // otherwise the tag is "/" plus Indate and the day unit, for example "/30"
                    // followed by the day string.
                    if(Math.abs(hwInfo.productInfo.SellMoney) < 0.0001){
                        holder.tv_price_tag.setText(R.string.self_pracis_tiyan);
                    }else{
                        String tag = String.format("%d%s", hwInfo.productInfo.Indate, getString(R.string.day_tian));
                        holder.tv_price_tag.setText("/"+tag);
                    }
                    // The icon is set on every bind because reused rows may still show another
                    // item's state.
                    if (hwInfo.productInfo.is_selected) {
                        holder.iv_buy.setImageResource(R.drawable.icon_wtt_sel);
                    } else {
                        holder.iv_buy.setImageResource(R.drawable.icon_wtt_add);
                    }
                    // Toggles the cart entry; the icon and the is_selected flag change only inside
                    // the controller's callback, so the row shows what the controller accepted.
                    holder.iv_buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (!hwInfo.productInfo.is_selected) {
                                mControler.addCourse(hwInfo.productInfo.PID, hwInfo.productInfo.SellMoney, new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ImageView)v).setImageResource(R.drawable.icon_wtt_sel);
                                        hwInfo.productInfo.is_selected = true;
                                    }
                                },hwInfo.hwkInfo.GradeID);
                            } else {
                                mControler.rmvCourse(hwInfo.productInfo.PID, new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ImageView)v).setImageResource(R.drawable.icon_wtt_add);
                                        hwInfo.productInfo.is_selected = false;
                                    }
                                });
                            }
                        }
                    });
                }
            } else if(getItemViewType(position) == CELL_TYPE_CHECKED) {
                final ViewHolderChecked holder;
                if (null == vRes) {
                    vRes = getActivity().getLayoutInflater().inflate(R.layout.list_item_hwk_self_checked, null);
                    holder = new ViewHolderChecked();
                    initCheckedHolderView(holder, vRes);
                    vRes.setTag(holder);
                } else {
                    holder = (ViewHolderChecked) vRes.getTag();
                }
                if(mHwkInfoList != null && mHwkInfoList.size() > 0 && hwInfo != null && hwInfo.hwkInfo != null){
                    final RTHwkTeacherGiveInfo info = hwInfo.hwkInfo;
                    updateCheckedUI(holder, info);
                    holder.frame_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHomeworkDetail.start(getActivity(),hwInfo);
                        }
                    });
                }
            }else {
                // Waiting row: timeline, deadline and the hand-in button.
                final ViewHolderUnCheck holder;
                if (null == vRes) {
                    vRes = getActivity().getLayoutInflater().inflate(R.layout.list_item_hwk_self_normal, null);
                    holder = new ViewHolderUnCheck();
                    initUnCheckHolderView(holder, vRes);
                    vRes.setTag(holder);
                } else {
                    holder = (ViewHolderUnCheck) vRes.getTag();
                }
                if(mHwkInfoList != null && mHwkInfoList.size() > 0 && (hwInfo != null && hwInfo.hwkInfo != null)){
                    final RTHwkTeacherGiveInfo info = hwInfo.hwkInfo;
                    updateUnCheckUI(holder, info);
                    // Hand-in opens the photo screen with no extras attached to the intent.
                    holder.ll_handin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(getActivity(), ActivityShootHomework.class);
                            getActivity().startActivity(i);
                        }
                    });
                    //有效期
                    if(hwInfo.productInfo != null){
                        long validTime = hwInfo.productInfo.BuyTime + hwInfo.productInfo.Indate * 24 * 3600;
                        holder.tv_deadline.setText(DateUtil.sec2DateStr(validTime, DateUtil.YMD));
                    }
                    holder.frame_root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityHomeworkDetail.start(getActivity(),hwInfo);
                        }
                    });
                }
            }
            return vRes;
        }

        /**
         * Looks up every corrected-row view once, at inflation, so later binds only set values.
         */
        private void initCheckedHolderView(final ViewHolderChecked holder, View view) {
            holder.frame_root       = ViewFinder.findViewById(view, R.id.frame_root);
            //时间轴 holder
            holder.tv_status_unsubmit = ViewFinder.findViewById(view,R.id.tv_status_unsubmit);
            holder.tv_status_submited = ViewFinder.findViewById(view,R.id.tv_status_submited);
            holder.tv_status_verify = ViewFinder.findViewById(view,R.id.tv_status_verify);
            holder.tv_status_checking = ViewFinder.findViewById(view,R.id.tv_status_checking);
            holder.tv_status_checked = ViewFinder.findViewById(view,R.id.tv_status_checked);
            holder.line_0 = ViewFinder.findViewById(view,R.id.line_0);
            holder.line_1 = ViewFinder.findViewById(view,R.id.line_1);
            holder.line_2 = ViewFinder.findViewById(view,R.id.line_2);
            holder.line_3 = ViewFinder.findViewById(view,R.id.line_3);
            //正文Holder 和状态 holder
            holder.tv_title         = ViewFinder.findViewById(view,R.id.tv_title);
            holder.tv_book          = ViewFinder.findViewById(view,R.id.tv_book);
            holder.tv_page_num      = ViewFinder.findViewById(view,R.id.tv_page_num);
            holder.tv_count         = ViewFinder.findViewById(view,R.id.tv_count);
            holder.iv_status        = ViewFinder.findViewById(view,R.id.iv_status);
            holder.tv_my_score      = ViewFinder.findViewById(view, R.id.tv_my_score);
            holder.tv_right         = ViewFinder.findViewById(view, R.id.tv_right);
            holder.tv_half_right    = ViewFinder.findViewById(view, R.id.tv_half_right);
            holder.tv_wrong         = ViewFinder.findViewById(view, R.id.tv_wrong);
            holder.ll_super_teacher_voice = ViewFinder.findViewById(view, R.id.ll_super_teacher_voice);
        }

        /**
         * Looks up every waiting-row view once, at inflation, including the hand-in group and its
         * icon and label.
         */
        private void initUnCheckHolderView(final ViewHolderUnCheck holder, View view) {
            holder.frame_root       = ViewFinder.findViewById(view, R.id.frame_root);
            //时间轴 holder
            holder.tv_status_unsubmit = ViewFinder.findViewById(view,R.id.tv_status_unsubmit);
            holder.tv_status_submited = ViewFinder.findViewById(view,R.id.tv_status_submited);
            holder.tv_status_verify = ViewFinder.findViewById(view,R.id.tv_status_verify);
            holder.tv_status_checking = ViewFinder.findViewById(view,R.id.tv_status_checking);
            holder.tv_status_checked = ViewFinder.findViewById(view,R.id.tv_status_checked);
            holder.line_0 = ViewFinder.findViewById(view,R.id.line_0);
            holder.line_1 = ViewFinder.findViewById(view,R.id.line_1);
            holder.line_2 = ViewFinder.findViewById(view,R.id.line_2);
            holder.line_3 = ViewFinder.findViewById(view,R.id.line_3);
            //正文Holder 和状态 holder
            holder.tv_title         = ViewFinder.findViewById(view,R.id.tv_title);
            holder.tv_book          = ViewFinder.findViewById(view,R.id.tv_book);
            holder.tv_page_num      = ViewFinder.findViewById(view,R.id.tv_page_num);
            holder.tv_count         = ViewFinder.findViewById(view,R.id.tv_count);
            holder.tv_deadline      = ViewFinder.findViewById(view,R.id.tv_deadline);
            holder.ll_handin        = ViewFinder.findViewById(view, R.id.ll_handin);
            holder.iv_handin         = ViewFinder.findViewById(view, R.id.iv_handin);
            holder.tv_handin         = ViewFinder.findViewById(view, R.id.tv_handin);
            holder.tv_reason         = ViewFinder.findViewById(view, R.id.tv_reason);
        }

        /**
         * Fills a corrected row from the homework info; does nothing when info is null.
         */
        private void updateCheckedUI(final ViewHolderChecked holder, final RTHwkTeacherGiveInfo info) {
            if(info != null) {
                makeCheckedTimeLine(holder,info.SubStatus);
                holder.tv_title.setText(info.LHName);
                holder.tv_book.setText("《"+info.BookName+"》");
                //页码
                StringBuffer sb = new StringBuffer();
                for(int i = 0;info.pageList!= null && i < info.pageList.size();i++){
                    RTPageInfo pageInfo = info.pageList.get(i);
                    sb.append(pageInfo.PageIndex);
                    sb.append("，");
                }
                String pagenum = sb.toString();
                // An empty page list leaves the builder at length 0, and the guard makes this
                // substring(0, 0), so an empty string is shown.
                String newPageNum = pagenum.substring(0, pagenum.length() > 1 ? pagenum.length() - 1 : 0);
                holder.tv_page_num.setText(String.valueOf(newPageNum));

                holder.tv_count.setText(String.format(getString(R.string.hwk_item_sum_counts), info.QuestionCount));
                // With IsAlertRepeat 1 an icon shows, handled if WrongQuesIsOver is 1 and remind
                // otherwise; any other IsAlertRepeat hides it.
                if(IS_REMIND_CAP_GAME == info.IsAlertRepeat){
                    if(IS_REMIND_REDO == info.WrongQuesIsOver){
                        holder.iv_status.setVisibility(View.VISIBLE);
                        holder.iv_status.setImageResource(R.drawable.icon_hwk_handled);
                    }else{
                        holder.iv_status.setVisibility(View.VISIBLE);
                        holder.iv_status.setImageResource(R.drawable.icon_hwk_remind);
                    }
                }else{
                    holder.iv_status.setVisibility(View.GONE);
                }

                if(info.correctInfo != null){
                    holder.tv_right.setText(String.valueOf(info.correctInfo.RightCount));
                    holder.tv_wrong.setText(String.valueOf(info.correctInfo.ErrorCount));
                    holder.tv_half_right.setText(String.valueOf(info.correctInfo.HalfRightCount));
                    // The score is cast to int, which drops the fraction: 87.5 is shown as 87.
                    holder.tv_my_score.setText(String.valueOf((int)info.correctInfo.MyScore));

                    // The feedback area is hidden only when there is neither a voice clip nor any
                    // comment.
                    if (TextUtils.isEmpty(info.correctInfo.TeacherVoice) && (info.correctInfo.commentList == null || info.correctInfo.commentList.size() < 1)){
                        holder.ll_super_teacher_voice.setVisibility(View.GONE);
                    }else{
                        holder.ll_super_teacher_voice.setVisibility(View.VISIBLE);
                    }
                    // The area is cleared before refilling because rows are reused; otherwise
                    // views from earlier binds would pile up.
                    holder.ll_super_teacher_voice.removeAllViews();
                    // RadioGroup.LayoutParams extends LinearLayout.LayoutParams, so it can be
                    // stored in this variable; wrap-content sizing is used for each feedback item.
                    LinearLayout.LayoutParams lp = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT); //创建布局参数
                    if (!TextUtils.isEmpty(info.correctInfo.TeacherVoice)) {
                        View teacherVoice = LayoutInflater.from(getActivity()).inflate(R.layout.item_hwk_teacher_give_voice, null);
                        LinearLayout ll_teacher_voice = ViewFinder.findViewById(teacherVoice, R.id.ll_teacher_voice);
                        final ImageView iv_audio_item = ViewFinder.findViewById(teacherVoice,R.id.iv_audio_item);
                        TextView tv_voice_length = ViewFinder.findViewById(teacherVoice, R.id.tv_voice_length);
                        ll_teacher_voice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Plays the teacher's voice with the animation drawable on the
                                // icon; when playback completes the icon goes back to its still
                                // image.
                                MediaManager.playSound(info.correctInfo.TeacherVoice, new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        iv_audio_item.setBackgroundResource(R.drawable.icon_audio_play23);
                                    }
                                }, iv_audio_item, R.drawable.anim_audio_play2);
                            }
                        });
                        tv_voice_length.setVisibility(View.VISIBLE);
                        tv_voice_length.setText(String.format(getString(R.string.hwk_item_voice_second), info.correctInfo.TeacherVoiceTime));
                        holder.ll_super_teacher_voice.addView(teacherVoice,lp);
                    }
                    if (info.correctInfo.commentList != null && info.correctInfo.commentList.size() > 0) {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (int i = 0; i < info.correctInfo.commentList.size(); i++) {
                            RTTeacherComment tc = info.correctInfo.commentList.get(i);
                            View comments = LayoutInflater.from(getActivity()).inflate(R.layout.item_hwk_teacher_give_comment, null);
                            TextView tv_comment = ViewFinder.findViewById(comments,R.id.tv_comment);
                            // Each comment gets its own view with the text wrapped in # marks,
                            // added in list order after the voice item.
                            tv_comment.setText("#"+tc.Comment+"#");
                            holder.ll_super_teacher_voice.addView(comments, lp);
                        }
                    }
                }
            }
        }

        /**
         * Fills a waiting row; the hand-in state is chosen from IsExpires first and only then from
         * OverStatus.
         */
        private void updateUnCheckUI(final ViewHolderUnCheck holder, final RTHwkTeacherGiveInfo info) {
            if(info != null) {
                makeUnCheckTimeLine(holder,info.SubStatus);
                holder.tv_title.setText(info.LHName);
                holder.tv_book.setText("《"+info.BookName+"》");
                //页码
                StringBuffer sb = new StringBuffer();
                for(int i = 0;info.pageList!= null && i < info.pageList.size();i++){
                    RTPageInfo pageInfo = info.pageList.get(i);
                    sb.append(pageInfo.PageIndex);
                    sb.append("，");
                }
                String pagenum = sb.toString();
                String newPageNum = pagenum.substring(0, pagenum.length() > 1 ? pagenum.length() - 1 : 0);
                holder.tv_page_num.setText(String.valueOf(newPageNum));

                holder.tv_count.setText(String.valueOf(info.QuestionCount));
                // SubEndTime is in seconds and formatted as year-month-day; the caller may
                // overwrite it with the purchase expiry.
                holder.tv_deadline.setText(DateUtil.sec2DateStr(info.SubEndTime,DateUtil.YMD));
                if(STATE_IS_EXPIRES == info.IsExpires){
                    // An expired item has hand-in disabled, an empty label, no icon and the
                    // expired background.
                    holder.ll_handin.setEnabled(false);
                    holder.tv_handin.setText("");
                    holder.iv_handin.setVisibility(View.GONE);
                    holder.ll_handin.setBackgroundResource(R.drawable.icon_hwk_isexpired);
                }else{
                    // The background is cleared first because a reused row may still carry the
                    // expired background.
                    ViewUtils.setBackground(holder.ll_handin, null,true);
                    // Only un-submitted work gets an enabled hand-in with the prompt; any later
                    // status disables it and makes the icon INVISIBLE, which keeps its space in
                    // the layout.
                    if(STATE_HWK_UN_SUBMIT == info.OverStatus){
                        holder.ll_handin.setEnabled(true);
                        holder.iv_handin.setVisibility(View.VISIBLE);
                        holder.iv_handin.setImageResource(R.drawable.icon_hwk_handin);
                        holder.tv_handin.setText(getActivity().getResources().getString(R.string.please_correct));
                        holder.tv_handin.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_UNSUBMIT);
                        holder.tv_handin.setTextColor(Color.parseColor("#999999"));
                    }else{
                        holder.ll_handin.setEnabled(false);
                        holder.iv_handin.setVisibility(View.INVISIBLE);
                        holder.tv_handin.setText("");
                        holder.tv_handin.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SUBMIT);
                        holder.tv_handin.setTextColor(Color.parseColor("#999999"));
                    }
                }
                // The reason line is shown only when the server sent a non-empty RSubmitMessage.
                if(!TextUtils.isEmpty(info.RSubmitMessage)){
                    holder.tv_reason.setVisibility(View.VISIBLE);
                    holder.tv_reason.setText(info.RSubmitMessage);
                }else{
                    holder.tv_reason.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Colours the five stages and four joining lines for a status s: stages 0 to s get
         * bg_hwk_status with #66cccc text, line k gets #66cccc when k < s, and the rest are grey.
         * For example status 2 lights three stages and line_0 and line_1. A value outside 0..4
         * changes nothing and leaves the reused row's old colours.
         */
        private void makeCheckedTimeLine(final ViewHolderChecked holder, final int status) {
            switch(status){
                case STATE_TIMELINE_UN_SUBMIT:
                    //未提交
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#cccccc"));
                    break;
                case STATE_TIMELINE_SUBMITED:
                    //已提交
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#cccccc"));

                    break;
                case STATE_TIMELINE_VERIFING:
                    //验证中
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#cccccc"));
                    break;
                case STATE_TIMELINE_CHECKING:
                    //批改中
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#cccccc"));
                    break;
                case STATE_TIMELINE_CHECKED:
                    //已批改
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#66cccc"));
                    break;
            }
        }

        /**
         * Same timeline rules as makeCheckedTimeLine, applied to the waiting-row holder: stages up
         * to the status lit, lines before it lit, later ones grey.
         */
        private void makeUnCheckTimeLine(final ViewHolderUnCheck holder, int status) {
            switch(status){
                case STATE_TIMELINE_UN_SUBMIT:
                    //未提交
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#cccccc"));
                    break;
                case STATE_TIMELINE_SUBMITED:
                    //已提交
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#cccccc"));
                    break;
                case STATE_TIMELINE_VERIFING:
                    //验证中
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#cccccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#cccccc"));
                    break;
                case STATE_TIMELINE_CHECKING:
                    //批改中
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#cccccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status_gray);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#cccccc"));
                    break;
                case STATE_TIMELINE_CHECKED:
                    //已批改
                    holder.tv_status_unsubmit.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_unsubmit.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_0.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_submited.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_submited.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_1.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_verify.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_verify.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_2.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_checking.setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_checking.setTextColor(Color.parseColor("#66cccc"));
                    holder.line_3.setBackgroundColor(Color.parseColor("#66cccc"));

                    holder.tv_status_checked .setBackgroundResource(R.drawable.bg_hwk_status);
                    holder.tv_status_checked .setTextColor(Color.parseColor("#66cccc"));
                    break;
            }
        }

        /**
         * Cached views of a not-bought row; filled once in getView when the row is inflated.
         */
        class ViewHolderNotBuy {
            LinearLayout frame_root;
            TextView tv_title;
            TextView tv_book;
            TextView tv_page_num;
            TextView tv_count;
            TextView tv_num_bought;
            TextView tv_price;
            TextView tv_price_tag;
            ImageView iv_buy;
        }

        /**
         * Cached views of a waiting row: timeline stages and lines, homework text, deadline,
         * hand-in controls and the reason line.
         */
        class ViewHolderUnCheck {
            LinearLayout frame_root;
            TextView tv_status_unsubmit;
            TextView tv_status_submited;
            TextView tv_status_verify;
            TextView tv_status_checking;
            TextView tv_status_checked;
            View line_0;
            View line_1;
            View line_2;
            View line_3;

            TextView tv_title;
            TextView tv_book;
            TextView tv_page_num;
            TextView tv_count;
            TextView tv_deadline;
            LinearLayout ll_handin;
            ImageView iv_handin;
            TextView tv_handin;
            TextView tv_reason;
        }

        /**
         * Cached views of a corrected row: timeline, homework text, status icon, score counts and
         * the FlowLayout holding voice and comment items.
         */
        class ViewHolderChecked {
            LinearLayout frame_root;
            TextView tv_status_unsubmit;
            TextView tv_status_submited;
            TextView tv_status_verify;
            TextView tv_status_checking;
            TextView tv_status_checked;
            View line_0;
            View line_1;
            View line_2;
            View line_3;

            TextView tv_title;
            TextView tv_book;
            TextView tv_page_num;
            TextView tv_count;
            ImageView iv_status;
            TextView tv_my_score;
            TextView tv_right;
            TextView tv_wrong;
            TextView tv_half_right;
            FlowLayout ll_super_teacher_voice;
        }
    }

    /**
     * Rows for the style popup, read straight from mPracSuperInfo.productInfo.styleInfoList; used
     * only from showBuyAllPopUp, which is reached after that data has been loaded.
     */
    class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPracSuperInfo.productInfo.styleInfoList == null ? 0 : mPracSuperInfo.productInfo.styleInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPracSuperInfo.productInfo.styleInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vRes = convertView;
            ViewHolder holder;
            if (vRes == null) {
                vRes = getActivity().getLayoutInflater().inflate(R.layout.list_item_pop_self_practice, null);
                holder = new ViewHolder();
                holder.tv_style_name    = ViewFinder.findViewById(vRes, R.id.tv_style_name);
                holder.tv_sell_money    = ViewFinder.findViewById(vRes, R.id.tv_sell_money);
                holder.tv_duration      = ViewFinder.findViewById(vRes, R.id.tv_duration);
                vRes.setTag(holder);
            } else {
                holder = (ViewHolder) vRes.getTag();
            }

            if (mPracSuperInfo.productInfo.styleInfoList != null && mPracSuperInfo.productInfo.styleInfoList.size() > 0) {
                // Only a style named exactly "有书" is labelled "含书"; every other name is labelled
                // "不含书".
                if(TextUtils.equals("有书",mPracSuperInfo.productInfo.styleInfoList.get(position).StyleName)){
                    holder.tv_style_name.setText("含书");
                }else {
                    holder.tv_style_name.setText("不含书");
                }
                // SellMoney is converted from cents to yuan before the yuan unit is appended.
                holder.tv_sell_money.setText(MoneyFormatUtils.cent2Yuan(mPracSuperInfo.productInfo.styleInfoList.get(position).SellMoney,false) + getString(R.string.pay_yuan));
                // The duration comes from the product's Indate, so every style row shows the same
                // number of days.
                holder.tv_duration.setText(String.format(getString(R.string.valid_day),mPracSuperInfo.productInfo.Indate));
            }
            return vRes;
        }

        class ViewHolder {
            TextView tv_style_name;
            TextView tv_sell_money;
            TextView tv_duration;
        }
    }

    /**
     * Hides the list and shows the empty picture with no message text.
     */
    private void showEmptyView() {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.common_empty_view, "");
    }

    /**
     * Hides the list and shows the network-error picture with no message text; tapping it retries
     * through onEmptyRefresh.
     */
    private void showNetErrorView() {
        refresh_content.setVisibility(View.GONE);
        frame_empty.setVisibility(View.VISIBLE);
        frame_empty.setResource(R.drawable.icon_common_net_err, "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any teacher voice clip still playing when the page leaves the foreground.
        MediaManager.stop();
    }

    /**
     * Starts a refresh once the list is laid out. With no view it gives up; while the list is
     * under 10 px wide it posts itself again every 100 ms; after that it puts the list into the
     * refreshing state, whose listener calls doRefresh.
     */
    private Runnable mRefreshUpdater = new Runnable() {
        @Override
        public void run() {
            if (getView() == null) {
                return;
            }
            if (refresh_content.getWidth() < 10) {
                ThreadUtils.postOnUiThreadDelayed(this, 100);
            } else {
                // Skipped when a refresh is already running, so repeated triggers do not stack
                // requests.
                if (!refresh_content.isRefreshing()) {
                    refresh_content.setRefreshing();
                }
            }
        }
    };

    @Override
    public void onEmptyRefresh() {
        // Retry from the empty or error frame; doRefresh then hides the frame again.
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
    }

    /**
     * Lets the host start a reload with the same 100 ms delay and layout wait as the other
     * triggers.
     */
    public void postRefresh() {
        ThreadUtils.postOnUiThreadDelayed(mRefreshUpdater, 100);
    }

    /**
     * Empties the cart in the controller, then clears is_selected on every homework in every
     * chapter, not only the one on show; the list is redrawn only when chapter data exists.
     */
    public void clearShoppingCar(){
        mControler.reset();
        if (mPracSuperInfo!=null&&mPracSuperInfo.hwkInfo!=null&&mPracSuperInfo.hwkInfo.chapterInfoList!=null) {
            for (int i = 0; i < mPracSuperInfo.hwkInfo.chapterInfoList.size(); i++) {
                List<RTSelfPracHwkChapterHwkInfo> chapterHwkInfoList = mPracSuperInfo.hwkInfo.chapterInfoList.get(i).chapterHwkInfoList;
                for (int j = 0; chapterHwkInfoList != null && j < chapterHwkInfoList.size(); j++) {
                    if (chapterHwkInfoList.get(j).productInfo!=null){
                        chapterHwkInfoList.get(j).productInfo.is_selected = false;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

}
