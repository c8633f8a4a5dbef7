/*
 * Shows a course page in a web view and lets the user share the page currently displayed.
 * loadIntent builds the start URL from the access token and the intent extras, and remembers its
 * query parameters in mParaArrry. onUrlChange, the share handler and onNewIntent all append those
 * parameters where they are missing. Each page transition posts leave and enter statistics events,
 * and the last URL is kept in mUrlLast. Before a URL is shared, withoutAccessToken removes every
 * parameter whose value is the token.
 */
package com.yj.homework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.uti.StatUtil;

public class ActivityYXWebView extends ActivityYJBaseWeb implements View.OnClickListener {
    public static final String PARA_COU_ID = "CouID";
    public static final String PARA_BOOK_ID = "BookID";
    public static final String PARA_UO_ID = "UOID";
    public static final String PARA_CSID = "CSID";

    private String[] mParaArrry;
    private String mUrlLast;
    private String mUserName;

    /**
     * Returns false when there is no access token, or when CouID is absent and either UOID or
     * BookID is empty. Otherwise it sets web_title and web_url.
     */
    private boolean loadIntent(Intent i) {
        RTYJToken token = AuthManager.getInstance(this).getAccessToken();
        if (null == token)
            return false;

        web_title = i.getStringExtra("WebTitle");

        // CouID takes precedence: when it is present, UOID and BookID are ignored.
        if (i.hasExtra(PARA_COU_ID)) {
            web_url = ServerUrls.makeYiXueOldURL(i.getStringExtra(PARA_COU_ID), token.Access_Token);
        } else {
            String strCourseID = i.getStringExtra(PARA_UO_ID);
            if (TextUtils.isEmpty(strCourseID))
                return false;
            String strBookID = i.getStringExtra(PARA_BOOK_ID);
            if (TextUtils.isEmpty(strBookID))
                return false;
            web_url = ServerUrls.makeYiXueURL(strCourseID, strBookID, token.Access_Token);
        }

        // query parameters of the start url, appended to every later url
        mParaArrry = web_url.substring(web_url.indexOf("?")+1).split("&");
        if(mParaArrry != null){
            for(int a=0;a<mParaArrry.length;a++){
                if(!web_url.contains(mParaArrry[a]))
                    web_url += "&"+mParaArrry[a];
            }
        }

        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the old intent here. A refused intent closes the page, as it
        // does at creation; otherwise the new course's page loads under its title.
        if (!loadIntent(intent)) {
            finish();
            return;
        }
        if (!TextUtils.isEmpty(web_title))
            setSubTitle(web_title);
        wb_content.loadUrl(web_url);
    }

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        return loadIntent(getIntent());
    }

    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        mUserName = AuthManager.getInstance(this).getLoginUser().RealName;
    }

    protected void onUrlChange(String url) {
        // A leave event is posted only when a page was shown before, and an enter event only when
        // the new URL is non-empty. On the first page, therefore, only the enter event fires.
        if (!TextUtils.isEmpty(mUrlLast)) {
            StatUtil
                    .with(this, "easy_learn/leave_page_leave")
                    .postEvent("");
        }
        if (!TextUtils.isEmpty(url)) {
            StatUtil
                    .with(this, "easy_learn/leave_page_enter")
                    .postEvent("");
        }
        if(mParaArrry!=null && mParaArrry.length!=0){
            if(url.indexOf('?')<0)url+="?";
            for(int a=0;a<mParaArrry.length;a++){
                if(!url.contains(mParaArrry[a]))
                    url += "&"+mParaArrry[a];
            }
        }
        mUrlLast = url;
    }


    @Override
    protected void onPageStarted(WebView view, final String url, Bitmap favicon) {
        onUrlChange(url);

        if (!TextUtils.isEmpty(url)) {
            iv_menu.setImageResource(R.drawable.icon_share_course);
            iv_menu.setVisibility(View.VISIBLE);
            iv_menu.setOnClickListener(this);
        } else {
            iv_menu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPageFinished(WebView view, String url) {
        // The back history is cleared once the start URL has loaded, so the back key cannot return
        // to pages visited before it.
        if (TextUtils.equals(url, web_url))
            wb_content.clearHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                UMImage image = new UMImage(this,R.drawable.icon_share_logo);
                String url = wb_content.getUrl();
                // The current URL gets the same parameter appending as in onUrlChange before the
                // token is removed, so the shared link still carries the course parameters.
                if(mParaArrry!=null && mParaArrry.length!=0){
                    if(url.indexOf('?')<0)url+="?";
                    for(int a=0;a<mParaArrry.length;a++){
                        if(!url.contains(mParaArrry[a]))
                            url += "&"+mParaArrry[a];
                    }
                }
                url = withoutAccessToken(url);
                // Sharing is offered on QQ, Qzone, WeChat and WeChat moments, and the page
                // indicator of the share board is hidden.
                new ShareAction(this)
                        .withTitle(getString(R.string.share_title))
                        .withText("["+mUserName+"]"+getString(R.string.share_course,web_title))
                        .withMedia(image)
                        .withTargetUrl(url)
                        .setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .open(new ShareBoardConfig().setIndicatorVisibility(false));
                break;
        }
    }

    private String withoutAccessToken(String url) {
        RTYJToken token = AuthManager.getInstance(this).getAccessToken();
        // A null URL, a missing token, a URL without a query, or a URL without the token is
        // returned unchanged.
        if (null == url || null == token || TextUtils.isEmpty(token.Access_Token))
            return url;
        int q = url.indexOf('?');
        if (q < 0)
            return url;
        StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
        boolean first = true;
        for (String p : url.substring(q + 1).split("&")) {
            String value = p.substring(p.indexOf('=') + 1);
            // The value is also compared after URL decoding, so a percent-encoded copy of the
            // token is removed as well.
            if (token.Access_Token.equals(value) || token.Access_Token.equals(Uri.decode(value)))
                continue;
            // The first flag keeps a '&' from appearing right after '?' when the first parameter
            // is the one removed.
            if (!first)
                sb.append('&');
            sb.append(p);
            first = false;
        }
        return sb.toString();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.d("plat","platform"+platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void onDestroy() {
        // Passing an empty URL posts the leave event for the last page and skips the enter event.
        onUrlChange("");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share SDK receives the results of the
        // platform screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
