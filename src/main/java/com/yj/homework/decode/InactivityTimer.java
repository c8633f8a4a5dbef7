/*
 * Finishes the activity five minutes (300,000 ms) after the last onActivity call. Pausing removes
 * the pending finish, and resuming starts a full five minutes again rather than the time left.
 */
package com.yj.homework.decode;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面一段时间没有使用(没有扫到结果)就关闭它。暂停期间不计时。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishTask;

	public InactivityTimer(final Activity activity) {
		finishTask = new Runnable() {
			@Override
			public void run() {
				// The task is posted on the main looper, so finish runs on the UI thread.
				activity.finish();
			}
		};
		onActivity();
	}

	/**
	 * 有使用, 重新计时
	 */
	public void onActivity() {
		// Removing first keeps at most one finish pending.
		handler.removeCallbacks(finishTask);
		handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
	}

	public void onPause() {
		handler.removeCallbacks(finishTask);
	}

	public void onResume() {
		onActivity();
	}

	public void shutdown() {
		handler.removeCallbacks(finishTask);
	}
}
