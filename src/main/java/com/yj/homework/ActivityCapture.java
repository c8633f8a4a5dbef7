/*
 * Runs the homework capture flow one page at a time: the homework JSON from the intent fills
 * homework, and pagesDone tracks which pages have been photographed, with currentIndex pointing at
 * the first page still open. The camera lives only while the preview surface does: surfaceCreated
 * builds and opens the CameraManager, surfaceChanged starts the preview at the surface size, and
 * surfaceDestroyed closes it and sets it back to null. The capture button takes a picture, and
 * pictureCallback saves the bytes and opens ActivityASheetCrop for the current page with request
 * code 100. Each RESULT_OK that comes back in onActivityResult marks that page done and moves to
 * the next page, or to ActivityHandInOver once no pages are left.
 */
package com.yj.homework;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.yj.homework.model.HomeworkInfo;
import com.yj.homework.model.PageInfo;
import com.yj.homework.camera.CameraManager;
import com.yj.homework.constants.PathConstants;
import com.yj.homework.uti.ImageToSdCard;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.jni.OCRImage;
import com.yj.homework.ui.ViewCaptureIndicator;

import java.util.HashMap;
import java.util.Map;

/**
 * 作业拍照页面
 *
 */
public class ActivityCapture extends BackableActivity implements SurfaceHolder.Callback, View.OnClickListener  {
	/**
	 * Whole seconds from surfaceCreated to the capture press; the division truncates, so startTime
	 * 10000 ms and captureTime 13700 ms give 3.
	 */
	public int durationSeconds;
	public long startTime;
	public long captureTime;
	/**
	 * Index into homework.pages of the page being captured; it becomes -1 once every page is done.
	 */
	private int currentIndex;
	/**
	 * Holds one flag per entry of homework.pages, at the same index; onActivityResult sets a
	 * page's flag.
	 */
	private boolean[] pagesDone;
	SurfaceView previewView;
	ViewCaptureIndicator viewfinder;
	TextView pageText;
	TextView hintText;
	ImageButton torchButton;
	Button captureButton;
	ImageButton deleteButton;
	View guideView;
	ImageView guideImage;
	private CameraManager cameraManager;
	private HomeworkInfo homework;
	private boolean guideShown=false;
	
	@Override
	protected boolean onCreateStart(Bundle args) {
		boolean ok = false;
		// A missing or empty extra leaves homework null, which the next check turns into a toast
		// and a false result.
		String result=getIntent().getStringExtra("homewok_info");
		if(!TextUtils.isEmpty(result)){
			homework = JSON.parseObject(result, HomeworkInfo.class);
		}
		// At least one page is needed, because currentIndex and showPageHint index into
		// homework.pages.
		if(homework==null||homework.pages==null||homework.pages.size()<1){
			ToastManager.getInstance(this).show("Can invalde para for RTHomeworkItemInfo");
		}else{
			ok = true;
			// Every page starts uncaptured, so nextUnfinishedPage returns 0 here.
			pagesDone = new boolean[homework.pages.size()];
			for (int i = 0; i < pagesDone.length; i++) {
				pagesDone[i] = false;
			}
			currentIndex = nextUnfinishedPage();
		}
		return ok;
	}

	@Override
	protected View onCreateContentView(Bundle args) {
		View view = getLayoutInflater().inflate(R.layout.activity_capture,null);
		guideView = ViewFinder.findViewById(view, R.id.view_capture_guid);
		captureButton = (Button) ViewFinder.findViewById(view, R.id.bt_cap);
		captureButton.setOnClickListener(this);
		deleteButton=(ImageButton) ViewFinder.findViewById(view, R.id.bt_del);
		deleteButton.setOnClickListener(this);
		previewView = (SurfaceView) ViewFinder.findViewById(view, R.id.preview_view);
		previewView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refocuses on the centre, wherever the preview was tapped.
				cameraManager.resetAutoFocus();
			}
		});
		viewfinder = (ViewCaptureIndicator) ViewFinder.findViewById(view, R.id.viewfinder_view);
		hintText = (TextView) ViewFinder.findViewById(view, R.id.tv_hint);
		pageText = (TextView) ViewFinder.findViewById(view, R.id.tv_page);
		// Uses the currentIndex set in onCreateStart, so homework must already be parsed before
		// the view is built.
		showPageHint(currentIndex);
		torchButton = (ImageButton) ViewFinder.findViewById(view, R.id.bt_torch);
		torchButton.setOnClickListener(this);
		
		// The camera is opened only through the callbacks below, once the surface exists.
		previewView.getHolder().addCallback(this);
		return view;
	}

	/**
	 * Shows the guide overlay with the given image. "Know" only hides it for now, while "no
	 * remind" also stores false so later surfaces skip it.
	 */
	private void showGuide(final int id){
		guideView.setVisibility(View.VISIBLE);
		guideImage=(ImageView) ViewFinder.findViewById(guideView, R.id.iv_content);
		guideImage.setImageResource(id);
		ViewFinder.findViewById(guideView, R.id.bt_know).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guideView.setVisibility(View.GONE);
			}
		});
		ViewFinder.findViewById(guideView, R.id.bt_no_remind).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guideView.setVisibility(View.GONE);
				setGuideShown(false);
			}
		});
	}
	
	/**
	 * commit writes synchronously, so the choice is stored before the handler returns.
	 */
	private void setGuideShown(boolean guide) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("cap_guid", guide);
		editor.commit();
	}
	private boolean isGuideShown(){
		// Defaults to true, so the guide appears on every surfaceCreated until the user taps "no
		// remind".
		return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("cap_guid", true);
	}

	/**
	 * Builds the book hint as prefix + book name + closing bracket and formats the page number of
	 * pages[index] into the page line.
	 */
	private void showPageHint(int index) {
		String bookName = homework.bookName;
		String prefix =  getString(R.string.msg_cap_des);;
		String content = prefix + bookName + "》";
		hintText.setText(content);
		PageInfo pageInfo = homework.pages.get(index);
		String pageContent = getString(R.string.msg_cap_hint, pageInfo.pageNum);
		pageText.setText(pageContent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode is not checked; any RESULT_OK counts as the current page being captured.
		// For example, with 3 pages and pages 0 and 1 done, the third result moves currentIndex
		// from 2 to -1.
		if (resultCode == RESULT_OK) {
			pagesDone[currentIndex] = true;
			int nextUncapPage = nextUnfinishedPage();
			currentIndex = nextUncapPage;
			if (nextUncapPage < 0) {
				// Once all pages are done, an update event goes out, and the crop screen's
				// "post_range" extra is passed on as "serial_number", which ActivityHandInOver
				// parses as JSON. finish removes this screen.
				SysEventActivity.sendCusNoti(this, new Intent("yj.common.base.cus.event.UPDATE_HOMEWORK"));
				Intent next = new Intent(this, ActivityHandInOver.class);
				next.putExtra("serial_number", data.getStringExtra("post_range"));
				startActivity(next);
				finish();
			}// else 表示当前页没选完
			else {
				showPageHint(nextUncapPage);
			}
		} // else RESULT_CANCEL表示取消
	}

	/**
	 * @return 未完成页(第一页page=0)，全部完成了返回-1
	 */
	private int nextUnfinishedPage() {
		// A null or empty array gives -1, the same as all pages done.
		if (pagesDone==null||pagesDone.length < 1)
			return -1;

		for (int n = 0; n < pagesDone.length; n++) {
			if (!pagesDone[n])
				return n;
		}
		return -1;
	}

	@Override
	protected void onBack() {
		// An open guide takes the back action first; only after it is hidden does back leave the
		// screen.
		if (guideView.getVisibility() == View.VISIBLE) {
			guideView.setVisibility(View.GONE);
		} else {
			super.onBack();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (guideView.getVisibility() == View.VISIBLE) {
			guideView.setVisibility(View.GONE);
		} 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_torch:
			// Keeps the button's selected state and icon in step with the torch state that the
			// camera reports.
			if (cameraManager.isTorchOn()) {
				cameraManager.setTorch(false);
				torchButton.setSelected(false);
				torchButton.setImageResource(R.drawable.icon_capture_torch_off);
			} else {
				cameraManager.setTorch(true);
				torchButton.setSelected(true);
				torchButton.setImageResource(R.drawable.icon_capture_torch_on);
			}
			break;
		case R.id.bt_del:
			// The delete button behaves like back, so it also closes an open guide first.
			onBack();
			break;
		case R.id.bt_cap:// 拍照
			captureTime = System.currentTimeMillis();//计算拍照流程时长
			// Measured from startTime, which surfaceCreated sets, so a surface that is rebuilt
			// restarts the count.
			durationSeconds = (int) ((captureTime - startTime) / 1000);
			Point picPoint = cameraManager.getCameraCapPicResolution();
			Map<String,String> kv = new HashMap<String,String>();
			// For example, width 1920 and height 1080 give "1920X1080".
			kv.put("Resolution", picPoint.x + "X" + picPoint.y);
			AnayzerUtility.onEventValue(this, "capture_waitting", kv, durationSeconds);
			MyDebug.e("capture_waitting-duration："+durationSeconds+"  Resolution: "+kv.get("Resolution"));
			// The picture bytes arrive later in pictureCallback; nothing after this line waits for
			// them.
			cameraManager.takePictrue(shutterCallback, null, pictureCallback, false);
			torchButton.setImageResource(R.drawable.icon_capture_torch_off);
			break;
			
		default:
			break;
		}		
	}
	@Override
	protected void onDestroy() {
		OCRImage.getOCRImage().ReleaseImage();
		super.onDestroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rlt=true;
		if (keyCode == KeyEvent.KEYCODE_BACK && guideView.getVisibility() == View.VISIBLE) {
			guideView.setVisibility(View.GONE);
		} else {
			rlt=super.onKeyDown(keyCode, event);
		}
		return rlt ;
	}

	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};
	
	/**
	 * Gives the bytes to the OCRImage singleton, saves them under a name built from the capture
	 * time, and opens the crop screen with the page's size, columns and question blocks. Its
	 * result returns to onActivityResult with request code 100.
	 */
	Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {// 拍完取回照片数据

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			OCRImage.getOCRImage().SetImage(data);
			Point p=cameraManager.getCameraCapPicResolution();
			long capTime= System.currentTimeMillis();
			String saveName = PathConstants.getASheetOrigName(capTime);
			ImageToSdCard.saveImageToSd(data, PathConstants.getASheetCachePicPath(saveName));
			Intent intent = new Intent(ActivityCapture.this,ActivityASheetCrop.class);
			// Reads the page at currentIndex, the one whose flag a later RESULT_OK will set.
			PageInfo pageInfo = homework.pages.get(currentIndex);
			
			intent.putExtra("cap_time", capTime);
			intent.putExtra("pic_size_w", p.x);
			intent.putExtra("pic_size_h", p.y);
			intent.putExtra("id_homework", homework.id);
			intent.putExtra("page_num", pageInfo.pageNum);
			intent.putExtra("book_width", pageInfo.bookWidth);
			intent.putExtra("book_height", pageInfo.bookHeight);
			intent.putExtra("page_column", pageInfo.pageColumn);
			// The question blocks are passed as a JSON string, since the extras carry them as
			// text.
			intent.putExtra("ques_blocks", JSON.toJSONString(pageInfo.quesBlocks));
			startActivityForResult(intent,100);
		}	
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		MyDebug.i(String.format("surfaceChanged:(%d,%d)", width,height));
		// Zero sizes are ignored, so the preview starts only once the surface has real dimensions.
		if (width > 0 && height > 0) {
			if (cameraManager == null) {
				MyDebug.e("cameraManager is null! which should't happen");
			} else {
				// 这个地方，并没有对大小做检查。
				cameraManager.updateViewDimesion(width, height);
				// The new size is passed before the preview starts, and both run again on every
				// size change.
				cameraManager.startPreview();
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guide check runs each time a surface is created, not once per activity.
		if (isGuideShown()) {
			showGuide(R.drawable.capture_guide_1);
		}
		// 统计  开始拍照时间
		startTime= System.currentTimeMillis();
		MyDebug.i(String.format("surfaceCreated:%s",holder.toString()));
		// startTime, set just above, is the point durationSeconds is measured from.
		if (cameraManager != null) {
			MyDebug.e("cameraManager is not null! which should't happen");
		} else {
			cameraManager = new CameraManager(this);
			try {
				cameraManager.openDriver(holder);
				// Each focus start plays the indicator's animation; focus results are ignored.
				cameraManager.setFocusCallback(new CameraManager.IFocusCallback() {
					@Override
					public void onFocusStart() {
						// 对焦动画显示
						ViewCaptureIndicator shake = (ViewCaptureIndicator) findViewById(R.id.viewfinder_view);
						shake.postDyanCycleProedure();
					}

					@Override
					public void onFocusResult(boolean success) {
					}
				});
			} catch (Exception ioe) {
				// When opening fails, cameraManager is reset to null so surfaceDestroyed skips
				// closing it, and the screen closes with a toast.
				ioe.printStackTrace();
				cameraManager = null;
				ToastManager.getInstance(this).show(R.string.msg_error_camera_open_failed);
				finish();
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		MyDebug.i(String.format("surfaceDestroyed:%s",holder.toString()));
		// Setting it back to null is what lets the next surfaceCreated build a fresh manager
		// without tripping the non-null branch.
		if (cameraManager != null) {
			cameraManager.stopPreview();
			cameraManager.closeDriver();
			cameraManager = null;
		}
	}	
}
