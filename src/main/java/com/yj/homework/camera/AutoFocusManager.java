/*
 * Keeps the camera refocusing while a preview runs. Creating it starts the first focus, each
 * result posts the next focus focusInterval ms later on the main looper, and stop() ends the cycle
 * and cancels any focus in flight. The stopped and focusing flags and the callback are guarded by
 * the instance lock, while the callback itself is called outside that lock.
 */
package com.yj.homework.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 预览期间的周期对焦: 创建即开始对焦, 每次结果之后隔 focusInterval 毫秒再对焦, 直到 stop()。
 * 每次开始与结果都报给当前的 LinkFocusCallback; 回调被清空(null)后结果不再报出, 也不再继续对焦。
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {

	private static final String TAG = AutoFocusManager.class.getSimpleName();

	/** 对焦周期(毫秒) */
	private static int focusInterval = 2000;

	private final Camera camera;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LinkFocusCallback focusCallback;
	private boolean stopped;
	private boolean focusing;

	private final Runnable focusTask = new Runnable() {
		@Override
		public void run() {
			focus();
		}
	};

	AutoFocusManager(Context context, Camera camera, LinkFocusCallback callback) {
		this.camera = camera;
		this.focusCallback = callback;
		focus();
	}

	/**
	 * The interval is static, so a new value applies to every instance from its next posted focus,
	 * not to a focus already posted.
	 */
	static void setFocusInterval(int intervalMS) {
		focusInterval = intervalMS;
	}

	synchronized LinkFocusCallback getFocusCallback() {
		return focusCallback;
	}

	synchronized void setFocusCallback(LinkFocusCallback callback) {
		this.focusCallback = callback;
	}

	private void focus() {
		LinkFocusCallback callback;
		synchronized (this) {
			callback = focusCallback;
			// The focusing flag stops a second autoFocus while one is in flight. With a null
			// callback nothing starts and no later focus is posted.
			if (stopped || focusing || callback == null) {
				return;
			}
			try {
				camera.autoFocus(this);
				focusing = true;
			} catch (RuntimeException re) {
				// 预览未运行时对焦会失败, 不再继续
				Log.w(TAG, "Unexpected exception while focusing", re);
				return;
			}
		}
		// This is reported outside the lock, so the listener's code never runs while the monitor
		// is held.
		callback.onFocusStart();
	}

	@Override
	public void onAutoFocus(boolean success, Camera theCamera) {
		LinkFocusCallback callback;
		synchronized (this) {
			focusing = false;
			if (stopped) {
				return;
			}
			callback = focusCallback;
			if (callback != null) {
				// The next round is posted only while a callback is set. For example, with the
				// default interval, a result at time t leads to a new focus at t + 2000 ms.
				handler.postDelayed(focusTask, focusInterval);
			}
		}
		if (callback != null) {
			callback.onFocusResult(success);
		}
	}

	synchronized void stop() {
		stopped = true;
		handler.removeCallbacks(focusTask);
		// Only a focus in flight is cancelled. A result that arrives afterwards finds stopped set
		// and reports nothing.
		if (focusing) {
			focusing = false;
			try {
				camera.cancelAutoFocus();
			} catch (RuntimeException re) {
				Log.w(TAG, "Unexpected exception while cancelling focusing", re);
			}
		}
	}

	/**
	 * 可串联的对焦回调: 每个事件都转给 setCallback 设入的下一个回调。
	 */
	public static class LinkFocusCallback implements CameraManager.IFocusCallback {

		private CameraManager.IFocusCallback next;

		public void setCallback(CameraManager.IFocusCallback next) {
			this.next = next;
		}

		@Override
		public void onFocusStart() {
			// The callback is read once into a local, so a concurrent setCallback(null) cannot
			// land between the check and the call.
			CameraManager.IFocusCallback cb = next;
			if (cb != null) {
				cb.onFocusStart();
			}
		}

		@Override
		public void onFocusResult(boolean success) {
			CameraManager.IFocusCallback cb = next;
			if (cb != null) {
				cb.onFocusResult(success);
			}
		}
	}
}
