/*
 * About screen that builds its content view from a layout and fills in the push registration ID
 * and the app version name. It handles clicks on its rows through one listener. The introduction
 * row opens a web page, the version row runs an update check behind a progress indicator, and the
 * URL row opens an input dialog whose text replaces the root server URL.
 */
package com.yj.homework;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.dialog.DialogInput;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.update.RTUpdateInfo;
import com.yj.homework.update.UpdateManager;
import com.yj.homework.uti.DeviceInfoUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

public class ActivityAbout extends BackableActivity implements View.OnClickListener{
	
	private static int clickCount = 3;
	
	private ImageView iv_help_logo;
	private LinearLayout rl_pushid;
	private LinearLayout rl_url;
	
	private TextView tv_pushid_content;
	private TextView tv_url_content;
	private TextView tv_versionName;
	
	@Override
	protected View onCreateContentView(Bundle paramBundle) {

		// The inflated view is returned to the base activity, which shows it as the page content.
		View vRes = getLayoutInflater().inflate(R.layout.activity_about, null);
		
		ViewFinder.findViewById(vRes, R.id.rl_functionIntroduce).setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.rl_versionCheck).setOnClickListener(this);
		
		iv_help_logo = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_help_logo);
		rl_url = (LinearLayout) ViewFinder.findViewById(vRes, R.id.rl_url);
		
		iv_help_logo.setOnClickListener(this);
		rl_url.setOnClickListener(this);
		
		
		rl_pushid = (LinearLayout) ViewFinder.findViewById(vRes, R.id.rl_pushid);
		
		tv_url_content=(TextView) ViewFinder.findViewById(vRes, R.id.tv_url_content);
		tv_pushid_content=(TextView) ViewFinder.findViewById(vRes, R.id.tv_pushid_content);
		
		// String.valueOf turns a null registration ID into the text "null" rather than throwing.
		tv_pushid_content.setText(String.valueOf(JPushInterface.getRegistrationID(getApplication()))); 
		
		tv_versionName=(TextView) ViewFinder.findViewById(vRes, R.id.tv_versionName);
		
		tv_versionName.setText(DeviceInfoUtil.getVersionName(getApplication()));
				
		return vRes;
	}
	
	long[] mHits = new long[3];
	
	@Override
	protected void onDestroy() {
		
		
		super.onDestroy();
	}
	
	
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			//功能介绍
			case R.id.rl_functionIntroduce:
				
				// The web activity reads its address and title from the WebURL and WebTitle
				// extras.
				Intent intent_service = new Intent(this,ActivityYJBaseWeb.class);
			    intent_service.putExtra("WebURL",ServerUrls.getH5Url(ServerUrls.H5Constant.USE_READ));
			    intent_service.putExtra("WebTitle", getString(R.string.str_about_read));
				startActivity(intent_service);
				
				
				break;
			//版本检测
			case R.id.rl_versionCheck:
				
				
				// Both update callbacks close this progress indicator, so it is dismissed whether
				// or not an update exists.
				showProgress();
				
				UpdateManager.getInstance(ActivityAbout.this).checkUpdateMain(new UpdateManager.UpdateEvent() {
					
					@Override
					public boolean onNewUpdate(RTUpdateInfo updateInfo, PackageInfo pinfo) 
					{
						try
						{
							closeProgress();
							
							// A version code that is not a number throws, and the catch below only
							// prints it.
							int versionCode = Integer.valueOf(updateInfo.versioncode);
							int currentCode = pinfo.versionCode;
							
							// When the server version is newer, no toast is shown. This callback
							// returns false on every path.
							if(versionCode > currentCode)
							{
								return false;
							}
							else
							{
								// The toast is posted to the UI thread because this callback may
								// run on another thread.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ToastManager.getInstance(ActivityAbout.this).show(R.string.str_about_ignoreUpdate);
									}
								});
								
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
						return false;
					}
					
					@Override
					public void onNoUpgrade() {
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								closeProgress();
								ToastManager.getInstance(ActivityAbout.this).show(R.string.str_about_ignoreUpdate);
								
							}
						});
						
					}
				});
				
				break;
				
			// All three ids open the same dialog.
			case R.id.rl_url:
			case R.id.tv_url:
			case R.id.tv_url_content:
				DialogInput dlg = new DialogInput(this)
				{
					@Override
					protected void onCreate(Bundle savedInstanceState)
					{
						super.onCreate( savedInstanceState );
						
						// Limits the entered URL to 200 characters once the dialog has created its
						// input field.
						et_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)}); 
					}
				};
				
				dlg.setYJDlgInputListener( new DialogInput.YJDlgInputListener()
				{
					@Override
					public boolean onYJDlgInput(String input)
					{
						// Replaces the root server URL with the raw input, with no checking in
						// this listener.
						ServerUrls.hookUrl(ServerUrls.URLType.ROOT,input);						
										
						return false;
					}
				});
				
				dlg.show();
				
				break;
		}
	}
	

}
