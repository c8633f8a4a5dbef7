/*
 * Receives camera preview frames and forwards each one to the Handler set by CameraManager. Each
 * goes as a Message with the requested code as what, the preview width and height as arg1 and
 * arg2, and the frame bytes as obj. CameraManager configures it through setHandler, setPreviewOnce
 * and setBufferMode before registering it with the camera. All of its state is read and written
 * under the instance lock.
 */
package com.yj.homework.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PreviewCallback implements Camera.PreviewCallback {

	private static final String TAG = PreviewCallback.class.getSimpleName();

	private Handler previewHandler;
	private int previewMessage;
	private Point previewSize;
	/**
	 * When true, the handler is cleared after the first frame, so later frames are logged and
	 * dropped until setHandler is called again.
	 */
	private boolean previewOnce = true;
	private boolean isBufferMode = false;

	void setHandler(Point previewSize,Handler previewHandler, int previewMessage) {
		synchronized (this) {
			this.previewHandler = previewHandler;
			this.previewMessage = previewMessage;
			this.previewSize = previewSize;
		}
	}
	
	public synchronized void setPreviewOnce(boolean isOnce) {
		this.previewOnce = isOnce;
	}
	
	public synchronized void setBufferMode(boolean isBufferMode) {
		this.isBufferMode = isBufferMode;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		synchronized (this) {
			Handler thePreviewHandler = previewHandler;
			if (data != null) {
				if (thePreviewHandler != null) {
					try {
						// previewSize must not be null here; it comes from the preview size set by
						// updateViewDimesion.
						Message message = thePreviewHandler.obtainMessage(previewMessage, previewSize.x, previewSize.y,
						        data);
						
						message.sendToTarget();
					} catch (Exception e) {
						Log.e(TAG,e.toString());
						
						// 如果解码调用异常,还是要将 buffer 还给相机使用
						if(isBufferMode) {
							// In buffer mode a failed send hands the buffer back to the camera,
							// since without a free buffer no more frames arrive. After a
							// successful send, the receiver holds the data until giveBackBuffer.
							camera.addCallbackBuffer(data);
						}
						
					}finally {
						// Runs after both a successful and a failed send.
						if(previewOnce)
							previewHandler = null;
					}
				} else {
					Log.d(TAG, "Got preview callback, but no handler or resolution available");
				}
			}
		}
	}

}
