/*
 * Shows a fixed feedback layout; the empty onNewIntent makes intents delivered to a running
 * instance change nothing.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class ActivityFeedBack extends FragmentActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
	}
}
