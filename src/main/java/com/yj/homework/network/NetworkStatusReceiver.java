/*
 * Reads mobile, Wi-Fi and active network state from ConnectivityManager on each connectivity
 * broadcast, but takes no action in either connected branch.
 */
package com.yj.homework.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatusReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getActiveNetworkInfo returns null when no network is active, which is why it is
		// null-checked before isConnected.
		NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			// 连接上了
			if (wifiNetInfo.isConnected()) {
				// wifi 已连接，暂无处理
			}
		}
	}
}
