/*
 * Runs a full-screen camera screen for photographing homework pages. initCamera opens the camera
 * through CameraManager only once the SurfaceView surface exists, then starts a Looper thread that
 * gets preview frames. On that thread each frame goes through OCRImage.FindBookEdgeOnPreview, and
 * the edge string is posted back to the UI thread, which returns the buffer to the camera and
 * draws the string on ViewScanningCover. The capture button sets IS_HUNGUP, takes a picture, saves
 * it to a cache path and opens ActivityShootHomeworkCrop; an OK result is passed up and the screen
 * closes. The orientation sensor drives the bubble level, while linear acceleration spots a
 * move-then-stop and refocuses. Methods that touch cameraManager synchronize on the activity,
 * since the UI, camera callbacks and the data thread all reach it.
 */
package com.yj.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.camera.CameraManager;
import com.yj.homework.constants.PathConstants;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.dialog.DialogCameraGuide;
import com.yj.homework.jni.OCRImage;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.ui.BubbleView;
import com.yj.homework.ui.ViewScanningCover;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.ImageToSdCard;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.PlaySound;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class ActivityShootHomework extends Activity implements
		SurfaceHolder.Callback {

	private static final String TAG = ActivityShootHomework.class
			.getSimpleName();
	/**
	 * Bit set of the sensor types found on the device, one bit per type at position (1 << type);
	 * for example type 1 sets bit value 2.
	 */
	private int SENSOR_MASK = 0;
	private CameraManager cameraManager;
	private boolean hasSurface = false;
	private SurfaceView surfaceView;
	private Handler dataHandler;
	private Thread dataHandleThread;
	private OCRImage imageProcessor;
	private ViewScanningCover vscResult;
	private static final int REQUEST_CODE_CROP = 100;
	ImageButton bt_torch = null;

	private BubbleView bv_sensor;

	/**
	 * Snapshot of the overlay's point string taken when the shutter is pressed; it is sent to the
	 * crop screen as "last_edage".
	 */
	private String mLastEdgeResult = ""; // 上一次扫描结果
	/**
	 * Written on the UI thread and read on the data thread; true from a capture request until a
	 * failed save restarts the preview.
	 */
	public boolean IS_HUNGUP = false; // 界面是否停留
	/**
	 * sensor declear start
	 */
	private SensorManager mSensorManager;
	private Sensor mSensorOrientation;
	private Sensor mSensorLinear;

	/**
	 * lastTime is set each time initCamera runs, and duration is the whole seconds from then to
	 * the capture click.
	 */
	public long currentTime;
	public long lastTime;
	public int duration;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes the later getIntent() calls in pictureCallback read
		// this intent's book_id, page_range and flags.
		setIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_shoot_common);

		surfaceView = (SurfaceView) findViewById(R.id.svScanner);

		imageProcessor = OCRImage.getOCRImage();
		vscResult = (ViewScanningCover) findViewById(R.id.vscResult);
		vscResult.setOnClickListener(onBtnClick);
		findViewById(R.id.btnCapture).setOnClickListener(onBtnClick);
		findViewById(R.id.bt_del).setOnClickListener(onBtnClick);

		bt_torch = (ImageButton) findViewById(R.id.bt_torch);
		bv_sensor = (BubbleView) findViewById(R.id.bv_sensor);

		bt_torch.setOnClickListener(onBtnClick);
		// Only builds SENSOR_MASK here; listeners are registered later, from initCamera, once a
		// surface exists.
		initSensor();
	}

	@SuppressWarnings("unchecked")
	private void initSensor() {
		try {
			mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			List<Sensor> allSensors = mSensorManager
					.getSensorList(Sensor.TYPE_ALL);
			if (allSensors == null || allSensors.size() == 0) {
				return;
			}

			for (Sensor s : allSensors) {
				Log.i(TAG, "find sensor:" + s.getName());
				SENSOR_MASK |= 1 << s.getType();
			}
		} catch (Exception ex) {
			// On any failure the mask becomes empty, so every hasSensor check is false: the bubble
			// view is hidden and autofocus falls back to a 5 s interval.
			SENSOR_MASK = 0;
		}
	}

	private boolean isSensorRegisted = false;

	private void registerSensor() {
		// The flag keeps repeated initCamera calls from registering listeners twice;
		// unRegisterSensor in onPause clears it.
		if (isSensorRegisted)
			return;

		if (hasSensor(Sensor.TYPE_ORIENTATION)) {
			mSensorOrientation = mSensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			boolean regRes = mSensorManager.registerListener(
					bv_sensor.getSensorListener(), mSensorOrientation,
					SensorManager.SENSOR_DELAY_GAME);
			// Clearing the bit makes a failed registration look like a missing sensor, so
			// unRegisterSensor skips it and the fallback below applies.
			if (!regRes)
				rmvSensor(Sensor.TYPE_ORIENTATION);
		}

		// Covers both an absent orientation sensor and one whose registration just failed.
		if (!hasSensor(Sensor.TYPE_ORIENTATION))
			onNoSensorDirection();
		
		if (hasSensor(Sensor.TYPE_LINEAR_ACCELERATION)) {
			mSensorLinear = mSensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
			boolean regRes = mSensorManager.registerListener(mSensorLinearListener, mSensorLinear, SensorManager.SENSOR_DELAY_GAME);
			if (!regRes)
				rmvSensor(Sensor.TYPE_LINEAR_ACCELERATION);
		}
		
		if (!hasSensor(Sensor.TYPE_LINEAR_ACCELERATION))
			CameraManager.setAutoFocusInterval(5000); //----------默认5秒自动对焦
		
		isSensorRegisted = true;
	}

	private void unRegisterSensor() {
		if (!isSensorRegisted)
			return;

		if (hasSensor(Sensor.TYPE_ORIENTATION)) {
			mSensorManager.unregisterListener(bv_sensor.getSensorListener());
		}
		
		if (hasSensor(Sensor.TYPE_LINEAR_ACCELERATION)) {
			mSensorManager.unregisterListener(mSensorLinearListener);
		}

		isSensorRegisted = false;
	}

	private boolean hasSensor(int type) {
		return (SENSOR_MASK & (1 << type)) != 0;
	}

	private void rmvSensor(int type) {
		// XOR toggles the bit; it is only called after hasSensor returned true, so here it always
		// clears it.
		SENSOR_MASK ^= (1 << type);
	}

	private void onNoSensorDirection() {
		bv_sensor.setVisibility(View.GONE);
	}
	
	/**
	 * Detects the phone moving and then settling, and refocuses the camera after each settle.
	 */
	private SensorEventListener mSensorLinearListener = new SensorEventListener() {

		private final static int HIST_COUNT = 100;
		private double[] result = new double[3];
		private double[] result_lt = new double[3]; // long term result
		private boolean is_moving = false;
		private long last_move_time = -1;
		private long last_stop_time = -1;

		private double[] result_history = new double[HIST_COUNT];
		// Kept in the range 100..199 so that both index % 100 and (index + 1) % 100 name ring
		// slots; the start value 100 writes slot 0 first.
		private int result_index = HIST_COUNT; // 0~99 is history, avoid first
												// 100 points

		private double result_sum = 0;

		@Override
		public void onSensorChanged(SensorEvent event) {
			double acc_value = 0;

			for (int i = 0; i < 3; ++i) {
				// result is a low-pass filter with weight 0.2 on the new sample, and acc_value is
				// the length of what the filter removes, i.e. the quick part of the motion.
				result[i] = 0.2 * event.values[i] + 0.8 * result[i];
				result_lt[i] = 0.1 * event.values[i] + 0.9 * result[i];
				acc_value += (event.values[i] - result[i])
						* (event.values[i] - result[i]);
			}
			acc_value = Math.sqrt(acc_value);

			// Ring-buffer running sum: it adds the new magnitude and subtracts the slot that will
			// be overwritten next, so the sum follows only recent values and does not need a
			// 100-element loop.
			result_history[result_index % HIST_COUNT] = acc_value;
			result_sum += acc_value;
			result_sum -= result_history[(result_index + 1) % HIST_COUNT];
			result_index = (result_index + 1) % HIST_COUNT + HIST_COUNT;

			// Slot 99 stays 0 until the 100th sample has been stored, so no move/stop decision is
			// made during warm-up.
			if (result_history[HIST_COUNT - 1] == 0)
				return;

			double result_avg = result_sum / HIST_COUNT;

			// Hysteresis: movement starts when a sample exceeds 3x the average and ends once
			// samples stay under 2x for more than 200 ms; with an average of 0.1, a sample of 0.35
			// starts movement and readings below 0.2 for 200 ms end it.
			if (is_moving) {
				if (acc_value < 2.0 * result_avg) {
					if (last_stop_time == -1)
						last_stop_time = System.currentTimeMillis();
					else {
						// if stoped for 200ms
						if (System.currentTimeMillis() - last_stop_time > 200) {
							last_stop_time = -1;
							is_moving = false;
							Log.i("Linear",
									"find --------------------------- stoped.");
							ThreadUtils.postOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Posted because the sensor callback is not assumed to run on
									// the UI thread; resetFocus itself checks that the preview is
									// running.
									resetFocus();
								}
							});
						}
					}
					last_move_time = -1;
				} else {
					last_stop_time = -1;
				}
			} else {
				if (acc_value > 3.0 * result_avg) {
					if (last_move_time == -1) {
						last_move_time = System.currentTimeMillis();
						is_moving = true;
						Log.i("Linear",
								"find --------------------------- move.");
					}
					last_stop_time = -1;
				} else {
					last_move_time = -1;
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			Log.i("Linear", String.format("onAccuracyChanged %d", accuracy));
		}
	};

	@Override
	protected void onDestroy() {
		if (null != imageProcessor) {
			// Releases the native image held by OCRImage; the field is nulled so a second release
			// cannot happen.
			imageProcessor.ReleaseImage();
			imageProcessor = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// If the surface is not ready yet, initCamera only adds the SurfaceHolder callback, and
		// surfaceCreated calls it again.
		initCamera(surfaceView.getHolder());
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "onPause");
		unRegisterSensor();
		finiCamera();
		mPlayer.release();
		super.onPause();
	}

	/**
	 * Frames that arrive after the camera was closed or dropped are simply not returned.
	 */
	private synchronized void giveBackBuffer(byte[] data) {
		if (null == cameraManager)
			return;
		if (cameraManager.isOpen()) {
			cameraManager.giveBackBuffer(data);
		}
	}

	private synchronized void resetFocus() {
		if (null == cameraManager)
			return;
		if (cameraManager.isPreviewing()) {
			cameraManager.resetAutoFocus();
		}
	}

	// 开关闪光灯
	private synchronized void switchTorch() {
		if (null == cameraManager)
			return;
		if (cameraManager.isOpen()) {
			if (cameraManager.isTorchOn()) {
				cameraManager.setTorch(false);
				bt_torch.setSelected(false);
				bt_torch.setImageResource(R.drawable.selector_camera_flash_off); // 关灯背景
			} else {
				cameraManager.setTorch(true);
				bt_torch.setSelected(true);
				bt_torch.setImageResource(R.drawable.selector_camera_flash); // 开灯背景
			}
		}
	}
    // 当相机无法打开时，提示去授权页面，由用户查看如何释放相机
    @SuppressWarnings("deprecation")
    private void notifyCameraAuth() {
        // The cancel button of this dialog is labelled as the how-to choice, so a non-OK dismissal
        // opens the camera help page; either way the screen finishes, because the camera could not
        // be opened.
        DialogBase dlg = new DialogNotiCamera(this);
        dlg.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
            @Override
            public boolean onYJDialogDismiss(boolean clickOK) {
            	if (!clickOK) {
            		Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls.getH5Url(ServerUrls.H5Constant.CAMERA_AUTH)));
					startActivity(it);
				}
                finish();
                return true;
            }
        });
        dlg.setYJTitleRes(R.string.title_notify);
        dlg.show();
    }

	private void playNotiSound() {
		try {
			mPlayer.play(getAssets().openFd("step123.mp3"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the camera guide at most once per logged-in user, going by touchIfCameraGuideShown;
	 * anonymous users never see it. The prompt sound plays after the guide closes, or at once if
	 * no guide is shown.
	 */
	private void nitifyCameraGuide() {
		boolean isShown = false;
		YJUserInfo userInfo = AuthManager.getInstance(this).getLoginUser();
		// 未登录的用户不显示引导
		if (userInfo == null || TextUtils.isEmpty(userInfo.mID)) {
			isShown = true;
		} else {
			isShown = YJStorage.getInstance(this)
					.touchIfCameraGuideShown(userInfo.mID);
		}
		// 显示引导界面
		if (!isShown) {
			Dialog dlg = new DialogCameraGuide(this);
			dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Forwards keys to the activity, so Back while the guide is up finishes the
					// whole screen.
					return onKeyDown(keyCode, event);
				}
			});
			dlg.setCanceledOnTouchOutside(false);
			dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					playNotiSound();
				}
			});
			dlg.show();
		} else {
			playNotiSound();
		}
	}

	// ===================== Camera Control
	private synchronized void initCamera(SurfaceHolder holder) {
		if (null == holder)
			return;

		if (null == cameraManager)
			cameraManager = new CameraManager(this.getApplication());
		if (cameraManager.isOpen()) {
			Log.w(TAG,
					"initCamera() while already open -- late SurfaceView callback?");
			return;
		}

		if (hasSurface) {

		} else {
			surfaceView.getHolder().addCallback(this);
			return;
		}

		registerSensor();

		try {
			Log.i(TAG, "initCamera >>");
			IS_HUNGUP = false;
			lastTime = System.currentTimeMillis();

			// The thread is started before the camera opens, and getHandler blocks until its
			// Looper and handler exist, so dataHandler is never null when frames are requested.
			DataHandleThread dt = new DataHandleThread();
			dataHandleThread = dt;
			dataHandleThread.start();

			cameraManager.openDriver(holder);
			cameraManager.setFocusCallback(new CameraManager.IFocusCallback() {
				@Override
				public void onFocusStart() {
					vscResult.postDyanCycleProedure(); // 对焦时顶满状态
				}

				@Override
				public void onFocusResult(boolean sucess) {}
			});

			dataHandler = dt.getHandler();

			// The preview is (re)started only when the surface size differs from the current
			// preview size; frames then arrive at dataHandler with what = R.id.decode.
			if (hasSurface
					&& cameraManager.isPreviewSizeChange(
							surfaceView.getWidth(), surfaceView.getHeight())) {
				if (cameraManager.isPreviewing()) {
					cameraManager.stopPreview();
				}
				cameraManager.updateViewDimesion(surfaceView.getWidth(),
						surfaceView.getHeight());
				cameraManager.requestPreviewFrameInBufferMode(dataHandler,
						R.id.decode);
				cameraManager.startPreview();
			}

			// The torch is switched on after one second; any exception is swallowed because the
			// camera may have been closed (and cameraManager nulled) by then.
			ThreadUtils.postOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (!cameraManager.isTorchOn()) {
							switchTorch(); // 默认开灯
						}
					} catch (Exception ex) {
					}
				}
			}, 1000);

			nitifyCameraGuide();
		} catch (Exception e) {
			// On failure the data thread's looper is told to quit so the thread does not stay
			// alive, then the camera is closed and the user gets the camera-permission dialog.
			if (null != dataHandleThread) {
				Handler h = ((DataHandleThread) dataHandleThread).getHandler();
				if (null != h)
					Message.obtain(h, R.id.quit).sendToTarget();
			}
		    cameraManager.closeDriver(); // 释放自己的相机资源
		    notifyCameraAuth();
			Log.w(TAG, "Unexpected error initializing camera", e);
		} finally {
			Log.i(TAG, "initCamera <<");
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		initCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// The outer check avoids taking the lock when no camera exists; the check is repeated
		// inside because finiCamera may null cameraManager meanwhile.
		if (width > 0 && height > 0 && null != cameraManager) {
			synchronized (this) {
				if (null != cameraManager && cameraManager.isOpen()
						&& cameraManager.isPreviewSizeChange(width, height)) {
					if (cameraManager.isPreviewing()) {
						cameraManager.stopPreview();
					}
					cameraManager.requestPreviewFrameInBufferMode(dataHandler,
							R.id.decode);
					cameraManager.startPreview();
				}
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		hasSurface = false;
		finiCamera();
	}

	/**
	 * Stops the preview before quitting the data thread, and join() waits for its looper to end,
	 * so no frame is handled after closeDriver. Nulling cameraManager makes the next initCamera
	 * build a fresh one.
	 */
	private synchronized void finiCamera() {
		if (null != cameraManager && cameraManager.isOpen()) {
			Log.i(TAG, "cameraManager.closeDriver >>");
			cameraManager.stopPreview();
			try {
				if (null != dataHandler) {
					Message quit = Message.obtain(dataHandler, R.id.quit);
					quit.sendToTarget();
					dataHandleThread.join();
				}
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			cameraManager.closeDriver();
			cameraManager = null;
			Log.i(TAG, "cameraManager.closeDriver <<");
		}
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}

		// Resets the torch icon, since closing the camera turns the light off.
		bt_torch.setImageResource(R.drawable.bt_light_on);
	}

	/**
	 * Looper thread that owns DataHandler; the latch publishes the handler from run() to the
	 * thread that calls getHandler.
	 */
	private class DataHandleThread extends Thread {

		private Handler handler = null;
		private CountDownLatch handlerInitLatch = new CountDownLatch(1);

		/**
		 * Blocks the caller until run() has created the handler; if interrupted it returns null.
		 */
		public Handler getHandler() {
			try {
				handlerInitLatch.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
				return null;
			}

			return handler;
		}

		@Override
		public void run() {
			Looper.prepare();
			handler = new DataHandler();
			handlerInitLatch.countDown();
			Looper.loop();
		}

	}

	/**
	 * 处理扫描到的数据
	 */
	private class DataHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// For decode messages, obj is the frame buffer and arg1/arg2 are its width and height.
			// While a capture is pending, edge detection is skipped but the buffer is still sent
			// back, with an empty result string.
			switch (msg.what) {
			case R.id.decode:
				byte[] data = (byte[]) msg.obj;
				int width = msg.arg1;
				int height = msg.arg2;
				if (!IS_HUNGUP) {
					handleData(data, width, height);
				}else {
					ThreadUtils.postOnUiThread(new Request("",data));
				}
				// Drops the buffer reference so the recycled message does not keep the frame
				// alive.
				msg.obj = null;
				break;
			case R.id.quit:
				// Ending the loop lets run() return, which releases the join() in finiCamera.
				Looper.myLooper().quit();
				break;
			default:
				break;
			}

		}

		public void handleData(byte[] data, int width, int height) {
			// Runs on the data thread; imageProcessor is the same OCRImage instance that
			// pictureCallback loads the photo into.
			String strRes = imageProcessor.FindBookEdgeOnPreview(data, width,
					height);
			ThreadUtils.postOnUiThread(new Request(strRes, data));
			Log.i(TAG,
					String.format("recv %d %d len %d find %s", width, height,
							data.length, strRes));
		}

		/**
		 * Runs on the UI thread: it gives the buffer back to the camera first so preview frames
		 * keep flowing, then shows the edge result.
		 */
		private class Request implements Runnable {

			private String result;
			private byte[] buffer = null;

			public Request(String res, byte[] buffer) {
				result = res;
				this.buffer = buffer;
			}

			@Override
			public void run() {
				giveBackBuffer(buffer);
				buffer = null;
				vscResult.setPointString(result);
			}
		}
	}

	//===================拍照============================================
	private PlaySound mPlayer = new PlaySound();

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};
	private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			// The photo bytes are loaded into the shared native processor before the resolution is
			// read; if the camera has been closed meanwhile, the callback stops there.
			imageProcessor.SetImage(data, data.length);
			Point ptResolution;
			synchronized (ActivityShootHomework.this) {
				if (null == cameraManager)
					return;
				ptResolution = cameraManager.getCameraCapPicResolution();
			}

			long currTime = System.currentTimeMillis();
			// The file name is derived from currTime, which is also sent as cap_time so the crop
			// screen can name the same capture.
			String picPath = PathConstants.getASheetCachePicPath(PathConstants
					.getASheetOrigName(currTime));
			if (!ImageToSdCard.saveImageToSd(data, picPath)) {
				ToastManager.getInstance(ActivityShootHomework.this).show(R.string.err_take_pic_fail);
				// A failed save clears the hang-up flag and restarts the preview, so edge
				// detection and shooting can go on.
				IS_HUNGUP = false;
				cameraManager.startPreview();
			} else {
				Intent i = new Intent(ActivityShootHomework.this,
						ActivityShootHomeworkCrop.class);
				i.putExtra("cap_time", currTime);
				// 注意这里的resolution返回的是横向大小，我们需要竖向大小，所以直接套了
				i.putExtra("pic_size_w", ptResolution.y);
				i.putExtra("pic_size_h", ptResolution.x);
				i.putExtra("last_edage", mLastEdgeResult);
				i.putExtra("book_id", getIntent().getStringExtra("book_id"));
				i.putExtra("page_range", getIntent().getStringExtra("page_range"));
				i.putExtra("is_beg_correct", getIntent().getBooleanExtra("is_beg_correct", false));
				i.putExtra("is_answer_card", getIntent().getBooleanExtra("is_answer_card", false));
				startActivityForResult(i, REQUEST_CODE_CROP);
			}
		}
	};

	// ======================OnClick==================================
	private View.OnClickListener onBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Setting IS_HUNGUP first makes the data thread stop running edge detection on frames
			// that arrive while the picture is taken.
			if (R.id.btnCapture == v.getId()) {
				IS_HUNGUP = true;
				// 统计拍照等待时长
				currentTime = System.currentTimeMillis();
				// Integer division floors to whole seconds; 7500 ms since initCamera gives 7.
				duration = (int) ((currentTime - lastTime) / 1000);
				// 获取照片分辨率
				Map<String, String> resolutionMap = new HashMap<String, String>();
				Point ptResolution;
				// The lock keeps finiCamera from closing the camera between the open check, the
				// picture request and the overlay snapshot.
				synchronized (ActivityShootHomework.this) {
					if (null == cameraManager || !cameraManager.isOpen())
						return;
					ptResolution = cameraManager.getCameraCapPicResolution();
					cameraManager.takePictrue(shutterCallback, null,
							pictureCallback, false);
					mLastEdgeResult = vscResult.getLastPointString();
				}
				// Reported as, for example, "3264X2448" along with the wait duration.
				resolutionMap.put("Resolution", ptResolution.x + "X"
						+ ptResolution.y);
				AnayzerUtility.onEventValue(ActivityShootHomework.this, "capture_waitting",
						resolutionMap, duration);
				MyDebug.e("capture_waitting-duration：" + duration
						+ "  Resolution: " + resolutionMap.get("Resolution"));
			} else if (R.id.bt_torch == v.getId()) {
				switchTorch();
			} else if (R.id.vscResult == v.getId()) {
				resetFocus();
			} else if (R.id.bt_del == v.getId()) {
				onBack();
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK crop result is passed on to the caller; any other result leaves this screen
		// open.
		if (REQUEST_CODE_CROP == requestCode) {
			if (Activity.RESULT_OK == resultCode) {
				// 转发结果到父界面
				setResult(Activity.RESULT_OK, data);
				finish();
			}
		}
	}

	protected void onBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back always finishes the screen through onBack instead of the default handling.
		case KeyEvent.KEYCODE_BACK:
			onBack();
			handled = true;
			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
	
	/**
	 * Camera-error dialog: a padded 14sp left-aligned text in a translucent red, and the base
	 * dialog's OK and cancel buttons are relabelled as "don't care" and "how to set".
	 */
	public static class DialogNotiCamera extends DialogBase {

		public DialogNotiCamera(Context context) {
			super(context);
		}

		@Override
		protected View getContentView() {
			TextView tv = new TextView(getContext());
			tv.setText(R.string.err_camera_error);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setGravity(Gravity.LEFT);
			tv.setPadding(20, 20, 20, 20);
			tv.setTextColor(0xafff0000);
			
			TextView bt_ok = (TextView)findViewById(R.id.bt_ok);
			TextView bt_cancel = (TextView)findViewById(R.id.bt_cancel);
			bt_ok.setText(R.string.bt_dont_care);
			bt_cancel.setText(R.string.bt_howto_set);
			return tv;
		}
	}
}
