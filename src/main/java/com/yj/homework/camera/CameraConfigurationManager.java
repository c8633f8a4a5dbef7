/*
 * Reads the screen size and the configured picture size, and reads or switches the camera's flash
 * through Camera.Parameters.
 */
package com.yj.homework.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.yj.homework.bean.RTOnlineConfig;

import java.util.List;

/**
 * 屏幕尺寸、拍照尺寸与闪光灯的读写。
 */
final class CameraConfigurationManager {

	private static final String TAG = CameraConfigurationManager.class.getSimpleName();

	private final Context context;

	CameraConfigurationManager(Context context) {
		this.context = context;
	}

	/**
	 * 当前屏幕尺寸(随横竖屏变化), 取不到时为 null
	 */
	Point getScreenResolution() {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (manager == null) {
			return null;
		}
		Display display = manager.getDefaultDisplay();
		Point screen = new Point();
		display.getSize(screen);
		return screen;
	}

	/**
	 * 在线配置的拍照尺寸, 与摄像头数据一样是横向的(x 为长边)
	 */
	Point getCameraCapPicResolution() {
		int w = RTOnlineConfig.CAMERA_WIDTH;
		int h = RTOnlineConfig.CAMERA_HEIGHT;
		// The long side always comes first, whatever order the configuration uses; for example,
		// width 1200 and height 1600 give (1600, 1200).
		return new Point(Math.max(w, h), Math.min(w, h));
	}

	/**
	 * 闪光灯是否常亮
	 */
	boolean getTorchState(Camera camera) {
		if (camera == null) {
			return false;
		}
		Camera.Parameters parameters = camera.getParameters();
		if (parameters == null) {
			return false;
		}
		String flashMode = parameters.getFlashMode();
		// ON counts as lit because setTorch falls back to it on cameras without a torch mode.
		return Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)
				|| Camera.Parameters.FLASH_MODE_ON.equals(flashMode);
	}

	/**
	 * 打开/关闭闪光灯: 打开时用常亮(torch), 不支持常亮时用拍照闪光(on); 摄像头不支持时不变
	 */
	void setTorch(Camera camera, boolean newSetting) {
		Camera.Parameters parameters = camera.getParameters();
		List<String> supported = parameters.getSupportedFlashModes();
		// A null list means the camera reports no flash modes at all, so nothing is changed.
		if (supported == null) {
			Log.i(TAG, "No flash");
			return;
		}
		String mode = null;
		if (!newSetting) {
			mode = Camera.Parameters.FLASH_MODE_OFF;
		} else if (supported.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
			mode = Camera.Parameters.FLASH_MODE_TORCH;
		} else if (supported.contains(Camera.Parameters.FLASH_MODE_ON)) {
			mode = Camera.Parameters.FLASH_MODE_ON;
		}
		// mode stays null when light is asked for but neither torch nor on is listed. Off is
		// checked too, since a camera may not list it. For example, with off, on and auto listed,
		// turning the light on picks on.
		if (mode == null || !supported.contains(mode)) {
			Log.i(TAG, "Flash mode not supported: " + newSetting);
			return;
		}
		parameters.setFlashMode(mode);
		// Changes on the Parameters object take effect only once they are written back with
		// setParameters.
		camera.setParameters(parameters);
	}
}
