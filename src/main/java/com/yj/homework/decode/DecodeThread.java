/*
 * Runs a DecodeHandler on its own Looper thread and sends decode results to activityHandler; the
 * decoding hints carry only the result point callback. Callers start the thread, then call
 * getHandler, which waits until the Looper is ready.
 */
package com.yj.homework.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 解码线程: 在自己的 Looper 上运行 DecodeHandler, 结果发给 activityHandler。
 */
public final class DecodeThread extends Thread {

	/** 扫描类型: 条形码, 答题卡, 或两者 */
	public enum ScanType {
		BARCODE, ASHEET, BOTH
	}

	/** 答题卡照片解码成 Bitmap 的像素格式 */
	public static Bitmap.Config PIC_DECODE_TYPE = Bitmap.Config.ARGB_8888;

	private final Handler activityHandler;
	private final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private DecodeHandler handler;

	public DecodeThread(Handler activityHandler, ResultPointCallback resultPointCallback) {
		this.activityHandler = activityHandler;
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	/**
	 * 等到线程里的 handler 建好再返回
	 */
	public DecodeHandler getHandler() {
		try {
			// Blocks until run has created the handler, so it waits forever if start was never
			// called. If interrupted, it restores the interrupt flag and may return null.
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		// The handler is created after Looper.prepare, so it is bound to this thread's looper, not
		// the caller's.
		handler = new DecodeHandler(activityHandler, hints);
		handlerInitLatch.countDown();
		// Runs the message loop until the looper is quit.
		Looper.loop();
	}
}
