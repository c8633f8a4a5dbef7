/*
 * Shows a lesson introduction page in a WebView, with the enrollment count, price and one action
 * button. Values come from intent extras in onCreateStart, which also registers a receiver for the
 * "live_lession_payed" broadcast. When that broadcast arrives, the purchase flag flips and
 * updateUI rewires the button from the payment screen to the purchased-lessons list. The page
 * loads in onCreateFinish, and the receiver is unregistered in onDestroy.
 */
package com.yj.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.uti.ViewFinder;

/**
 * 课程介绍
 */
@Deprecated
public class ActivityLiveLessonDetail extends BackableActivity {

    /**
     * Compared only with userisbuy in updateUI; any value other than HAVE_BUY, including the -1
     * default, shows the sign-up path.
     */
    public static final int NOT_BUY = 0;       //没买
    public static final int HAVE_BUY = 1;

    public static final int REQ_LESSON_DETAIL = 101;

    /**
     * Intent extra keys, also used as the keys in onSaveInstanceState.
     */
    public static final String TYPE = "type";
    public static final String LESSON_NAME = "lesson_name";         //课程名称
    public static final String TEACHER_NAME = "teacher_name";       //主讲人名称
    public static final String BEGIN_TIME = "begin_time";          //开课时间
    public static final String INPEOPLE = "inpeople";                   //报名人数
    public static final String URL = "url";                             //课程介绍链接
    public static final String CLID = "clid";
    public static final String PID = "pid";
    public static final String STATUS = "status";
    public static final String COST = "cost";
    public static final String USER_ISBUY = "userisbuy";

    private String url;
    private String clid;
    private String pid;
    private int inpeople;
    /**
     * Price in hundredths of a yuan, divided by 100 when displayed.
     */
    private int cost;
    private TextView tv_amount;
    private Button bt_join;

    private int userisbuy;
    private int status;

    private WebView wb_content;
    private TextView tv_signup;

    private BroadcastReceiver mReceiver;

    private DialogProgress mProgressDialog;


    /**
     * Missing integer extras default to -1. The receiver registered here is unregistered in
     * onDestroy.
     */
    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(URL);
            clid = intent.getStringExtra(CLID);
            inpeople = intent.getIntExtra(INPEOPLE, -1);
            cost = intent.getIntExtra(COST, -1);
            userisbuy = intent.getIntExtra(USER_ISBUY, -1);
            status = intent.getIntExtra(STATUS, -1);
            pid = intent.getStringExtra(PID);
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "live_lession_payed")) {
                    // updateUI checks bt_join for null because the broadcast could in principle
                    // arrive before onCreateContentView has built the button.
                    userisbuy = HAVE_BUY;
                    updateUI();
                }
            }

        };
        IntentFilter itFilter = new IntentFilter();
        itFilter.addAction("live_lession_payed");
        registerReceiver(mReceiver, itFilter);
        return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(URL, url);
        outState.putString(CLID, clid);
        outState.putString(PID, pid);
        outState.putInt(INPEOPLE, inpeople);
        outState.putInt(COST, cost);
        outState.putInt(USER_ISBUY, userisbuy);
        outState.putInt(STATUS, status);
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_live_lesson_detail, null);
        wb_content = ViewFinder.findViewById(vRes, R.id.wb_content);
        bt_join = ViewFinder.findViewById(vRes, R.id.bt_join);
        tv_amount = ViewFinder.findViewById(vRes, R.id.tv_amount);
        tv_signup = ViewFinder.findViewById(vRes, R.id.tv_signup);

        tv_signup.setText(String.format(getString(R.string.num_sign_up), inpeople));
        // The price is shown with two decimals, so 1990 becomes "19.90元".
        tv_amount.setText(String.format("%.2f", (float) cost / 100) + "元");

        setWebSetting(wb_content);
        updateUI();
        return vRes;
    }

    /**
     * Each call replaces the button's click listener. A purchased lesson opens
     * ActivityMyLiveLesson and closes this screen; otherwise ActivityLiveLessonPayment opens with
     * the _amount, _pid and _clid extras.
     */
    private void updateUI() {
        if (HAVE_BUY == userisbuy) {
            if (bt_join != null) {
                bt_join.setText(getString(R.string.access_lesson_list));
                bt_join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ActivityLiveLessonDetail.this, ActivityMyLiveLesson.class);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        } else if (bt_join != null) {
            bt_join.setText(getString(R.string.signup_at_once));
            bt_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityLiveLessonDetail.this, ActivityLiveLessonPayment.class);
                    intent.putExtra("_amount", cost);
                    intent.putExtra("_pid", pid);
                    intent.putExtra("_clid", clid);
                    startActivity(intent);
                }
            });
        }
    }

    private void setWebSetting(WebView wb) {
        WebSettings webSettings = wb.getSettings();
        // 缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置缓存
        webSettings.setAppCacheEnabled(false);
        // 禁止访问文件
        webSettings.setAllowFileAccess(false);
        // 设置缩放
        webSettings.setSupportZoom(true);
        // 设置缩放
        webSettings.setBuiltInZoomControls(false);
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 禁止JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        // 默认缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 启用webstorage缓存
        webSettings.setDomStorageEnabled(true);

        // 允许混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 on, http resources may load inside https pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Links open inside this WebView instead of an external browser, and a progress dialog,
        // created on first use, covers each page load.
        wb_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageStarted runs before this and has already created the dialog.
                mProgressDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mProgressDialog == null) {
                    mProgressDialog = new DialogProgress(ActivityLiveLessonDetail.this);
                }
                mProgressDialog.show();
            }
        });
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // The URL loads only after onCreateContentView has built the WebView and applied its
        // settings.
        wb_content.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Matches the registerReceiver in onCreateStart, so the receiver does not outlive the
        // activity.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }
}
