/*
 * Shows a web page in a WebView, taking the url and an optional title from the launching intent's
 * PARA_URL and PARA_TITLE extras. Links open inside the same view, the page's own title replaces
 * the activity title once it is received, and both back paths step through the page history before
 * leaving the activity.
 */
package com.yj.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ViewFinder;

public class ActivityCommonWeb extends BackableActivity {

    public static final String PARA_URL = "para_url";
    public static final String PARA_TITLE = "para_title";

    WebView wb_content;
    String mUrl;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_common_web, null);
        wb_content = (WebView) ViewFinder.findViewById(vRes, R.id.wb_content);

        // JavaScript is enabled while the app cache and file access are off, and LOAD_NO_CACHE
        // makes every load go to the network.
        WebSettings webSettings = wb_content.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        wb_content.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the url here and returning true keeps link navigation inside this
                // WebView rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });
        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                ActivityCommonWeb.this.setTitle(title);
            }

        };
        wb_content.setWebChromeClient(wvcc);
        return vRes;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key steps back through page history while any remains; otherwise the
        // default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && wb_content.canGoBack()) {
            wb_content.goBack(); // goBack()表示返回上一层
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (wb_content.canGoBack()) {
            wb_content.goBack();
        } else {
            // With no page history left, the activity's own back handling runs.
            onBack();
        }
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        mUrl = getIntent().getStringExtra(PARA_URL);
        MyDebug.i("ActivityCommonWeb URL: " + mUrl);
        wb_content.loadUrl(mUrl);
        // When PARA_TITLE is empty or absent the app name is shown until the page reports its
        // title.
        String title = getIntent().getStringExtra(PARA_TITLE);
        if (TextUtils.isEmpty(title)) {
            setTitle(R.string.app_name);
        } else {
            setTitle(title);
        }
    }

}
