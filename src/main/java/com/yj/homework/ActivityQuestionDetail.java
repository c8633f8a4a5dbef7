/*
 * Shows one homework question in three swipeable WebView pages (question info, teacher comment,
 * analysis) with a tab bar kept in step with the pager. getQuesDetail posts the question, auto and
 * source ids from the launching Intent to the server. The success listener parses the reply, loads
 * one URL into each WebView and refreshes the recapture button and badge icons through updateUI.
 * The WebViews share one MediaPlayer for .amr/.mp3 links, which page switches, onPause and
 * playback completion release. Video plays inside the pages reach JsObject through an injected
 * script, and a chosen recapture reason leads to ActivityMistakeReshoot, whose OK result marks the
 * question recaptured.
 */
package com.yj.homework;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.yj.homework.bean.RTQuestionDetailInfo;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.dialog.DialogWrongTiReason;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.third.jazzyviewpager.JazzyViewPager;
import com.yj.homework.ui.TabBarItemView;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.Statistics;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityQuestionDetail extends BaseLoadingActivity {

    /**
     * Intent extra keys; getQuesDetail also uses the same strings as request parameter names.
     */
    public static final String QUESTION_ID = "QID";
    public static final String AUTO_ID = "AutoID";
    public static final String FROM = "From";
    private static final int REMIND_REDO = 2;

    String qid, autoid, from;
    RadioGroup tab_container;
    JazzyViewPager view_pager;
    TabPageAdapter mAdapterPager;
    /**
     * Starts at -1 so that onContentPageSelected can tell its first call, made before any WebView
     * exists, apart from real page switches.
     */
    int last_select_index = -1;// 当前页面position
    protected boolean mShowTabIfOnlyOne = false;// 只有一个tab页的时候,是否显示tab,默认
    // 不显示
    private int mResetLayoutIndex = 0;

    RTQuestionDetailInfo mQuesDetailInfo;
    Button bt_recapture;
    DialogProgress mProgressDialog; // 加载进度对话框

    /**
     * Set to false when the progress dialog is dismissed, so the WebViewClient callbacks only
     * close that dialog during the first load of the info page.
     */
    private boolean isFirstTimeEntry = true;// 进入此界面
    MediaPlayer mAmrPlayer = null;// 播放器

    /**
     * Index 0 holds question info, 1 teacher comment and 2 analysis; the pager adapter, the tabs
     * and the reply handler all rely on this order and on the length of 3.
     */
    WebView[] webViews;// 本界面显示的3张webview
    int fav_flag;

    /**
     * Only the array is sized here; the WebViews need a Context, so they are built in
     * onCreateDataView.
     */
    public ActivityQuestionDetail() {
        webViews = new WebView[3];
    }

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        isFirstTimeEntry = true;
        qid = getIntent().getStringExtra(QUESTION_ID);
        autoid = getIntent().getStringExtra(AUTO_ID);
        // An absent auto id becomes "0", so the request always carries a value; qid and from are
        // passed through as given, even when null.
        if (TextUtils.isEmpty(autoid)) {
            autoid = "0";
        }

        from = getIntent().getStringExtra(FROM);

        return true;
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // The request starts only after the views exist, because its callbacks write into the
        // WebViews and the button built in onCreateDataView.
        getQuesDetail();
    }

    /**
     * Does nothing until a reply has been parsed. A wrong-question status of 2 shows the recapture
     * button, which becomes inert once the question is marked recaptured; any other status hides
     * it. The comment and video flags swap in their badge icons but never reset them.
     */
    protected void updateUI() {
        if (mQuesDetailInfo != null) {
            if (mQuesDetailInfo.WrongQuesStatus == 2) {
                bt_recapture.setVisibility(View.VISIBLE);
                if (mQuesDetailInfo.isRecaped()) {
                    bt_recapture.setBackgroundResource(R.drawable.bt_recaptured);// 已重拍
                    bt_recapture.setOnClickListener(null);
                } else {
                    bt_recapture.setBackgroundResource(R.drawable.bt_recapture);// 重拍
                    bt_recapture.setOnClickListener(mOnBtClick);
                }
            } else {
                bt_recapture.setVisibility(View.GONE);
            }
        }
        if (mQuesDetailInfo != null && mQuesDetailInfo.IsHaveComment != 0) {
            ImageView iv_has_comment = ViewFinder.findViewById(this, R.id.iv_has_comment);
            iv_has_comment.setImageResource(R.drawable.icon_hwk_detail_grid_judge);
        }
        if (mQuesDetailInfo != null && mQuesDetailInfo.IsHaveVideo != 0) {
            ImageView iv_has_video = ViewFinder.findViewById(this, R.id.iv_has_video);
            iv_has_video.setImageResource(R.drawable.icon_hwk_detail_grid_video);
        }
    }

    @Override
    protected View onCreateDataView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_question_detail, null);
        bt_recapture = ViewFinder.findViewById(vRes, R.id.bt_recapture);
        tab_container = (RadioGroup) vRes.findViewById(R.id.tab_container);
        // mUpdateTab gives each tab its page index as its id, so the checked id is passed straight
        // to the pager as a position, without smooth scrolling.
        tab_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                view_pager.setCurrentItem(checkedId, false);
            }
        });

        view_pager = (JazzyViewPager) vRes.findViewById(R.id.view_pager);
        mAdapterPager = new TabPageAdapter();
        view_pager.setAdapter(mAdapterPager);
        // Called by hand because the page listener is attached afterwards and the first page gets
        // no selection event; since last_select_index is still -1, no WebView is touched.
        onContentPageSelected(0);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                tab_container.check(position);// 滑动页面的时候选中这一页上的标签title

                onContentPageSelected(position);
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Posted rather than run inline, so the tab bar is built on a later pass of the UI
        // thread's message queue.
        view_pager.post(mUpdateTab);
        // One WebView per page, all configured the same way by webSetting; the adapter hands out
        // these instances instead of creating new views.
        for (int i = 0; i < webViews.length; i++) {
            webViews[i] = new WebView(this);
            webSetting(webViews[i]);
        }
        return vRes;
    }

    /**
     * Rebuilds the tab bar from scratch, with one weighted RadioButton per WebView and a divider
     * between neighbours. Three pages give button, divider, button, divider, button. With a single
     * page the bar is hidden unless mShowTabIfOnlyOne is set.
     */
    Runnable mUpdateTab = new Runnable() {
        @Override
        public void run() {
            tab_container.removeAllViews();
            int tabCount = webViews.length;
            if (tabCount < 1 || tabCount == 1 && !mShowTabIfOnlyOne) {
                tab_container.setVisibility(View.GONE);
            } else {
                tab_container.setVisibility(View.VISIBLE);
                String strTitle = null;
                RadioButton rb = null;
                RadioGroup.LayoutParams lp = null;
                for (int i = 0; i < tabCount; i++) {
                    strTitle = getTabTitle(i);
                    rb = getTabTitleView(i, strTitle);
                    // The id equals the page index, which the group's change listener relies on.
                    rb.setId(i);
                    if (i == 0) {
                        rb.setChecked(true);
                    } else {
                        rb.setChecked(false);
                    }
                    lp = new RadioGroup.LayoutParams(
                            RadioGroup.LayoutParams.WRAP_CONTENT,
                            RadioGroup.LayoutParams.WRAP_CONTENT);
                    lp.weight = 1;
                    tab_container.addView(rb, lp);

                    lp = new RadioGroup.LayoutParams(
                            (int) getResources().getDimension(R.dimen.divider_width),
                            RadioGroup.LayoutParams.MATCH_PARENT);
                    View v = new View(ActivityQuestionDetail.this);
                    v.setBackgroundResource(R.color.gradepicker_divider_color);

                    // Only gaps between tabs get a divider, none after the last tab.
                    if (i < tabCount - 1) {
                        tab_container.addView(v, lp);
                    }
                }

                MyDebug.invoked("BackableTabActivity::mResetLayoutIndex:"
                        + mResetLayoutIndex);
                // Pager and group are set together, so the visible page and the checked tab agree.
                view_pager.setCurrentItem(mResetLayoutIndex, false);
                tab_container.check(mResetLayoutIndex);
            }
        }
    };

    /**
     * Sends the request before creating the progress dialog. The reply handlers and the WebView
     * callbacks dismiss the dialog and null it, and its dismiss listener ends the first-entry
     * phase.
     */
    public void getQuesDetail() {
        Map<String, String> para = new HashMap<>();
        para.put(QUESTION_ID, qid);
        para.put(AUTO_ID, autoid);
        para.put(FROM, from);

        // Puts the base screen into its loading state; both reply listeners switch it back to
        // normal data.
        setLoadingType(TYPE.TYPE_LOADING);

        String strUrl = "BasicResources/Question/Info";
        ServerUtil.postRequest(strUrl, errorListener, listener, para, null);
        mProgressDialog = new DialogProgress(this);// 阻塞UI加载框
        mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isFirstTimeEntry = false;
            }
        });
    }

    /**
     * The server's empty-data code maps to a fixed localized message, and any other code shows the
     * given text. The progress dialog is closed if it is still held.
     */
    private void onRemoteServerError(int code, String msg) {
        if (ServerConstans.SERVER_CODE_ERR_EMPTY == code) {
            ToastManager.getInstance(this).show(R.string.loadDataNull);
        } else {
            ToastManager.getInstance(this).show(msg);
        }

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }

    }

    /**
     * Handles a failure at the network level: it ends the loading state, dismisses the dialog only
     * if it is showing, then reports a fixed network-error string with code 1.
     */
    ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            onRemoteServerError(1,
                    getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            setLoadingType(TYPE.TYPE_NORMAL_DATA);
            // Code 0 means success; any other code shows the reply's Msg text.
            int resCode = response.optInt("Code");
            if (0 == resCode) {
                JSONObject jObj = response.optJSONObject("Data");
                mQuesDetailInfo = RTQuestionDetailInfo.parseFromJSONObj(jObj);
                // A null result from the parser is reported as "data error." even though the reply
                // code was 0.
                if (mQuesDetailInfo == null) {
                    onRemoteServerError(resCode, "data error.");
                } else {
                    // webView加载web界面
                    if (webViews[0] != null) {
                        // Each page gets its own URL from the parsed info, in the order of the
                        // webViews array.
                        webViews[0].loadUrl(mQuesDetailInfo.STXX_Url);
                    }
                    if (webViews[1] != null) {
                        webViews[1]
                                .loadUrl(mQuesDetailInfo.TeacherComment_Url);

                    }
                    if (webViews[2] != null) {
                        webViews[2]
                                .loadUrl(mQuesDetailInfo.QuesAnalysis_Url);
                    }
                    fav_flag = mQuesDetailInfo.Fav;
                    updateUI();
                }
            } else {
                onRemoteServerError(resCode, response.optString("Msg"));
            }
        }
    };

    @Override
    protected void onPause() {
        // Audio is stopped and released before the Activity loses focus, so it doesn't keep
        // playing; the next audio link creates a fresh player.
        if (mAmrPlayer != null) {
            mAmrPlayer.stop();
            mAmrPlayer.release();
            mAmrPlayer = null;
        }
        super.onPause();
        // Every page is paused, not only the visible one, and onResume resumes them all.
        for (WebView webView : webViews) {
            webView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (WebView webView : webViews) {
            webView.onResume();
        }
    }

    class JsObject {

        @Override
        @JavascriptInterface
        public String toString() {
            return "JsObject";
        }

        @JavascriptInterface
        public void postClickVideo() {
            // Records a video play for this question as event type 3; qid must be a decimal
            // integer string.
            Statistics.Ques.post(Integer.valueOf(qid), 3);
        }

    }

    ;

    @Override
    protected void onDestroy() {
        // Clears the shared question statistics before the WebViews are destroyed.
        Statistics.Ques.clear();
        for (WebView webView : webViews) {
            if (webView != null) {
                webView.destroy();
            }
        }
        super.onDestroy();
    }

    protected WebView getWebView(int index) {
        return webViews[index];
    }

    /**
     * Sets the subtitle from the resource array at the same index, so the array needs at least
     * three entries. On a real change, the analysis page (2) is paused when the user leaves it and
     * any playing audio is released. The newly selected WebView is resumed on every call except
     * the first. Example: moving from 2 to 0 pauses webViews[2], releases the player and resumes
     * webViews[0].
     */
    protected void onContentPageSelected(int index) {
        String[] strAry = getResources().getStringArray(R.array.homework_overview_tabs);
        setSubTitle(strAry[index]);
        if (index != last_select_index && last_select_index >= 0) {
            if (last_select_index == 2) {
                getWebView(last_select_index).onPause();
            }
            if (mAmrPlayer != null) {
                mAmrPlayer.stop();
                mAmrPlayer.release();
                mAmrPlayer = null;
            }
        }

        if (last_select_index != -1) {// -1表示是这个activity的第一次切换,WebView弹出来已经有加载了，没必要再新加载一次
            getWebView(index).onResume();
        }

        MyDebug.e(String.format("%d %d", last_select_index, index));
        last_select_index = index;
        // Each visit to the analysis page posts statistic type 2 for this question.
        if (index == 2) {
            //解析tab
            Statistics.Ques.post(Integer.valueOf(qid), 2);
        }
    }

    /**
     * Gives titles of the form "Title0"; the look of each tab comes from the icons that
     * getTabTitleView picks by index.
     */
    protected String getTabTitle(int index) {
        return "Title" + index;
    }

    /**
     * The pages are the three prebuilt WebViews. instantiateItem attaches and returns the WebView
     * itself, which is why isViewFromObject compares by identity. destroyItem only detaches it,
     * leaving it alive for reuse.
     */
    public class TabPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return webViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(webViews[position]);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View vRes = getTabContentView(position);
            container.addView(vRes);
            return vRes;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returns the existing index of a known WebView so the pager keeps it in place when
            // data changes; any other object is dropped with POSITION_NONE.
            int i = 0;
            for (; i < webViews.length; i++) {
                if (webViews[i] == object) {
                    return i;
                }
            }
            return POSITION_NONE;
        }
    }

    ;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the launch in prcWrongTi; only a successful reshoot sets the
        // local flag and switches the button to its recaptured state.
        if (0 == requestCode && RESULT_OK == resultCode) {
            // 重拍成功了才有回调
            if (mQuesDetailInfo != null) {
                mQuesDetailInfo.setRecaped();
            }
            updateUI();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The recapture case asks for a reason first and hands the chosen ids to prcWrongTi. The
     * favourite case shows a confirmation whose listener returns true for either button. The
     * classify-push case opens ActivityClassifyPush for this question.
     */
    View.OnClickListener mOnBtClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_recapture: {
                    Dialog dlb = new DialogWrongTiReason(
                            ActivityQuestionDetail.this, new DialogWrongTiReason.Callback() {
                        @Override
                        public void onSelect(String idsString) {
                            prcWrongTi(idsString);
                        }
                    });
                    // The reason dialog can only be closed through its own controls.
                    dlb.setCanceledOnTouchOutside(false);
                    dlb.show();
                    break;
                }
                case R.id.bt_fav: {
                    DialogBase dlb = new DialogBase(ActivityQuestionDetail.this);
                    dlb.setYJTitleRes(R.string.msg_ensure_delete_favour);
                    dlb.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
                        @Override
                        public boolean onYJDialogDismiss(boolean clickOK) {
                            return true;
                        }
                    });
                    dlb.show();
                    break;
                }
                case R.id.bt_classify_push:
                    ActivityClassifyPush.startDefault(ActivityQuestionDetail.this, qid);
                    break;
            }
        }
    };

    /**
     * Needs API 17 for relative compound drawables. Each of the first three indexes gets its own
     * selector icon above the text and a top padding of 10 pixels, and index 0 starts checked. Any
     * other index returns a plain tab.
     */
    @TargetApi(17)
    protected RadioButton getTabTitleView(int index, String title) {
        TabBarItemView vRes = (TabBarItemView) getLayoutInflater().inflate(R.layout.base_common_tab_title, null);

        switch (index) {
            case 0:
                vRes.setChecked(true);
                vRes.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_icon_ques_info), null, null);
                vRes.setPadding(0, 10, 0, 0);
                break;
            case 1:
                vRes.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_icon_teacher_comment), null, null);
                vRes.setPadding(0, 10, 0, 0);
                break;
            case 2:
                vRes.setCompoundDrawablesRelativeWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.selector_icon_ques_analysis), null, null);
                vRes.setPadding(0, 10, 0, 0);
                break;
        }

        return vRes;
    }

    protected View getTabContentView(final int index) {
        return webViews[index];
    }

    /**
     * Needs mQuesDetailInfo, which updateUI only attaches this path to after a parsed reply.
     * Request code 0 is the value onActivityResult checks.
     */
    private void prcWrongTi(String wrongCause) {
        Intent it = new Intent(this, ActivityMistakeReshoot.class);
        it.putExtra("wrong_qid", mQuesDetailInfo.WrongID);
        it.putExtra("wrong_cause", wrongCause);
        startActivityForResult(it, 0);
    }

    /**
     * Turns JavaScript on, which the hook script and the "hook" bridge need, and turns off file
     * access, the app cache and automatic window opening. DOM storage is on, and on API 21+ mixed
     * http/https content loads in compatibility mode.
     */
    public void webSetting(WebView wb_content) {
        WebSettings webSettings = wb_content.getSettings();
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The Chrome client only passes custom views, such as full-screen video, to the default
        // handling.
        wb_content.setWebChromeClient(new WebChromeClient() {
            public void onShowCustomView(View view,
                                         CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }
        });
        wb_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String end = url.substring(url.length()-4,url.length()).toLowerCase();
                if (end.equals(".amr") || end.equals(".mp3")) {
                    if (mAmrPlayer == null) {
                        try {
                            mAmrPlayer = new MediaPlayer();
                            mAmrPlayer.setOnCompletionListener(
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            // The identity check makes sure only the current
                                            // player clears the shared field.
                                            if (mp == mAmrPlayer) {
                                                mAmrPlayer.stop();
                                                mAmrPlayer.release();
                                                mAmrPlayer = null;
                                            }

                                        }
                                    });
                            mAmrPlayer.setDataSource(url);
                            mAmrPlayer.prepareAsync();
                            mAmrPlayer.setOnPreparedListener(
                                    new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.start();
                                        }
                                    });
                        } catch (Exception e) {
                            // If the source or the player state fails, the half-built player is
                            // released and the field reset, so the next tap can try again.
                            if (mAmrPlayer != null) {
                                mAmrPlayer.release();
                            }
                            mAmrPlayer = null;
                            e.printStackTrace();
                        }
                    } else {
                        view.loadUrl(url);
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only the info page's first load controls the progress dialog; an error there
                // closes it just as a finished load does.
                if (view == webViews[0]) {
                    if (isFirstTimeEntry) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }
                }
            }

            ;

            public void onPageFinished(WebView view, String url) {
                if (view == webViews[0]) {
                    if (isFirstTimeEntry) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                            mProgressDialog = null;
                        }
                    }
                }
                // Injected into this WebView after every finished load, including navigations
                // inside it, so videos on newly loaded pages are hooked too.
                wb_content.loadUrl(hookScript());
            }
        });
        // The name must match the "hook" object that hookScript calls.
        wb_content.addJavascriptInterface(new JsObject(), "hook");
    }

    /**
     * Builds a javascript: URL that walks document.all and sets onplay on each VIDEO element to
     * call back into JsObject.postClickVideo.
     */
    String hookScript()
    {
        return "javascript:var _nodes = document.all;" +
                "for(var i = 0; i < _nodes.length;i++){" +
                "var v = _nodes[i];" +
                "if(v.tagName== \"VIDEO\"){" +
                "v.onplay=function(){" +
                "hook.postClickVideo();" +
                "}" +
                "}" +
                "}";
    }


}
