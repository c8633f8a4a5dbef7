/*
 * Shows a web page inside a BackableActivity. onCreateContentView inflates the layout, sets up the
 * WebView and its callbacks, and exposes JsBridge. onCreateFinish then reads the "para_url" and
 * "para_title" extras, loads the page and sets a first title. A progress dialog shows while each
 * page loads, and titles reported by the page replace the activity title.
 */
package com.yj.homework.web;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ViewFinder;

public class ActivityCommonWeb extends BackableActivity {
	
	WebView webView;
	DialogProgress loadingDialog;
	
	
	@Override
	protected View onCreateContentView(Bundle bundle) {
		View ret = getLayoutInflater().inflate(R.layout.activity_common_web, null);
		webView = ViewFinder.findViewById(ret, R.id.wb_content);
		loadingDialog = new DialogProgress(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		//网页加载缓存
		webSettings.setAppCacheEnabled(false);
		//是否允许webview读取文件
		webSettings.setAllowFileAccess(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置 缓存模式
		//设置WebViewClient
		WebViewClient wbViewClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				loadingDialog.dismiss();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, 
					Bitmap favicon) {
				loadingDialog.show();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The field url is passed, so openLink gets the starting page's address as well as
				// the clicked one. Returning true stops the WebView from navigating on its own.
				JsBridge.openLink(ActivityCommonWeb.this, view, ActivityCommonWeb.this.url, url);
				return true;
			}
		};
		webView.setWebViewClient(wbViewClient);
		WebChromeClient webChromeClient = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) { 
				super.onReceivedTitle(view, title);
				setTitle(title);
			}
		};
		webView.setWebChromeClient(webChromeClient);
		// Page scripts reach JsBridge through the global name "YJJS", which depends on JavaScript
		// being enabled above.
		webView.addJavascriptInterface(new JsBridge(this), "YJJS");
		return ret;
	}
	
	/**
	 * The "para_url" extra is stored so that shouldOverrideUrlLoading can pass the starting
	 * address to JsBridge.openLink.
	 */
	String url;
	@Override
	protected void onCreateFinish(Bundle bundle) {
		super.onCreateFinish(bundle);
		url = getIntent().getStringExtra("para_url");
		MyDebug.i("ActivityCommonWeb URL: " + url);
		webView.loadUrl(url);
		String para_title = getIntent().getStringExtra("para_title");
		// A missing or empty title falls back to the app name until the page reports its own.
		if (TextUtils.isEmpty(para_title)) {
			setTitle(R.string.app_name);
		} else {
			setTitle(para_title);
		}
	}

@Override
protected void onDestroy() {
	super.onDestroy();
	if (webView != null) {
		// The WebView is released when the activity goes away.
		webView.destroy();
	}
}


}
