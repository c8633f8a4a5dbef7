/*
 * Picks preview and picture sizes by aspect ratio and pixel cap, and sets the preview format,
 * focus and metering areas and frame rate on a Camera.Parameters that the caller then applies. The
 * size search ignores orientation by comparing the long side over the short side. When no
 * supported list is given, it falls back to the camera's current size or a fixed default.
 */
package com.yj.homework.camera;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 摄像头参数的挑选与设置。尺寸都是摄像头坐标(横向, x 为宽)。
 */
final class CameraConfigurationUtils {

	private static final String TAG = CameraConfigurationUtils.class.getSimpleName();

	/** 宽高比与期望值相差不超过该值时视为同一比例 */
	private static final float MAX_ASPECT_DISTORTION = 0.15f;
	/** 预览尺寸上限(像素数), 预览帧还要逐帧分析 */
	private static final int MAX_PREVIEW_PIXELS = 1920 * 1080;
	/** 拍照尺寸上限(像素数), 由在线配置重设 */
	private static int maxPicPixels = 1600 * 1200;

	private CameraConfigurationUtils() {
	}

	/**
	 * 重设拍照尺寸的像素上限
	 */
	static void resetCameraParam(int maxPixels) {
		// Zero or negative values keep the current cap.
		if (maxPixels > 0) {
			maxPicPixels = maxPixels;
		}
	}

	/**
	 * 比例最接近 ratioWH (横竖均可) 且不超过上限的最大预览尺寸
	 */
	static Point findBestPreviewSizeValue(Camera.Parameters parameters, float ratioWH) {
		Point best = findBestSize(parameters.getSupportedPreviewSizes(), ratioWH, MAX_PREVIEW_PIXELS);
		if (best == null) {
			// This fallback is used when the camera lists no preview sizes or ratioWH is not
			// positive.
			best = toPoint(parameters.getPreviewSize(), 640, 480);
		}
		return best;
	}

	/**
	 * 比例最接近 ratioWH 且不超过在线配置像素数的最大拍照尺寸
	 */
	static Point findBestCapPicSizeValue(Camera.Parameters parameters, float ratioWH) {
		Point best = findBestSize(parameters.getSupportedPictureSizes(), ratioWH, maxPicPixels);
		if (best == null) {
			// This is the same fallback as for preview, with 1600x1200 when the camera reports no
			// picture size either.
			best = toPoint(parameters.getPictureSize(), 1600, 1200);
		}
		return best;
	}

	/**
	 * 先取比例相差最小的一组(允许 MAX_ASPECT_DISTORTION 的误差), 再在组内取不超过 maxPixels 的最大尺寸,
	 * 都超过时取最小的。
	 */
	private static Point findBestSize(List<Camera.Size> sizes, float ratioWH, int maxPixels) {
		if (sizes == null || sizes.isEmpty() || ratioWH <= 0) {
			return null;
		}
		// Both orientations map to one ratio above 1; for example, 0.75 becomes about 1.333.
		float target = ratioWH < 1 ? 1 / ratioWH : ratioWH;
		float minDistortion = Float.MAX_VALUE;
		for (Camera.Size size : sizes) {
			minDistortion = Math.min(minDistortion, distortion(size, target));
		}
		List<Camera.Size> candidates = new ArrayList<Camera.Size>();
		for (Camera.Size size : sizes) {
			// The tolerance widens to minDistortion when no size is within MAX_ASPECT_DISTORTION,
			// so the closest ratio always gives at least one candidate. For example, with target
			// 1.333, 1920x1080 is off by 0.444, while 2048x1536, 1600x1200 and 640x480 are off by
			// 0; the last three are kept.
			if (distortion(size, target) <= Math.max(minDistortion, MAX_ASPECT_DISTORTION)) {
				candidates.add(size);
			}
		}
		Camera.Size best = null;
		Camera.Size smallest = null;
		for (Camera.Size size : candidates) {
			int pixels = size.width * size.height;
			if (pixels <= maxPixels && (best == null || pixels > best.width * best.height)) {
				best = size;
			}
			if (smallest == null || pixels < smallest.width * smallest.height) {
				smallest = size;
			}
		}
		// Continuing with the 1600x1200 cap: 2048x1536 (3,145,728 px) is too big, and 1600x1200
		// (1,920,000 px) beats 640x480, so it wins. Only when every candidate exceeds the cap is
		// the smallest one taken.
		if (best == null) {
			best = smallest;
		}
		Log.i(TAG, "Best size for ratio " + target + ": " + best.width + 'x' + best.height);
		return new Point(best.width, best.height);
	}

	private static float distortion(Camera.Size size, float target) {
		int longSide = Math.max(size.width, size.height);
		int shortSide = Math.min(size.width, size.height);
		// A zero side would divide by zero. The maximum distortion keeps such a size out of the
		// candidates unless every size is like that.
		if (shortSide <= 0) {
			return Float.MAX_VALUE;
		}
		return Math.abs((float) longSide / shortSide - target);
	}

	private static Point toPoint(Camera.Size size, int defWidth, int defHeight) {
		return size != null ? new Point(size.width, size.height) : new Point(defWidth, defHeight);
	}

	static void setPreviewFormatNV21(Camera.Parameters parameters) {
		List<Integer> formats = parameters.getSupportedPreviewFormats();
		// A null format list still sets NV21, while a list without NV21 leaves the format
		// unchanged.
		if (formats == null || formats.contains(ImageFormat.NV21)) {
			parameters.setPreviewFormat(ImageFormat.NV21);
		}
	}

	/**
	 * 自动对焦, 对焦区域在画面中央
	 */
	static void setFocusArea(Camera.Parameters parameters) {
		List<String> modes = parameters.getSupportedFocusModes();
		if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		// Areas are set only when the camera supports at least one focus area.
		if (parameters.getMaxNumFocusAreas() > 0) {
			parameters.setFocusAreas(centerArea());
		}
	}

	/**
	 * 测光区域在画面中央
	 */
	static void setMetering(Camera.Parameters parameters) {
		if (parameters.getMaxNumMeteringAreas() > 0) {
			parameters.setMeteringAreas(centerArea());
		}
	}

	/**
	 * 取最高帧率的范围
	 */
	static void setBestPreviewFPS(Camera.Parameters parameters) {
		List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
		if (ranges == null || ranges.isEmpty()) {
			return;
		}
		int[] best = null;
		for (int[] range : ranges) {
			// The highest maximum wins, and ties go to the higher minimum; for example, [30000,
			// 30000] beats [15000, 30000]. Values are frames per second times 1000.
			if (best == null
					|| range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] > best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
					|| (range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] == best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]
					&& range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] > best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
				best = range;
			}
		}
		parameters.setPreviewFpsRange(best[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
				best[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
	}

	/** 摄像头坐标 -1000..1000 中央 40% 的区域 */
	private static List<Camera.Area> centerArea() {
		List<Camera.Area> areas = new ArrayList<Camera.Area>();
		// 800 of the 2000 units on each axis is 40% of the width and height, and 1000 is the
		// highest weight an area can have.
		areas.add(new Camera.Area(new Rect(-400, -400, 400, 400), 1000));
		return areas;
	}
}
