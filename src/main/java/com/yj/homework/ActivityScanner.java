/*
 * Runs a camera scanner that reads either answer sheets or ordinary barcodes, chosen by an intent
 * extra and switchable with two radio buttons. When the preview surface appears it opens the
 * camera, starts a DecodeThread that posts results back through handlerCap, and asks for one
 * preview frame at a time. Each result callback either moves on (an answer-sheet capture, a
 * confirm screen or a web page) or asks for the next frame, which keeps the loop going. Teardown
 * happens in surfaceDestroyed: pending decode messages are dropped, the thread is told to quit and
 * the camera is closed.
 */
package com.yj.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.AHomeworkInfo;
import com.yj.homework.bean.ASheetInfo;
import com.yj.homework.camera.CameraManager;
import com.yj.homework.camera.ScannerFrameUtil;
import com.yj.homework.decode.BeepManager;
import com.yj.homework.decode.CaptureActivity;
import com.yj.homework.decode.CaptureActivityHandler;
import com.yj.homework.decode.DecodeHandler;
import com.yj.homework.decode.DecodeThread;
import com.yj.homework.decode.DecoderConstans;
import com.yj.homework.decode.InactivityTimer;
import com.yj.homework.decode.ViewfinderResultPointCallback;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.ui.ViewScannerIndicator;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.io.IOException;
import java.text.SimpleDateFormat;

public class ActivityScanner extends BackableActivity implements
        SurfaceHolder.Callback, CaptureActivity {

    /**
     * Passed to MediaPlayer.setVolume for both the left and right channels in initBeepSound, on
     * its 0 to 1 scale.
     */
    private static final float BEEP_VOLUME = 0.10f;// 提示音音量
    private static final long VIBRATE_DURATION = 200L;// 震动的长度

    /**
     * Intent extra read in onCreateContentView. If it is missing the default is SCAN_TYPE_ASHEET,
     * and any value other than 100 (not only 200) selects barcode mode.
     */
    public static final String PARA_KEY_SCAN_TYPE = "scan_type";

    public static final int SCAN_TYPE_ASHEET = 100;

    public static final int SCAN_TYPE_BARCODE = 200;

    /**
     * Only sets the initial radio and frame state. The mode actually sent to the decoder is kept
     * in mScanType.
     */
    int scanType;


    RadioButton bt_asheet,bt_barcode;
    ImageView iv_res;
    TextView te_res;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        // Keeps the display on while the user aims the camera, because the scan loop has no touch
        // input to reset the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return true;
    }
    SurfaceView preview_view;
    ViewScannerIndicator viewfinder_view;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        scanType = getIntent().getIntExtra(PARA_KEY_SCAN_TYPE,SCAN_TYPE_ASHEET);
        View vRes = getLayoutInflater().inflate(R.layout.activity_scanner,
                null);
        preview_view = ViewFinder.findViewById(vRes,R.id.preview_view);
        viewfinder_view = ViewFinder.findViewById(vRes,R.id.viewfinder_view);
        iv_res = ViewFinder.findViewById(vRes,R.id.iv_res);
        te_res = ViewFinder.findViewById(vRes,R.id.te_res);
        bt_asheet = ViewFinder.findViewById(vRes,R.id.bt_asheet);

        bt_barcode = ViewFinder.findViewById(vRes,R.id.bt_barcode);
        // The answer-sheet branch leaves mScanType at its field default of ASHEET, so only the
        // barcode branch has to assign it.
        if(scanType == SCAN_TYPE_ASHEET){
            bt_asheet.setChecked(true);
            bt_barcode.setChecked(false);
            viewfinder_view.setFramASheetShow(true);
            viewfinder_view.setFramBarcodeShow(false);
        }else {
            mScanType = DecodeThread.ScanType.BARCODE;
            bt_barcode.setChecked(true);
            bt_asheet.setChecked(false);
            viewfinder_view.setFramASheetShow(false);
            viewfinder_view.setFramBarcodeShow(true);
        }
        RadioGroup radio_container = ViewFinder.findViewById(vRes,R.id.radio_container);
        // Keeps the overlay frame and mScanType in step with the radio buttons. If the decode
        // thread is already running, the new mode is pushed to its handler straight away.
        // Otherwise surfaceCreated applies mScanType when it starts the thread.
        radio_container.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==R.id.bt_asheet){
                    mScanType = DecodeThread.ScanType.ASHEET;
                    viewfinder_view.setFramASheetShow(true);
                    viewfinder_view.setFramBarcodeShow(false);
                }else {
                    mScanType = DecodeThread.ScanType.BARCODE;
                    viewfinder_view.setFramASheetShow(false);
                    viewfinder_view.setFramBarcodeShow(true);
                }
                if (decodeThread != null) {
                    decodeThread.getHandler().setScanType(mScanType);
                }
            }
        });
        ViewFinder.findViewById(vRes,R.id.frame_debug_indicator).setVisibility(View.GONE);
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // The camera is opened only from the surface callbacks, so registering here is what starts
        // the whole scan pipeline.
        SurfaceHolder surfaceHolder = preview_view.getHolder();
        surfaceHolder.addCallback(this);
        initBeepSound();
        return vRes;
    }

    private CaptureActivityHandler handlerCap;
    private DecodeThread decodeThread;
    private BeepManager beepManager;  // 声音震动管理器
    private boolean vibrate; // 是否震动
    private boolean playBeep; // 是否有声音
    @Override
    protected void onCreateFinish(Bundle savedInstanceState) {
        super.onCreateFinish(savedInstanceState);
        // Must exist before surfaceCreated runs, because the decode thread is built around this
        // handler and posts its results to it.
        handlerCap = new CaptureActivityHandler(this);
    }

    private InactivityTimer inactivityTimer;

    @Override
    protected void onResume() {
        super.onResume();
        inactivityTimer.onResume();
        beepManager.updatePrefs();
        // Clears the answer-sheet blocks and result points left over from an earlier scan, so a
        // returning user sees an empty frame.
        viewfinder_view.resetASheetBlocks(null);
        viewfinder_view.resetASMarkResultPoint(null);
    }
    @Override
    protected void onPause() {
        super.onPause();
        inactivityTimer.onPause();
        beepManager.close();
    }
    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }

    private MediaPlayer mediaPlayer;

    /**
     * Rewinds the beep once it finishes, so the next start() plays it from the beginning instead
     * of from the end.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

	long mPreviewTime;

    private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        /**
         * Called as near as possible to the moment when a photo is captured
         * from the sensor.
         */
        public void onShutter() {
            int count = 0;
            int next = count + 1;
        }
    };
    private Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera cam) {

            MyDebug.i(String.format("onPictureTaken data.length: %d", data.length));


            Point ptResolution = cameraManager
                    .getCameraCapPicResolution();

            YuvImage yuv = new YuvImage(data, ImageFormat.NV21,
                    ptResolution.x, ptResolution.y, null);

            MyDebug.i(String.format("onPictureTaken data.length: (%d,%d)",
                    yuv.getWidth(), yuv.getHeight()));

        }
    };
    SimpleDateFormat sdfFileName = new SimpleDateFormat(
            "yyyy-MM-dd-hh-mm-ss-SSS");
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        public void onPictureTaken(byte[] data, Camera cam) {
            MyDebug.footPrint("onPictureTaken OK");
            MyDebug.i(String.format("onPictureTaken data.length: %d", data.length));

            Point ptResolution = cameraManager
                    .getCameraCapPicResolution();

            // Passes the full captured picture and the camera's capture resolution on for
            // answer-sheet analysis on the decode thread.
            doASheetAnalysisAndSaveToFile(data, ptResolution.x,
                    ptResolution.y);
        }
    };

    Rect aSheetFrameWithBounds;


    /**
     * Hands a captured picture to the decode thread's handler for answer-sheet analysis and always
     * returns true. The analysis itself runs on that thread. The caller must make sure
     * decodeThread is still alive.
     */
    public boolean doASheetAnalysisAndSaveToFile(byte[] data,
                                                 int dataWidth, int dataHeight) {

        // The sheet frame is worked out from the capture resolution on the first call and then
        // cached. If the resolution changes later, the cached frame is not updated.
        if (aSheetFrameWithBounds == null) {
            aSheetFrameWithBounds = ScannerFrameUtil
                    .getFrameASheetWithBounds(cameraManager
                            .getCameraCapPicResolution());
        }
        // what = R.id.analysis_asheet, arg1 = width, arg2 = height, obj = the raw picture bytes.
        Message resultMsg = Message.obtain(decodeThread.getHandler(),
                R.id.analysis_asheet, dataWidth, dataHeight, data);

        Bundle bundle = new Bundle();
        // The frame goes in as Rect.flattenToString text, for example "10 20 300 400", under the
        // key "pic_cap_str".
        bundle.putString(
                "pic_cap_str",
                aSheetFrameWithBounds.flattenToString());
        resultMsg.setData(bundle);
        resultMsg.sendToTarget();
        return true;
    }


    private void initBeepSound() {
        // Builds the player only once, and only when sound is enabled.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The descriptor can be closed once setDataSource has read from it.
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // If loading fails, the player is set to null so that playBeepSoundAndVibrate
                // skips the sound and does not use a half-built player.
                mediaPlayer = null;
            }
        }
    }
    //扫码成功以后播放哔得一声，震动一下
    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Focus and camera keys are consumed so they do nothing here. The volume keys switch the
        // torch and are consumed, so they do not change the volume while scanning.
        switch (keyCode) {
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                // Handle these events so they don't launch the Camera app
                return true;
            // Use volume up/down to turn on light
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                cameraManager.setTorch(false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                cameraManager.setTorch(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        MyDebug.i(String.format("surfaceCreated:%s", holder.toString()));
        // A second surfaceCreated call without surfaceDestroyed between them is only logged, so
        // the camera is never opened twice.
        if (cameraManager != null) {
            MyDebug.e("cameraManager is not null! which should't happen");
        } else {
            // 初始化相机
            cameraManager = new CameraManager(this);

            try {
                // If openDriver fails, cameraManager goes back to null and no decode thread is
                // started. Later callbacks check for null and skip the camera work.
                cameraManager.openDriver(holder);
            } catch (IOException e) {
                e.printStackTrace();
                cameraManager = null;
                return;
            }
            // 创建并启动解码线程
            decodeThread = new DecodeThread(handlerCap,
                    new ViewfinderResultPointCallback(viewfinder_view)
            );
            decodeThread.start();
            decodeThread.getHandler().setScanType(mScanType);

        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        MyDebug.i(String.format("surfaceChanged:(%d,%d)", width, height));
        // A zero-size surface is ignored. Otherwise the preview is resized, started, and the first
        // single-frame decode request is sent. Each result callback then asks for the next frame.
        if (width > 0 && height > 0) {
            if (cameraManager == null) {
                MyDebug.e("cameraManager is null! which should't happen");
            } else {
                cameraManager.updateViewDimesion(width, height);
                cameraManager.startPreview();
                cameraManager.requestPreviewFrameOnce(decodeThread.getHandler(), R.id.decode);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MyDebug.i(String.format("surfaceDestroyed:%s", holder.toString()));
        if (decodeThread != null) {
            // Drops queued frame and analysis requests before sending quit, so the thread stops
            // without working on stale data from a camera that is about to close.
            DecodeHandler dh = decodeThread.getHandler();
            dh.removeMessages(R.id.decode);
            dh.removeMessages(R.id.analysis_asheet);
            dh.sendEmptyMessage(R.id.quit);
            decodeThread = null;
        }
        // Clears results that are already on their way, so no callback can reach a camera that has
        // been released or a thread that has been discarded.
        handlerCap.removeCallbacksAndMessages(null);
        if (cameraManager != null) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
            cameraManager = null;
        }
    }

    private CameraManager cameraManager;

    @Override
    public boolean handleASheetAnalysisRes(final ASheetInfo sheetInfo) {
        boolean bRes = false;
        // On success the detected question blocks are drawn, the result is kept, and after 500 ms
        // the confirm screen opens. The sheet is passed through a static field, not the intent,
        // and this scanner then finishes.
        if (sheetInfo != null) {
            MyDebug.footPrint("handleASheetAnalysisRes");

            viewfinder_view.resetASheetBlocks(sheetInfo.mQuesList);
            bRes = true;
            mASheetInfo = sheetInfo;
            ThreadUtils.postOnUiThreadDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent i = new Intent(ActivityScanner.this,
                            ActivityASheetConfirm.class);
                    ActivityASheetConfirm.S_ASheetInfo = sheetInfo;
                    startActivity(i);
                    finish();
                }
            },500);
            MyDebug.i("handleASheetAnalysisRes:"
                    + JSON.toJSONString(sheetInfo));

        } else {
            // On failure a toast is shown. Taking a picture stops the preview, so it is stopped
            // and started again before the next frame is requested.
            ToastManager.getInstance(getApplicationContext()).show(
                    R.string.toast_anylysis_failed);
            cameraManager.stopPreview(); // 拍照后预览已停, 重新开始
            cameraManager.startPreview();
            cameraManager.requestPreviewFrameOnce(decodeThread.getHandler(), R.id.decode);
        }
        return bRes;
    }
	AHomeworkInfo mHomeWork;
	ASheetInfo mASheetInfo;

	DecodeThread.ScanType mScanType = DecodeThread.ScanType.ASHEET;

    @Override
    public boolean handleDecodeOK(Result rawResult, Bitmap origPic,
                                  float scaleFactor, long previewTime) {
        // The beep, the activity-timer reset and the on-screen preview of the image and text
        // happen for every successful decode, before the result is routed by format.
        beepManager.playBeepSoundAndVibrate();
        inactivityTimer.onActivity();
        mPreviewTime = previewTime;

        iv_res.setImageBitmap(origPic);
        te_res.setText(rawResult.getText());

        boolean bRes = false;

        /*******************  处理返回 *******************/

        viewfinder_view.resetASMarkResultPoint(rawResult
                .getResultPoints());

        // An answer sheet needs exactly 4 result points before a full picture is taken. With 3
        // points, for example, the blocks are cleared and the frame loop carries on.
        if(rawResult.getBarcodeFormat() == DecoderConstans.YJ_ANSWER_SHEET){

            if (rawResult.getResultPoints().length == 4) {

                bRes = true;
                // bRes becomes true, so the loop pauses here. pictureCallback then sends the
                // picture for analysis, and handleASheetAnalysisRes either leaves the screen or
                // restarts the preview.
                cameraManager.takePictrue(null,null,pictureCallback,false);
            } else {
                viewfinder_view.resetASheetBlocks(null);
            }

        }else {
            final YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
            // With no login user or a guest user, a dialog appears and the method returns false
            // early without asking for a frame. Cancel asks for the next frame again, and confirm
            // sends the logout event.
            if(ui == null || ui.isGuest()){
                MyDebug.invoked();

                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(getString(R.string.no_login));
                dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cameraManager.requestPreviewFrameOnce(decodeThread.getHandler(), R.id.decode);
                    }
                });

                dialog.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        SysEventActivity.sendCusSysLogOut(getApplication(),ui);
                    }
                });

                dialog.show();


                return false;
            }

            String url = rawResult.getText();
            if(url.startsWith("http://" ) || url.startsWith("HTTP://")){
                url = ServerConstans.addAuthPathForURL(this,url,2);
                Intent i = new Intent(this,ActivityCommonWeb.class);
                i.putExtra("para_url" , url);
                startActivity(i);
                bRes = true;

            }
        }


        // Any result that was not handled asks for the next frame. This keeps the single-frame
        // loop alive.
        if (bRes == false) {
            if (cameraManager != null) {
                // 恢复预览
                cameraManager.requestPreviewFrameOnce(decodeThread.getHandler(), R.id.decode);
            }
        }
        return bRes;
    }

    @Override
    public boolean handleDecodeFailed(Bitmap origPic,  long previewTime) {
        MyDebug.invoked();
        mPreviewTime = previewTime;

        if (cameraManager != null)
            cameraManager.requestPreviewFrameOnce(decodeThread.getHandler(), R.id.decode);
        return false;
    }

}
