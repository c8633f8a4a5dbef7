/*
 * Opens a camera by id, or the first back-facing one when the id is negative. It returns null when
 * there is no camera, no back-facing one, or the id is out of range.
 */
package com.yj.homework.camera;

import android.hardware.Camera;
import android.util.Log;

/**
 * 打开摄像头: 指定的 id, 没有指定(负数)时用第一个后置摄像头。
 */
final class OpenCameraInterface {

	private static final String TAG = OpenCameraInterface.class.getSimpleName();

	private OpenCameraInterface() {
	}

	/**
	 * @param cameraId 期望的摄像头 id, 负数表示第一个后置摄像头
	 * @return 打开的摄像头, 没有可用的摄像头时为 null
	 */
	static Camera open(int cameraId) {
		int numCameras = Camera.getNumberOfCameras();
		if (numCameras == 0) {
			Log.w(TAG, "No cameras!");
			return null;
		}
		if (cameraId < 0) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < numCameras; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = i;
					break;
				}
			}
			// A still-negative id means the loop found no back-facing camera.
			if (cameraId < 0) {
				Log.w(TAG, "No camera facing back");
				return null;
			}
		} else if (cameraId >= numCameras) {
			Log.w(TAG, "Requested camera does not exist: " + cameraId);
			return null;
		}
		Log.i(TAG, "Opening camera #" + cameraId);
		// Camera.open throws a RuntimeException when the camera is in use or cannot connect, and
		// it is not caught here.
		return Camera.open(cameraId);
	}
}
