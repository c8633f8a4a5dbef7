/*
 * Owns one android.hardware.Camera and the scanning state around it. It opens and closes the
 * camera, sizes preview and picture to a view, starts and stops preview, and controls the torch
 * and autofocus. It also delivers preview frames to a Handler through one shared PreviewCallback.
 * The working order is openDriver, then updateViewDimesion while not previewing, then
 * startPreview, then one of the frame requests. updateViewDimesion sets resolutionPreview and
 * resolutionPicCap, which the frame requests, the camera parameters and the preview rectangle all
 * read. Autofocus runs through one AutoFocusManager, normally with focus_callback; a picture taken
 * after focus swaps in PictureTakeOnFocus.
 */
package com.yj.homework.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.yj.homework.bean.RTOnlineConfig;

import java.io.IOException;

public final class CameraManager {

	private static final String TAG = CameraManager.class.getSimpleName();
	private final Context context;
	private final CameraConfigurationManager configManager;
	private Camera camera;
	private AutoFocusManager autoFocusManager;
	/**
	 * framingRect is in screen coordinates and framingRectInPreview is in preview-frame
	 * coordinates; both are computed on demand and cached until cleared.
	 */
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean initialized;
	/**
	 * Also set back to false after a picture is taken, since Camera.takePicture stops the preview.
	 */
	private boolean previewing;
	/**
	 * 期望的摄像头id
	 */
	private int requestedCameraId = -1;
	private final PreviewCallback previewCallback;
	private static final int MIN_FRAME_WIDTH = 240;
	private static final int MIN_FRAME_HEIGHT = 240;
	/**
	 * getFramingRect uses only the larger of these two values, 1200, as the cap on both edges.
	 */
	private static int MAX_FRAME_WIDTH = 1200;
	private static int MAX_FRAME_HEIGHT = 675;
	
	/**
	 * Both stay null until updateViewDimesion has run on an open camera.
	 */
	private Point resolutionPicCap;
	private Point resolutionPreview;
	
	/**
	 * The single buffer used in buffer mode, sized to one NV21 frame of the current preview size.
	 */
	private byte[] previewBuffer=null;
	
	/**
	 * 标记上的 上次的宽高，目前用于判断是否有必要作 setting
	 */
	private int lastPreviewWidth=-1;
	/**
	 * Width and height start at -1, meaning no view size has been applied yet, so any real size
	 * counts as a change.
	 */
	private int lastPreviewHeight=-1;
	
	//调焦监听器
	private AutoFocusManager.LinkFocusCallback focus_callback = new AutoFocusManager.LinkFocusCallback();

	public CameraManager(Context context) {
		this.context = context;
		this.configManager = new CameraConfigurationManager(context);
		this.previewCallback = new PreviewCallback();
		
		// Passes a pixel count, height times width from the online config, to the size-selection
		// utilities before any camera is opened.
		CameraConfigurationUtils.resetCameraParam(RTOnlineConfig.CAMERA_HEIGHT*RTOnlineConfig.CAMERA_WIDTH);
	}

	/**
	 * A camera that is already open is reused and only bound to the new holder. A null result from
	 * OpenCameraInterface becomes an IOException, so callers handle a single failure type.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = OpenCameraInterface.open(requestedCameraId);
			if (theCamera == null) {
				throw new IOException(
						"Camera.open() failed to return object from driver");
			}
			camera = theCamera;
			initialized = true;
		}
		theCamera.setPreviewDisplay(holder);
	}
	
	public synchronized boolean isOpen() {
		return camera != null;
	}
	
	/**
	 * Compares against the size last applied by updateViewDimesion; after closeDriver this is
	 * always true because both values return to -1.
	 */
	public synchronized boolean isPreviewSizeChange(int width,int height) {
		return lastPreviewHeight!=height||lastPreviewWidth!=width;
	}
	
	
	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Make sure to clear these each time we close the camera, so that any scanning rect
			// requested by intent is forgotten.
			framingRect = null;
			framingRectInPreview = null;
			// Dropping the buffer and the last size forces a fresh updateViewDimesion and a new
			// buffer after the next open.
			previewBuffer = null;
			lastPreviewWidth = -1;
			lastPreviewHeight = -1;
		}
	}

	/**
	 * Asks the camera hardware to begin drawing preview frames to the screen.
	 */
	public synchronized void startPreview() {
		// The previewing flag makes a repeated call a no-op. Any old AutoFocusManager is stopped
		// before a new one is made, so only one drives focus.
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
			if (autoFocusManager != null) {
				autoFocusManager.stop();
			}
			autoFocusManager = new AutoFocusManager(context, camera,
				    			focus_callback);
		}
	}

	/**
	 * Tells the camera to stop drawing preview frames.
	 */
	public synchronized void stopPreview() {
		if (autoFocusManager != null) {
			autoFocusManager.stop();
			autoFocusManager = null;
		}
		if (camera != null && previewing) {
			camera.stopPreview();
			
			// Clears the handler so that frames arriving after the stop are logged and dropped
			// instead of being sent.
			previewCallback.setHandler(null,null, 0);
			
			previewing = false;
		}
	}
	
	public boolean isPreviewing() {
		return previewing;
	}
	
	/**
	 * 根据view高度调整 摄像头分辨率,对应view是自适应的
	 * @param width
	 * @param height
	 */
	public synchronized void updateViewDimesion(int width,int height){
		// Acts only when the camera is open and not previewing; otherwise it logs and changes
		// nothing.
		if(!isOpen()) {
			Log.d(TAG, "Please open camera befor updateViewDimesion");
			
		}else if(isPreviewing()) {
			Log.d(TAG, "Please updateViewDimesion before preview");
			
		}else {
			Log.i(TAG, "updateViewDimesion:"+width+"/"+height);
			
			//计算期望的预览尺寸
			Camera.Parameters parameters = camera.getParameters();
			// For example, a 1080x1920 view gives 0.5625. The picture size is then matched to the
			// ratio of the chosen preview size, not to the view, so capture and preview have the
			// same shape.
			float ratioWH = ((float) width) / height;
			resolutionPreview = CameraConfigurationUtils.findBestPreviewSizeValue(parameters, ratioWH);
			Log.i(TAG, "Camera preview resolution: " + resolutionPreview);
			
			//计算期望的截取照片尺寸
			ratioWH = ((float) resolutionPreview.x) / resolutionPreview.y;
			resolutionPicCap = CameraConfigurationUtils.findBestCapPicSizeValue(parameters, ratioWH);
			Log.i(TAG, "Camera cap pic resolution: " + resolutionPicCap);
			
			// A view wider than tall is treated as landscape; every other view takes the portrait
			// path, which rotates the display 90 degrees.
			setDesiredCameraParameters(width>height);
			// Only the preview-coordinate rectangle depends on the preview resolution, so it alone
			// is reset; the screen rectangle is kept.
			framingRectInPreview = null;
			lastPreviewWidth = width;
			lastPreviewHeight = height;
		}
	}

	private void setDesiredCameraParameters(boolean isLandScape) {
		Camera theCamera = camera;
		Camera.Parameters parameters = theCamera.getParameters();
		// These four settings are best effort: a failure is printed, and the sizes below are still
		// applied.
		try {
			CameraConfigurationUtils.setPreviewFormatNV21(parameters);
            CameraConfigurationUtils.setFocusArea(parameters);
            CameraConfigurationUtils.setMetering(parameters);
            CameraConfigurationUtils.setBestPreviewFPS(parameters);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Set PreviewSize and PictureSize
        parameters.setPreviewSize(resolutionPreview.x,resolutionPreview.y);
        parameters.setPictureSize(resolutionPicCap.x, resolutionPicCap.y);
        // 竖屏时旋转预览
        if(!isLandScape){
        	theCamera.setDisplayOrientation(90);
        	
			// Raw parameter keys ask for the captured picture to be rotated 90 degrees as well.
			parameters.set("rotation", 90);
			parameters.set("orientation", "portrait");
        }

		theCamera.setParameters(parameters);
		// Reads the values back because the driver may settle on another size; resolutionPreview
		// then follows the driver, so frame sizes and rectangle scaling match the real frames.
		Camera.Parameters afterParameters = theCamera.getParameters();
		Camera.Size afterSize = afterParameters.getPreviewSize();
		if (afterSize != null && (resolutionPreview.x!= afterSize.width || resolutionPreview.y != afterSize.height)) {
			Log.w(TAG, "Camera said it supported preview size " + resolutionPreview.x + 'x' + resolutionPreview.y +
			        ", but after setting it, preview size is " + afterSize.width + 'x' + afterSize.height);
			resolutionPreview.x = afterSize.width;
			resolutionPreview.y = afterSize.height;
		} 
	}

	
	/**
	 * 当前闪光灯是否打开
	 */
	public synchronized boolean isTorchOn() {
		return camera != null ?  configManager.getTorchState(camera) : false;
	}
	
	/**
	 * 设置是否 flash on,内部会用检查当前状态,如果状态不变则 不会再设置
	 * @param newSetting
	 */
	public synchronized void setTorch(boolean newSetting) {
		// Does nothing when the torch is already in the requested state. If autofocus is running
		// with a callback other than focus_callback, as during a picture after focus, the torch is
		// left unchanged. Otherwise autofocus is stopped around the change and restarted with
		// focus_callback.
		if (camera != null && newSetting != configManager.getTorchState(camera)) {
			boolean wasAutoFocusManager = autoFocusManager != null;
			if (wasAutoFocusManager) {
				if ( autoFocusManager.getFocusCallback() != focus_callback) {
					return;
				} 
				
				autoFocusManager.stop();
				autoFocusManager = null;
			}
			configManager.setTorch(camera, newSetting);
			if (wasAutoFocusManager) {
				autoFocusManager = new AutoFocusManager(context, camera,
			    			focus_callback);
			}
		}
	}
	
	/**
	 * Continuous delivery: every frame goes to the handler with this message code and the current
	 * preview size.
	 */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		Camera theCamera = camera;
		if (theCamera != null && previewing) {
			previewCallback.setHandler(resolutionPreview,handler, message);
			previewCallback.setPreviewOnce(false);
			theCamera.setPreviewCallback(previewCallback);
		}
	}
	
	public synchronized void requestPreviewFrameOnce(Handler handler, int message) {
		Camera theCamera = camera;
		if (theCamera != null && previewing) {
			// Turns buffer mode off so that PreviewCallback does not hand the data to
			// addCallbackBuffer when a send fails.
			previewCallback.setBufferMode(false);
			previewCallback.setHandler(resolutionPreview,handler, message);
			previewCallback.setPreviewOnce(true);
			theCamera.setOneShotPreviewCallback(previewCallback);
		}
	}
	
	
	/**
	 * Only the managed buffer goes back to the camera; any other array is ignored. In buffer mode
	 * a frame is delivered only when a buffer has been added, so whoever handles a frame must call
	 * this when done with the data.
	 */
	public synchronized void giveBackBuffer(byte[] data) {
		if(data == previewBuffer && camera != null) {
			camera.addCallbackBuffer(data);
		}
	}

	/**
	 * Uses camera without a null check, so the camera must be open and updateViewDimesion must
	 * already have set the preview size.
	 */
	public synchronized void requestPreviewFrameInBufferMode(Handler handler, int message) {
		previewCallback.setPreviewOnce(false);
		previewCallback.setBufferMode(true);
		previewCallback.setHandler(resolutionPreview,handler, message);
		camera.setPreviewCallbackWithBuffer(previewCallback);
		Camera.Parameters parameters = camera.getParameters();
		Camera.Size size = parameters.getPreviewSize();
		// NV21 帧大小
		int bfLength = size.width * size.height * 3 / 2;
		if(previewBuffer==null || previewBuffer.length<bfLength) {
			previewBuffer = new byte[bfLength];
			camera.addCallbackBuffer(previewBuffer);
		}
	}
	
	/**
	 * 只有当前已经有监听器，才给他重置下
	 */
	public synchronized void resetAutoFocus() {
		// Restarts only when focus_callback is the current callback, so a pending picture after
		// focus is not cancelled. A RuntimeException while restarting leaves no focus manager.
		if (camera != null && autoFocusManager != null
				&& autoFocusManager.getFocusCallback() == focus_callback) {
			try {
				// 先停,再启动
				if (autoFocusManager != null) {
					autoFocusManager.stop();
					autoFocusManager = null;
				}
				autoFocusManager = new AutoFocusManager(context, camera,
						focus_callback);
			} catch (RuntimeException re) {
				re.printStackTrace();
				autoFocusManager = null;
			}
		}
	}
	/**
	 * 获取拍照抓拍的尺寸
	 */
	public Point getCameraCapPicResolution() {
		return resolutionPicCap;
	}
	
	/**
	 * 拍照抓拍,需要在预览状态下调用
	 * @param shutter
	 * @param raw
	 * @param jpeg
	 * @param afterFocus
	 */
	public synchronized void takePictrue(final Camera.ShutterCallback shutter,final Camera.PictureCallback raw,final Camera.PictureCallback jpeg, boolean afterFocus) {
		// Without a running preview it only logs.
		if(!isPreviewing()){
			Log.i(TAG, "takePictrue before startPreview ");
		}else{
			if(afterFocus) {
				//先停止当前的对焦监听器
				if (autoFocusManager != null) {
					autoFocusManager.stop();
					autoFocusManager = null;
				}

				// The picture is taken from the focus result. PictureTakeOnFocus is linked to
				// focus_callback so that focus listeners still see this focus cycle.
				AutoFocusManager.LinkFocusCallback callback = new PictureTakeOnFocus(camera, shutter, raw, jpeg);
				callback.setCallback(focus_callback);
				autoFocusManager = new AutoFocusManager(context, camera,callback);
			}else{
				if (autoFocusManager != null) {
					autoFocusManager.stop();
					autoFocusManager = null;
				}
				try {
					camera.takePicture(shutter, raw, jpeg);
					// previewing is cleared only when takePicture did not throw.
					previewing = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Holds the capture callbacks until the focus result arrives, then shoots whether or not focus
	 * succeeded.
	 */
	private class PictureTakeOnFocus extends AutoFocusManager.LinkFocusCallback{
		private Camera camera;
		private Camera.ShutterCallback shutter;
		private Camera.PictureCallback raw;
		private Camera.PictureCallback jpeg;
		
		public PictureTakeOnFocus(Camera camera,final Camera.ShutterCallback shutter,final Camera.PictureCallback raw,final Camera.PictureCallback jpeg){
			this.camera = camera;
			this.shutter = shutter;
			this.raw = raw;
			this.jpeg = jpeg;
		}
		
		@Override
		public void onFocusResult(boolean sucess) {
			super.onFocusResult(sucess);

			if(!sucess) Log.w(TAG, "onFocusResult not sucessful.");
			// Clears the preview flag and detaches this callback from the AutoFocusManager before
			// takePicture.
			CameraManager.this.previewing = false;
			CameraManager.this.autoFocusManager.setFocusCallback(null);
			camera.takePicture(shutter, raw, jpeg);
		}
		
	}
	
	
	/**
	 * The same focus_callback object is passed to every AutoFocusManager this class creates, so
	 * the listener set here stays in place across focus restarts.
	 */
	public void setFocusCallback(IFocusCallback cb) {
		focus_callback.setCallback(cb);
	}
	
	public interface IFocusCallback{
		public void onFocusStart();
		
		public void onFocusResult(boolean success);
	}
	
	/**
	 * Calculates the framing rect which the UI should draw to show the user where to place the
	 * barcode. This target helps with alignment as well as forces the user to hold the device
	 * far enough away to ensure the image will be in focus.
	 *
	 * @return The rectangle to draw on screen in window coordinates.
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null) {
				return null;
			}
			Point screenResolution = configManager.getScreenResolution();
			if (screenResolution == null) {
				// Called early, before init even finished
				return null;
			}
			
			// Both edges are derived from the shorter screen edge and capped at the same limit, so
			// the result is a centred square. For example, a 1080x1920 screen gives 5/8 of 1080 =
			// 675, so the rectangle is 675x675 at left (1080-675)/2 = 202 and top (1920-675)/2 =
			// 622.
			int max_max_edage=Math.max(MAX_FRAME_HEIGHT, MAX_FRAME_WIDTH);
			
			int min_edage = Math.min(screenResolution.x, screenResolution.y);

			int width = findDesiredDimensionInRange(min_edage, MIN_FRAME_WIDTH, max_max_edage);
			int height = findDesiredDimensionInRange(min_edage, MIN_FRAME_HEIGHT, max_max_edage);

			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
			Log.d(TAG, "Calculated framing rect: " + framingRect);
		}
		return framingRect;
	}

	private static int findDesiredDimensionInRange(int resolution, int hardMin, int hardMax) {
		// Uses integer division. For example, 300 gives 187, which is raised to the minimum of
		// 240; 2560 gives 1600, which is capped at the maximum.
		int dim = 5 * resolution / 8; // Target 5/8 of each dimension
		if (dim < hardMin) {
			return hardMin;
		}
		if (dim > hardMax) {
			return hardMax;
		}
		return dim;
	}
	
	
	/**
	 * 设置默认的 对焦周期<br/>
	 * @param intervalMS
	 */
	public static void setAutoFocusInterval(int intervalMS) {
		// Forwards to a static setting on AutoFocusManager, so the value is not tied to this
		// instance.
		AutoFocusManager.setFocusInterval(intervalMS);
	}
	
	/**
	 * Like {@link #getFramingRect} but coordinates are in terms of the preview frame,
	 * not UI / screen.
	 */
	public synchronized Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect framingRect = getFramingRect();
			if (framingRect == null) {
				return null;
			}
			Rect rect = new Rect(framingRect);
			
			Point cameraResolution = resolutionPreview;
			Point screenResolution = configManager.getScreenResolution();
			// Returns null without caching, so a later call after updateViewDimesion can still
			// compute the rectangle.
			if (cameraResolution == null || screenResolution == null) {
				// Called early, before init even finished
				return null;
			}
			//data 坐标系上的 检测区域= 界面检测区域/界面尺寸 * 原始摄像头采集尺寸
			//此处要实现按比例缩放，但是data采集如果是横向的，界面是竖形的，所以需要 交换下 data 坐标系的 的上下区域
			
			if(cameraResolution.x>cameraResolution.y && screenResolution.x > screenResolution.y ) {
				rect.left = rect.left * cameraResolution.x / screenResolution.x;
				rect.right = rect.right * cameraResolution.x / screenResolution.x;
				rect.top = rect.top * cameraResolution.y / screenResolution.y;
				rect.bottom = rect.bottom * cameraResolution.y / screenResolution.y;
			}else {	
				//如果data 方向与 界面方向不一致需要调整 区域 的top 与button 的位置
				Rect trect = new Rect();
				trect.top = rect.left *cameraResolution.y/ screenResolution.x;
				trect.bottom = rect.right *cameraResolution.y/ screenResolution.x;
				
				trect.left =  rect.top *cameraResolution.x/ screenResolution.y;
				trect.right = rect.bottom *cameraResolution.x/ screenResolution.y;
				
				rect = trect;
			}
			this.framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}
	
	/**
	 * 人为的设置 id, 对下次open有效
	 * @param requesCameraId
	 */
	public synchronized void setManualCameraId(int requesCameraId) {
		// Takes effect only when openDriver opens a new camera; -1 is the value passed when
		// nothing has been set.
		this.requestedCameraId = requesCameraId;
	}
	

	/**
	 * Allows third party apps to specify the scanning rectangle dimensions, rather than determine
	 * them automatically based on screen resolution.
	 *
	 * @param width The width in pixels to scan.
	 * @param height The height in pixels to scan.
	 */
	public synchronized void setManualFramingRect(int width, int height) {
		// Ignored before the first successful openDriver. The size is clamped to the screen and
		// centred, and the preview rectangle is reset so it is recomputed from the new rectangle.
		if (initialized) {
			Point screenResolution = configManager.getScreenResolution();
			if (width > screenResolution.x) {
				width = screenResolution.x;
			}
			if (height > screenResolution.y) {
				height = screenResolution.y;
			}
			int leftOffset = (screenResolution.x - width) / 2;
			int topOffset = (screenResolution.y - height) / 2;
			framingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
			Log.d(TAG, "Calculated manual framing rect: " + framingRect);
			framingRectInPreview = null;
		}
	}
	
	
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		
		// width and height are the full frame size, which PreviewCallback sends as arg1 and arg2.
		// A null result means the rectangle is not ready yet, and the caller must skip the frame.
		Rect rect = getFramingRectInPreview();
		if (rect == null) {
			return null;
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}
}
