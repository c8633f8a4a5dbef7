/*
 * Thin static wrappers that forward activity lifecycle, custom events and account sign-in or
 * sign-off to MobclickAgent, each skipped entirely when the is_debug flag is set.
 */
package com.yj.homework.uti;

import android.app.Activity;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class AnayzerUtility {	
	/**
	 * Computed once at class load: true on API level 19 or lower, so on those devices none of the
	 * forwarding calls run.
	 */
	private static boolean is_debug = Build.VERSION.SDK_INT <= 19;	
	
	public static void onResume(Activity context){
		if(!is_debug)
			MobclickAgent.onResume(context);
	}
	public static void onPause(Activity context){
		if(!is_debug)
			MobclickAgent.onPause(context);
	}
	public static void onEvent(Activity context, String event_id){
		if(!is_debug)
			MobclickAgent.onEvent(context, event_id);
	}
	public static void onEventValue(Activity act, String eventID, Map<String, String> map, int value){
		if(!is_debug)
			MobclickAgent.onEventValue(act, eventID, map, value);
	}

	public static void openAccountStatistics(String account_id){
		if(!is_debug)
			MobclickAgent.onProfileSignIn(account_id);
	}
	public static void closeAccountStatistics(){
		if(!is_debug)
			MobclickAgent.onProfileSignOff();
	}
}
