/*
 * Shows a web page the same way ActivityCommonWeb does, with a header above it giving a name and a
 * rate. onCreateStart reads the "zsd_name" and "rate" extras, and onCreateContentView finds the
 * header views and fills them through updateProgressViews. onCreateFinish then loads "para_url"
 * and sets the title. Page loads show a progress dialog, and in-page links go through
 * JsBridge.openLink.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.uti.ViewFinder;

public class ActivityKnowledgeCardWeb extends BackableActivity {
	
	WebView webView;
	DialogProgress loadingDialog;
	String zsdName;
	double rate;
	
	
	private TextView zsdNameView;
	private TextView rateView;
	private ProgressBar progressBar;
	/**
	 * The rate is shown as a double's text (45.0 shows "45.0"), and the bar gets its truncated
	 * int. The drawable is red up to 33, blue above 33 up to 67, and green above 67, so 33.5 gives
	 * blue with the bar at 33. A negative rate keeps the layout's drawable.
	 */
	private void updateProgressViews(){
		zsdNameView.setText(zsdName);
		rateView.setText(String.valueOf(rate));
		progressBar.setProgress((int)rate);
		if (rate >= 0 && rate <= 33) {
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_red));
		} else if (rate > 33 && rate <= 67) {
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_blue));
		} else if (rate > 67) {
			progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_green));
		}
	}
	
	@Override
	protected boolean onCreateStart(Bundle extras) {
		zsdName = getIntent().getStringExtra("zsd_name");
		// A missing "rate" extra reads as 0, which lands in the red band.
		rate = getIntent().getDoubleExtra("rate", 0);
		return true;
	}
	
	@Override
	protected View onCreateContentView(Bundle bundle) {
		View ret = getLayoutInflater().inflate(R.layout.activity_knowledgecard_web, null);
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
				// The field url supplies the starting address, since the parameter of the same
				// name is the link being followed. Returning true keeps the WebView from loading
				// the link itself.
				JsBridge.openLink(ActivityKnowledgeCardWeb.this, view, ActivityKnowledgeCardWeb.this.url, url);
				return true;
			}
		};
		webView.setWebViewClient(wbViewClient);
		WebChromeClient webChromeClient = new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) { 
				super.onReceivedTitle(view, title);
				ActivityKnowledgeCardWeb.this.setTitle(title);
			}
		};
		webView.setWebChromeClient(webChromeClient);
		// This exposes JsBridge to page scripts under "YJJS".
		webView.addJavascriptInterface(new JsBridge(this), "YJJS");
		zsdNameView = ViewFinder.findViewById(ret, R.id.tv_zsd_name);
		rateView = ViewFinder.findViewById(ret, R.id.tv_rate);
		progressBar = ViewFinder.findViewById(ret, R.id.progressBar);
		// This must come after the three findViewById calls, since updateProgressViews uses all of
		// them.
		updateProgressViews();
		return ret;
	}
	
	/**
	 * This field is read by shouldOverrideUrlLoading above.
	 */
	String url;
	@Override
	protected void onCreateFinish(Bundle bundle) {
		super.onCreateFinish(bundle);
		url = getIntent().getStringExtra("para_url");
		webView.loadUrl(url);
		String para_title = getIntent().getStringExtra("para_title");
		// With no title extra the app name is shown until the page reports its own title.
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
		// The WebView is released once the activity is destroyed.
		webView.destroy();
	}
}


}
