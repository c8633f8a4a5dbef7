/*
 * Hosts a web page in a WebView, taking the URL, title, share flag and help chapter from the
 * intent. Links to the starting page's host stay in the view, and other links go to the system. A
 * share icon can share the current page through the UMeng share board. Page script reaches the app
 * through the JsObject bridge named androidBridge, which returns login data, opens app pages and
 * keeps a small key-value store in shared preferences. Subclasses follow page loads by overriding
 * onPageStarted and onPageFinished.
 */
package com.yj.homework.common;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.yj.homework.ActivityHomeworkDetail;
import com.yj.homework.BaseLoadingActivity;
import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.page_operation.PageOperation;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityYJBaseWeb extends BaseLoadingActivity implements View.OnClickListener{
    public static final String WEB_URL = "WebURL";
    public static final String WEB_TITLE = "WebTitle";
    public static final String IS_SHOW_SHARE = "is_show_share";
    public static final String URL_HEAD_HTTP = "http://";
    public static final String URL_HEAD_HTTPS = "https://";
    //JS Accessable Local Data Storage Name
    public static final String JS_STORAGE_NAME = "yj_storage_js";

    protected WebView wb_content;
    protected String web_url;
    protected String web_title;
    private boolean mIsShowShare;
    /**
     * Help chapter; 1 to 3 select the share title and description in onClick, and it is 0 when the
     * "help_center_chapters" extra is missing.
     */
    private int helpChapter;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            web_url = intent.getStringExtra(WEB_URL);
            web_title = intent.getStringExtra(WEB_TITLE);
            mIsShowShare = intent.getBooleanExtra(IS_SHOW_SHARE,false);
            helpChapter = intent.getIntExtra("help_center_chapters",0);
        }
        // Returns true whether or not there was an intent; without one the fields stay null, false
        // or 0.
        return true;
    }

    @SuppressWarnings("deprecation")
	@Override
    protected View onCreateDataView(Bundle savedInstanceState) {
        // Builds the view handed back to the base class, using web_url and web_title, which only
        // onCreateStart fills in.
        View vRes = getLayoutInflater().inflate(R.layout.activity_yjbase_web,null);
        // A title from the intent wins; with none, onReceivedTitle later sets the page's own
        // title.
        if (!TextUtils.isEmpty(web_title)) {
        	setSubTitle(web_title);
        }
        wb_content = (WebView) ViewFinder.findViewById(vRes, R.id.wb_content);
        WebSettings webSettings = wb_content.getSettings();
        addSettings(webSettings);

        wb_content.setWebViewClient(new WebViewClient(){

            @SuppressWarnings("deprecation")
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (null != url) {
                    // The scheme test ignores case and isSameHost compares hosts ignoring case. So
                    // a web link on the starting URL's host loads here, while links to other hosts
                    // or other schemes such as tel or mailto go to whatever app handles
                    // ACTION_VIEW.
                    if ((url.toLowerCase().startsWith(URL_HEAD_HTTP) || url.toLowerCase().startsWith(URL_HEAD_HTTPS)) && isSameHost(url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e) {
                            ToastManager.getInstance(getApplication()).show(R.string.web_share_not_support);
                        }
                    }
                }
                // Runs after every intercepted link, so with the flag set the share icon is
                // refreshed on each navigation and hidden for an empty URL.
                if (mIsShowShare) {
                    showShare(url);
                }
                // True tells the WebView the app handled the link itself, which is why same-host
                // links need the explicit loadUrl above.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ActivityYJBaseWeb.this.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                ActivityYJBaseWeb.this.onPageStarted(view, url, favicon);
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {
        	@Override
            public void onReceivedTitle(WebView view, String title) {
        		super.onReceivedTitle(view, title);
        		// Saving the first received title makes it stick, so later pages in this view no
        		// longer change the subtitle.
        		if(TextUtils.isEmpty(web_title)){
        			ActivityYJBaseWeb.this.setSubTitle(title);
        			web_title = title;
        		}
        	}

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        };
        wb_content.setWebChromeClient(wvcc);

        wb_content.getSettings().setJavaScriptEnabled(true);
        // setMediaPlaybackRequiresUserGesture exists from API 17; turning it off lets page media
        // start without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wb_content.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        // Exposes a JsObject to page script as androidBridge; from API 17 only its
        // @JavascriptInterface methods can be called.
        wb_content.addJavascriptInterface(getHtmlObject(), "androidBridge");
        MyDebug.i("ActivityYJBaseWeb loadURL:" + web_url);
        // With no URL the view stays blank.
        if (!TextUtils.isEmpty(web_url)){
            wb_content.loadUrl(web_url);
        }
        return vRes;
    }

    /**
     * Returns false when there is no starting URL or it has no host, so every link then leaves the
     * app; a link without a host also fails the comparison.
     */
    private boolean isSameHost(String url) {
        if (TextUtils.isEmpty(web_url)) {
            return false;
        }
        String host = Uri.parse(web_url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    @Deprecated
    private void showShare(String url) {
        Log.e("shareUrl", url);
        if (!TextUtils.isEmpty(url)) {
            iv_menu.setImageResource(R.drawable.icon_share_course);
            iv_menu.setVisibility(View.VISIBLE);
            iv_menu.setOnClickListener(this);
        } else {
            iv_menu.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and closes the screen only when no earlier page
        // remains.
        if (wb_content != null && wb_content.canGoBack()) {
            wb_content.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected  void onPause() {
        super.onPause();
        // Pauses the WebView with the activity; onResume resumes it.
        wb_content.onPause();
    }

    @Override
    protected  void onResume() {
        super.onResume();
        wb_content.onResume();
    }

    /**
     * Share results and errors are only logged, and a cancel does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    @Override
    public void onClick(View v) {
        // The user's real name is read before the clicked view is checked, because it goes into
        // the share text.
        String userName = AuthManager.getInstance(this).getLoginUser().RealName;
        String shareTitle = null, chapterContent = null;
        switch (v.getId()) {
            case R.id.iv_menu:
                // Chapters 1, 2 and 3 pick matching title and description strings; any other value
                // shares with both left null.
                if (helpChapter == 1) {
                    shareTitle = getString(R.string.sysc);
                    chapterContent = getString(R.string.desc_use);
                } else if (helpChapter == 2) {
                    shareTitle = getString(R.string.cjwt);
                    chapterContent = getString(R.string.desc_usual_ques);
                } else if (helpChapter == 3) {
                    shareTitle = getString(R.string.jzzq);
                    chapterContent = getString(R.string.desc_parent);
                }
                MyDebug.e("ShareSDK:"+ wb_content.getUrl());
                UMImage image =new UMImage(this, R.drawable.icon_share_logo);
                // Shares the URL the view shows now, not the starting one, offering QQ, QZone,
                // WeChat and WeChat Moments, with the board's indicator hidden.
                new ShareAction(this).withTitle(shareTitle)
                        .withText("[" + userName + "]" + this.getString(R.string.share_desc, chapterContent))
                        .withMedia(image)
                        .withTargetUrl(wb_content.getUrl())
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .open(new ShareBoardConfig().setIndicatorVisibility(false));
                break;
        }
    }

    @JavascriptInterface
    protected JsObject getHtmlObject() {
        JsObject insertObj = new JsObject();
        return insertObj;
    }

    @SuppressWarnings("deprecation")
	private void addSettings(WebSettings webSettings) {
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAppCacheEnabled(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setSupportZoom(true);
        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);

        //设置 Https 混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, lets an HTTPS page load some HTTP content under the WebView's
            // compatibility mode.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Lets script in file URLs reach content from any origin; the setting exists from API
            // 16.
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that comes before onCreateDataView built the view.
        if (wb_content != null) {
            wb_content.destroy();
        }
    }

    /**
     * Methods page script calls through androidBridge. They run on a WebView background thread
     * rather than the UI thread, and most return the string "Failed" on error.
     */
    public class JsObject {
        @Override
        @JavascriptInterface
        public String toString() { return "JsObject"; }

        @JavascriptInterface
        public String yjGetToken() {
            MyDebug.invoked();
            RTYJToken token = AuthManager.getInstance(ActivityYJBaseWeb.this).getAccessToken();
            // The token as fastjson text, or the literal "Failed" when none is held.
            return token != null ?JSON.toJSONString(token):"Failed";
        }
        @JavascriptInterface
        public String yjGetUserInfo() {
            MyDebug.invoked();
            YJUserInfo user = AuthManager.getInstance(ActivityYJBaseWeb.this).getLoginUser();
            return user != null ?JSON.toJSONString(user):"Failed";
        }
        @JavascriptInterface
        public String yjCloseWindow() {
            MyDebug.invoked();
            // Closes the hosting screen from page script and always answers "OK".
            finish();
            return "OK";
        }
        @JavascriptInterface
        public String yjOpenPage(String para) {
        	MyDebug.i("yjOpenPage:"+para);
        	PageOperation po = new PageOperation();
        	try {
        		JSONObject jObj = new JSONObject(para);
        		po.initWithJSONObj(jObj);
        		if (po.onPageOperationClick(ActivityYJBaseWeb.this))
        			return "OK";
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
            return "Failed";
        }
        @JavascriptInterface
        public String yjGetRootUrl() {
            return ServerUrls.getRootURL();
        }
        @JavascriptInterface
        public void yjSetAnswers(String para) {
            try {
                JSONObject jsonObject = new JSONObject(para);
                // optInt gives 0 for missing or non-numeric fields, so a partial object still
                // opens the detail screen, with 0 ids.
                int sublogid = jsonObject.optInt("sublogid");
                int  jsid = jsonObject.optInt("jsid");
                ActivityHomeworkDetail.start(ActivityYJBaseWeb.this, jsid, sublogid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The web screen closes after this call even when the JSON did not parse.
            finish();
        }
        @JavascriptInterface
        public String yjLocalStorageGet(String key) {
            String res;
            if (!TextUtils.isEmpty(key)) {
                SharedPreferences sp = getSharedPreferences(JS_STORAGE_NAME,MODE_PRIVATE);
                // An unknown key yields "{}", and an empty key yields "Failed".
                res = sp.getString(key,"{}");
            } else res = "Failed";
            return res;
        }
        @JavascriptInterface
        public boolean yjLocalStorageSet(String jsonStr) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                String key = jsonObject.optString("key");
                if (!TextUtils.isEmpty(key)) {
                    SharedPreferences sp = getSharedPreferences(JS_STORAGE_NAME,MODE_PRIVATE);
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putString(key,jsonStr);
                    ed.commit();
                    return true;
                }
            } catch (JSONException e) {
            }
            return false;
        }
    }

    /**
     * Called from the WebViewClient when a page starts; empty here so subclasses override only the
     * hook they need.
     */
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    	
    }

    protected void onPageFinished(WebView view, String url) {
    	
    }
}
