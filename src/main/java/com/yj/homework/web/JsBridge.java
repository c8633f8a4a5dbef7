package com.yj.homework.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTYJToken;

/**
 * The object the older web screens hand to their pages as "YJJS": the page asks for the signed-in
 * user and token, and closes its screen.
 */
public class JsBridge {
    private final Activity mActivity;

    public JsBridge(Activity activity) {
        mActivity = activity;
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
