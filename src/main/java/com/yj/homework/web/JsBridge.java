package com.yj.homework.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.uti.ToastManager;

/**
 * The object the older web screens hand to their pages as "YJJS": the page asks for the signed-in
 * user and token, and closes its screen.
 */
public class JsBridge {
    private final Activity mActivity;

    public JsBridge(Activity activity) {
        mActivity = activity;
    }

    /** A link on the start page's host loads in the view, beside the bridge; any other opens in the browser. */
    static void openLink(Activity activity, WebView view, String startUrl, String url) {
        String host = Uri.parse(startUrl).getHost();
        if (host != null && host.equalsIgnoreCase(Uri.parse(url).getHost())) {
            view.loadUrl(url);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                ToastManager.getInstance(activity.getApplication()).show(R.string.web_share_not_support);
            }
        }
    }

    @JavascriptInterface
    public String yjGetToken() {
        RTYJToken token = AuthManager.getInstance(mActivity).getAccessToken();
        return token != null ? JSON.toJSONString(token) : "Failed";
    }

    @JavascriptInterface
    public String yjGetUserInfo() {
        YJUserInfo user = AuthManager.getInstance(mActivity).getLoginUser();
        return user != null ? JSON.toJSONString(user) : "Failed";
    }

    @JavascriptInterface
    public String yjCloseWindow() {
        mActivity.finish();
        return "OK";
    }
}
