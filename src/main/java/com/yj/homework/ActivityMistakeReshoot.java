/*
 * Runs a full-screen camera for reshooting a wrong question. The question id and cause come in
 * through the launching intent. The camera opens once the activity is resumed and the preview
 * surface exists. The capture button takes a picture, which is handed to OCRImage, saved to a
 * cache file and passed to ActivityMistakeCrop. When that screen returns RESULT_OK, a sync event
 * is posted and this screen also finishes with RESULT_OK. Camera state lives in cameraManager,
 * which is null while the camera is closed, and most reads and changes of it are made under a lock
 * on the activity, so UI, surface and camera callbacks see one consistent camera.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.yj.homework.camera.CameraManager;
import com.yj.homework.constants.PathConstants;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.jni.OCRImage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.ui.ViewScanningCover;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.ImageToSdCard;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;

import java.util.HashMap;
import java.util.Map;

public class ActivityMistakeReshoot extends Activity implements SurfaceHolder.Callback {
	/**
	 * Intent extra keys; the picture callback forwards the same two values under these same
	 * literal strings to the crop screen.
	 */
	public final static String PARA_WRONGCASE="wrong_cause";
	public final static String PARA_WRONGQID="wrong_qid";
    private final static boolean IS_DEBUGING = false;
    private static final String TAG = "ActivityScanner";
    /**
     * Request code for the crop screen; onActivityResult acts on resultCode alone.
     */
    private static final int REQUEST_CODE = 100;

    /**
     * Null whenever the camera is closed: finiCamera drops it and initCamera creates a new one.
     */
    private CameraManager cameraManager;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; initCamera opens the camera only when
     * this is true.
     */
    private boolean hasSurface = false;
    private ViewScanningCover vscResult;
    ImageButton bt_torch = null;
    private String wrongqid, wrongcause;
    
    private SurfaceView surfaceView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateStart reads the intent extras; a false return finishes the activity before any
        // layout is set.
        if (!onCreateStart()) {
            finish();
        } else {
	        // The no-title feature has to be requested before setContentView, because Android
	        // rejects window feature requests once content has been added.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        setContentView(R.layout.activity_mistake_reshoot);
	        surfaceView = (SurfaceView) findViewById(R.id.svScanner);
	        vscResult = (ViewScanningCover) findViewById(R.id.vscResult);
	        vscResult.setOnClickListener(btnClickListener);
	        findViewById(R.id.btnCapture).setOnClickListener(btnClickListener);
	        findViewById(R.id.bt_del).setOnClickListener(btnClickListener);
		    bt_torch = (ImageButton) findViewById(R.id.bt_torch);
	        bt_torch.setOnClickListener(btnClickListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface does not exist yet, this only registers the surface callback, and
        // surfaceCreated opens the camera later.
        initCamera(surfaceView.getHolder());
    }


    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        // Closes the camera before super.onPause so the device is released whenever the screen
        // leaves the foreground.
        finiCamera();
        super.onPause();
    }


    private void notifyCameraAuth() {
        // Shown when opening the camera throws; dismissing it with either choice finishes the
        // activity, since the callback ignores bSelectedOK.
        DialogBase dlg = new ActivityShootHomework.DialogNotiCamera(this);
        dlg.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
            @Override
            public boolean onYJDialogDismiss(boolean bSelectedOK) {
                finish();
                return true;
            }
        });
        dlg.setYJTitleRes(R.string.title_notify);
        dlg.show();
    }
    /**
     * currentTime and lastTime are in milliseconds; duration is the whole seconds between opening
     * the camera and pressing capture.
     */
    public long currentTime;
	public long lastTime;
	public int duration;
    
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
        	// The picture bytes go to OCRImage before anything else, even when the camera has
        	// since been closed and nothing gets saved.
        	OCRImage.getOCRImage().SetImage(data, data.length);
            Point ptResolution;
            
            // The camera may have been closed between the capture and this callback; in that case
            // the picture is dropped.
            synchronized (ActivityMistakeReshoot.this){
            	if(cameraManager==null)
            		return;
            	ptResolution = cameraManager.getCameraCapPicResolution();
            }

            
            long currTime = System.currentTimeMillis();
            // The file name is derived from currTime, and the same currTime is passed to the crop
            // screen as cap_time.
            String picPath = PathConstants.getASheetCachePicPath(PathConstants.getASheetOrigName(currTime));

            if (!ImageToSdCard.saveImageToSd(data, picPath)) {
                // 提示拍照保存失败。
                ToastManager.getInstance(ActivityMistakeReshoot.this).show(R.string.err_take_pic_fail);
                // Restarts the preview so the user can shoot again after the failed save.
                cameraManager.startPreview();
            } else {
                // 启动截图页面
                Intent i = new Intent(ActivityMistakeReshoot.this, ActivityMistakeCrop.class);

                i.putExtra("wrong_qid", wrongqid);
                i.putExtra("wrong_cause", wrongcause);
                i.putExtra("cap_time", currTime);
                i.putExtra("pic_size_w", ptResolution.x);
                i.putExtra("pic_size_h", ptResolution.y);


                startActivityForResult(i, REQUEST_CODE);
            }

        }
    };

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
        }
    };

    /**
     * A tap on the preview cover re-runs autofocus, but only while the preview is running.
     */
    private synchronized void resetFocus() {
        if (cameraManager != null && cameraManager.isPreviewing()) {
            cameraManager.resetAutoFocus();
        }
    }
    /**
     * Flips the torch and keeps the button's selected flag and icon matching it; does nothing
     * while the camera is closed.
     */
    private synchronized void switchTorch(){
        if (cameraManager != null && cameraManager.isOpen()) {
           if(cameraManager.isTorchOn()){
        	   cameraManager.setTorch(false);
        	   bt_torch.setSelected(false);
        	   bt_torch.setImageResource(R.drawable.selector_camera_flash_off);
           }else{
        	   cameraManager.setTorch(true);
        	   bt_torch.setSelected(true);
			   bt_torch.setImageResource(R.drawable.selector_camera_flash);
           }
    	}
    }
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (R.id.btnCapture == v.getId()) {
            	currentTime = System.currentTimeMillis();
        		// Whole seconds since the camera opened, truncated: opening at 10,000 ms and
        		// tapping at 13,500 ms gives 3.
        		duration = (int) ((currentTime - lastTime) / 1000L);
            	Map<String, String> map = new HashMap<String, String>();
            	Point ptResolution;
                // The resolution is read and the picture requested under one lock, so the camera
                // cannot close between the check and the call; when it is closed, no analytics
                // event is logged.
                synchronized (ActivityMistakeReshoot.this) {
                	if(cameraManager == null || !cameraManager.isOpen())
                		return;
                	ptResolution = cameraManager.getCameraCapPicResolution();
                	cameraManager.takePictrue(shutterCallback, null, pictureCallback, false);
                }
            	// A 1920 by 1080 capture size, for example, is recorded as "1920X1080".
            	map.put("Resolution", ptResolution.x + "X" + ptResolution.y);
            	AnayzerUtility.onEventValue(ActivityMistakeReshoot.this, "capture_waitting", map, duration);
            	MyDebug.e("capture_waitting-duration：" + duration + "  Resolution: " + map.get("Resolution"));
            } else if (R.id.bt_torch == v.getId()) {
            	switchTorch();
            } else if (R.id.vscResult == v.getId()) {
            	resetFocus();
            } else if (R.id.bt_del == v.getId()) {
               finish();
            }
        }
    };

    private SensorManager mSensorManager;
    private Sensor mSensorOrientation;
    private Sensor mSensorLinear;



    /**
     * Motion detector over a linear acceleration stream: it measures how far each reading departs
     * from a smoothed value and compares that with the average of recent departures. Once a
     * movement ends, it posts resetFocus to the UI thread so the camera refocuses after the phone
     * settles.
     */
    private SensorEventListener mSensorLinearListener = new SensorEventListener() {
        private static final int HIST_COUNT = 100;
        private double[] result = new double[3];
        private double[] result_lt = new double[3];
        private boolean is_moving = false;
        private long last_move_time = -1;
        private long last_stop_time = -1;
        private double[] result_history = new double[HIST_COUNT];
        // Starts at HIST_COUNT and stays within HIST_COUNT..2*HIST_COUNT-1, so index % HIST_COUNT
        // picks the slot and the counter never grows.
        private int result_index = HIST_COUNT;
        private double result_sum = 0;

        @Override
        public void onSensorChanged(SensorEvent event) {

            double acc_value = 0;

            for (int i = 0; i < 3; ++i) {
                // Low-pass filter with weight 0.2 on the new sample; acc_value then sums the
                // squared differences between the raw sample and this filtered value.
                result[i] = 0.2 * event.values[i] + 0.8 * result[i];
                result_lt[i] = 0.1 * event.values[i] + 0.9 * result[i];

                acc_value += (event.values[i] - result[i]) * (event.values[i] - result[i]);
            }

            acc_value = Math.sqrt(acc_value);
            // Each reading adds itself to result_sum and subtracts the value in the next slot, the
            // one the following reading overwrites, so a running total is kept without rescanning
            // the array.
            result_history[result_index % HIST_COUNT] = acc_value;
            result_sum += acc_value;
            result_sum -= result_history[(result_index + 1) % HIST_COUNT];

            // Example: from 199 the counter goes to (200 % 100) + 100 = 100, so the next write
            // lands in slot 0.
            result_index = (result_index + 1) % HIST_COUNT + HIST_COUNT;

            // Slot HIST_COUNT-1 is first written by the 100th reading, so no decision is made
            // before the buffer has filled once.
            if (result_history[HIST_COUNT - 1] != 0) {
                double result_avg = result_sum / HIST_COUNT;
                if (is_moving) {
                    // While moving, a reading below twice the average starts a stop timer. A quiet
                    // reading more than 200 ms after the first one, with no loud reading between,
                    // ends the movement and triggers a refocus.
                    if (acc_value < 2 * result_avg) {
                        if (last_stop_time == -1) {
                            last_stop_time = System.currentTimeMillis();
                        } else if (System.currentTimeMillis() - last_stop_time > 200) {
                            last_stop_time = -1;
                            is_moving = false;

                            Log.i("Linear", "find --------------------------- stoped.");
                            ThreadUtils.postOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    resetFocus();
                                }
                            });
                        }
                        last_move_time = -1;
                    } else {
                        // Reset stop timer
                        last_stop_time = -1;
                    }

                } else {
                    // While still, a single reading above three times the average counts as
                    // movement at once.
                    if (acc_value > 3 * result_avg) {
                        if (last_move_time == -1) {
                            last_move_time = System.currentTimeMillis();
                            is_moving = true;

                            Log.i("Linear", "find --------------------------- move.");
                        }

                        // Reset stop timer
                        last_stop_time = -1;
                    } else {
                        // Reset move timer.
                        last_move_time = -1;
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
            Log.i("Linear", String.format("onAccuracyChanged %d", i));
        }
    };

    /**
     * Called from both onResume and surfaceCreated; the isOpen check turns the second of these
     * calls into a no-op.
     */
    private synchronized void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null)
            return;
        if (cameraManager == null) {
            cameraManager = new CameraManager(getApplication());
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        // Without a surface there is nothing to preview on; registering the callback defers
        // opening to surfaceCreated.
        if (!hasSurface){
            surfaceView.getHolder().addCallback(this);
            return;
        }
        try {
            Log.i(TAG, "initCamera >>");
            cameraManager.openDriver(surfaceHolder);
            // Start of the wait that the capture button reports as its analytics duration.
            lastTime = System.currentTimeMillis();
            cameraManager.setFocusCallback(new CameraManager.IFocusCallback() {
                @Override
                public void onFocusResult(boolean succeed) {
                }

                @Override
                public void onFocusStart() {
                    // Animates the scanning cover each time a focus attempt starts.
                    vscResult.postDyanCycleProedure();
                }
            });
           
            if (hasSurface) {
	            // The preview is stopped before the view size changes and restarted after, the
	            // same sequence surfaceChanged uses.
	            if(cameraManager.isPreviewSizeChange(surfaceView.getWidth(), surfaceView.getHeight())){
	            	if(cameraManager.isPreviewing())
                		cameraManager.stopPreview();
	            	cameraManager.updateViewDimesion(surfaceView.getWidth(), surfaceView.getHeight());
	                cameraManager.startPreview();
	            }
            }
            // One second after opening, the torch is switched on if it is off; any exception, such
            // as cameraManager being null after a close within that second, is swallowed.
            ThreadUtils.postOnUiThreadDelayed(new Runnable() {
				
				@Override
				public void run() {
					try {
						if(!cameraManager.isTorchOn())
							switchTorch();
					} catch (Exception e) {
					}
				}
			}, 1000);
        } catch (Exception ioe) {
            Log.w(TAG, "Unexpected error initializing camera", ioe);
            // Any exception while opening or configuring the camera leads to the dialog that
            // finishes the screen.
            notifyCameraAuth();
        }finally{
            Log.i(TAG, "initCamera <<");
        }
    }
    
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		initCamera(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Zero or negative sizes are ignored; the null check is repeated inside the lock because
		// the camera can close in between.
		if (width <= 0 || height <= 0) return;
		if(cameraManager == null)
			return;
		synchronized(this){
			if(cameraManager != null && cameraManager.isOpen() && cameraManager.isPreviewSizeChange(width, height)){
	            	if(cameraManager.isPreviewing())
	            		cameraManager.stopPreview();
	            	cameraManager.updateViewDimesion(width, height);
	            	cameraManager.startPreview();
	            }
		}
       
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		 // Cleared before finiCamera so that finiCamera also removes this surface callback.
		 hasSurface = false;
		finiCamera();
	}
	
    /**
     * Stops the preview before closing the driver, then drops the manager so the next initCamera
     * builds a fresh one. The surface callback is kept while the surface still exists, so a pause
     * followed by a resume can reopen the camera directly.
     */
    private synchronized void finiCamera() {
        if (cameraManager != null && cameraManager.isOpen()) {
            Log.i(TAG, "cameraManager.closeDriver >>");
            cameraManager.stopPreview();
            cameraManager.closeDriver();
            cameraManager = null;
            Log.i(TAG, "cameraManager.closeDriver <<");
        }
        if (!hasSurface) {
        	surfaceView.getHolder().removeCallback(this);
        }
		// The icon is reset on every close; the button's selected state is left as it was.
		bt_torch.setImageResource(R.drawable.selector_camera_flash);
    }

	/**
	 * Protected hook run at the start of onCreate; missing extras leave the ids null, and they are
	 * forwarded as null.
	 */
	protected boolean onCreateStart() {
		wrongqid = getIntent().getStringExtra(PARA_WRONGQID);
		wrongcause = getIntent().getStringExtra(PARA_WRONGCASE);
        return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only success is acted on: the wrong-question event is posted, and this screen passes
		// RESULT_OK back and closes. Any other result leaves the user on the camera, which
		// onResume reopens.
		if (resultCode == Activity.RESULT_OK) {
			//判断是否上传成功
			Sync.postEvent(Sync.Event.HWK_WRONGTI_PROCED);
			ToastManager.getInstance(this).show(R.string.upload_successful);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
}
