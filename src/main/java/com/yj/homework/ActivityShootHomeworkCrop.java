/*
 * Shows a freshly captured homework photo, finds the page edges, crops it, uploads the cropped
 * picture and returns the recognised page information to the caller. onCreate reads the intent
 * extras, decodes the original picture into crop_view and starts EdgeDetectTask behind a progress
 * dialog. When edge detection succeeds it goes straight on to DoAnalysisTask; otherwise the user
 * adjusts the corners by hand (FIX_CROP) or sees an error. DoAnalysisTask writes the cropped file
 * and moves to CHECK_RESULT, where confirming posts the file to the server. The upload callbacks
 * validate the reply and either finish with the page info or show an error dialog. mStatus,
 * mEdagePoints, mBookSize and mProgressDlg are shared across these steps.
 */
package com.yj.homework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTHwkUploadResult;
import com.yj.homework.bean.RTOnlineConfig;
import com.yj.homework.bean.RTYJToken;
import com.yj.homework.bean.paras.ParaPageInfoEx;
import com.yj.homework.constants.PathConstants;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.dialog.DialogUploadError;
import com.yj.homework.jni.OCRImage;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.page_operation.PageOperation;
import com.yj.homework.storage.DBStorage;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.third.photoview.PhotoView;
import com.yj.homework.ui.CropImageView;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.ImageToSdCard;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.PlaySound;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拍照结束后的界面，切边调整，确定
 * 边缘识别
 */

public class ActivityShootHomeworkCrop extends Activity implements View.OnClickListener {

	/* 输入参数表 */
	public static final String PARA_CAP_TIME = "cap_time";
	/**
	 * Input extras read in onCreateStart: the capture time and both picture sizes are required,
	 * and a negative or absent value makes the activity finish; the string extras are optional and
	 * may arrive as null.
	 */
	public static final String PARA_LAST_EDAGE = "last_edage";
	public static final String PARA_SIZE_W = "pic_size_w";
	public static final String PARA_SIZE_H = "pic_size_h";
	public static final String PARA_BOOK_ID = "book_id";
	public static final String PARA_PAGE_RANGE = "page_range";
	public static final String PARA_IS_BEG_CORRECT = "is_beg_correct";
	public static final String PARA_IS_ANSWER_CARD = "is_answer_card";

	/* 输出参数表 */
	public static final String RES_PAGE_INFO = "submit_info";
	/**
	 * Both result extras are set only on RESULT_OK and hold fastjson strings: the page info with
	 * corners as ratios, and the raw upload result.
	 */
	public static final String RES_RECOGNIZE_INFO = "recognize_info";

	/* Const values */
	public static final String S_COMPRESS = "99";

	/**
	 * The status decides which views switchTo shows and what the analyse button and the back key
	 * do; NEW_IN lasts only until the first task finishes.
	 */
	private enum WorkStatus {
		/** 未初始化 */
		NEW_IN,
		/** 检查校正结果 */
		CHECK_RESULT,
		/** 修正校正区域 */
		FIX_CROP,
		/** 错误提示模式 */
		ERROR
	}
	/**
	 * Single error sink for uploads, page checks and blur/dark results. Both network codes map to
	 * the generic network message; any other code uses the server message, or that same message
	 * when it is empty, and then goes to onRemoteServerError.
	 */
	ServerUtil.IServerFail mListenerError = new ServerUtil.IServerFail() {
		@Override
		public void onServerFail(int ret, String msg) {
			hideProgress();
			if (ret == ServerConstans.SERVER_CODE_ERR_NET_WORK || ret == ServerConstans.SERVER_ERROR_NETWORK) {
				onRemoteServerError(ret, getString(R.string.str_net_error));
			} else {
				if (TextUtils.isEmpty(msg)) {
					msg = getString(R.string.str_net_error);
				}
				onRemoteServerError(ret, msg);
			}
		}
	};
	/** 网络结束结果返回 */
	ServerUtil.IServerOK mHwkUploadOK = new ServerUtil.IServerOK() {
		// A Code of 0 means success and Data is parsed into RTHwkUploadResult; any other code
		// forwards the server Msg; a parse failure is reported with the network error code.
		@Override
		public void onServerOK(JSONObject jRoot) {
			// 收到数据包,开始解包
			boolean isResultOK = false;
			RTHwkUploadResult mResult = null;
			int retcode;
			String strMsg;
			retcode = jRoot.optInt("Code");
			strMsg = jRoot.optString("Msg", "");
			if (retcode == 0) {
				JSONObject jData = jRoot.optJSONObject("Data");
				mResult = new RTHwkUploadResult();
				if (mResult.initWithJSONObj(jData)) {
					isResultOK = true;
					// 页码范围为空时，使用识别结果的页码范围
					if (!mIsAnswerCard && (TextUtils.isEmpty(mPageRange) || TextUtils.equals("[]", mPageRange))) {
						if (mResult.IsKnown == 1) {
							if (mResult.PageRange != null && mResult.PageRange.size() != 0) {
								mPageRange = JSON.toJSONString(mResult.PageRange);
							} else {
								MyDebug.e("bad result.");
								hideProgress();
								mListenerError.onServerFail(-1, "Bad Page Range!");
								return;
							}
						}
					}
				}
			} else {
				mListenerError.onServerFail(retcode, strMsg);
				return;
			}
			if (isResultOK) {
				doneUploadHomework(mResult);
			} else {
				mListenerError.onServerFail(ServerConstans.SERVER_ERROR_NETWORK, "RTHwkUploadResult parse fail.");
			}
			hideProgress();
		}
	};

	DialogProgress mProgressDlg;

	private void showProgress() {
		mProgressDlg = new DialogProgress(this);
		mProgressDlg.show();
	}

	/**
	 * Safe to call repeatedly: the error listener and both tasks call it, sometimes twice on one
	 * path.
	 */
	private void hideProgress() {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
	}

	/**
	 * Returns the stored count after incrementing it for the logged-in user, or 0 with no user, so
	 * the online-help threshold in onRemoteServerError is never reached without a login.
	 */
	private int addCameraErrorCount() {
		AuthManager mAuthMgr = AuthManager.getInstance(this);
		YJUserInfo mUserInfo = mAuthMgr.getLoginUser();
		if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.mID)) {
			YJStorage mAccStorage = YJStorage.getInstance(this);
			return mAccStorage.addCameraErrorTimes(mUserInfo.mID);
		}
		return 0;
	}

	private void clearCameraErrorCount() {
		AuthManager mAuthMgr = AuthManager.getInstance(this);
		YJUserInfo mUserInfo = mAuthMgr.getLoginUser();
		if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.mID)) {
			YJStorage mAccStorage = YJStorage.getInstance(this);
			mAccStorage.clearCameraErrorTimes(mUserInfo.mID);
		}
	}

	/**
	 * Parses range as a JSON array and compares each trimmed entry as text: for range "[3, 4]" and
	 * page "4" the entry " 4" trims to "4" and matches. If parsing throws, it falls back to a
	 * plain substring search of the raw text.
	 */
	private boolean isPageInRange(String range, String page) {
		JSONArray arr;
		try {
			arr = JSON.parseArray(range);
		} catch (Exception e) {
			return range.indexOf(page) >= 0;
		}
		if (arr == null) {
			return false;
		}
		for (Object o : arr) {
			if (o != null && TextUtils.equals(String.valueOf(o).trim(), page)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decides whether an upload result is accepted. Answer cards skip all page checks. Otherwise a
	 * recognised page must lie in the page range when one is set, and the result passes if it is
	 * recognised and qualified, or if it is unrecognised in practice mode with no book bound.
	 */
	void doneUploadHomework(RTHwkUploadResult mResult) {
		if (mIsAnswerCard) {
			// 答题卡模式不去考虑BookID的问题
			onUploadOK(mResult);
		} else {
			if (!TextUtils.isEmpty(mPageRange) && !TextUtils.equals("[]", mPageRange)) {
				// The range string is parsed as a list and the page number must equal one of its
				// entries.
				if (mResult.IsKnown == 1 && !isPageInRange(mPageRange, String.valueOf(mResult.PageNum))) {
					mListenerError.onServerFail(-1, "老师没布置这一页!");
					return;
				}
			}

			// Example: IsKnown 0, mIsPriactise true, mBookID "0" takes the onUploadOK branch;
			// IsKnown 0 with a bound book reports a page recognition error; IsKnown 1 with
			// Qualified 0 reports the blur message.
			if ((mResult.IsKnown == 1) || (mIsPriactise && (TextUtils.isEmpty(mBookID) || TextUtils.equals(mBookID, "0")))) {
				if (mResult.Qualified != 1 && mResult.IsKnown == 1) {

					mListenerError.onServerFail(-1, getResources().getString(R.string.cap_blur));
				} else
					onUploadOK(mResult);
			} else {
				mListenerError.onServerFail(-1, "页码识别错误!");
			}
		}
	}

	/* GUI Components */
	CropImageView crop_view;
	PhotoView result_view;
	ImageView iv_analysis;
	ImageView iv_cap;
	ImageView iv_more;
	LinearLayout ll_analysis;
	LinearLayout ll_cap;
	LinearLayout ll_more;
	TextView tv_cap;
	TextView tv_analysis;
	TextView tv_desc;
	TextView tv_error;
	View ctl_bottom;

	/** 当前工作状态 */
	private WorkStatus mStatus = WorkStatus.NEW_IN;

	/** 拍照时间，用于生成文件名 */
	long mCapTime;
	/** 原始图片文件保存绝对路径 */
	String mPicOrigPath;
	/** 切边后的图标文件保存路径 */
	String mPicCortPath;
	/** 图片大小 */
	Point mSize;
	/** 上一次的切边矫正参数 */
	String last_edage = "";
	/** 当前绑定的bookID信息 */
	String mBookID = "0";
	/** 当前试卷识别页码范围 */
	String mPageRange = "[]";
	/** 是否是单一识别模式，缺省为作业拍照 */
	boolean mIsPriactise;
	/** 是否是答题卡模式 */
	boolean mIsAnswerCard;
	/** 边缘识别结果为模糊 */
	private boolean mIsBlur;
	/** 边缘识别结果为过暗 */
	private boolean mIsDark;
	/** 切边识别任务 */
	EdgeDetectTask mEdgeDetectTask;
	/** 切边定位的四角结果，从LT开始顺时针 */
	PointF[] mEdagePoints;
	/** 手动调整的切边分析任务 */
	DoAnalysisTask mDoAnalysisTask;
	/** 分析结束 result */
	Point mBookSize = new Point(0, RTOnlineConfig.CAMERA_HEIGHT);
	/** 分析开始时间 */
	long mTimeAnalyticsStart;
	/** 分析完成时间 */
	long mTimeAnalyticsOk;
	/** 上传开始时间 */
	long mTimeUploadStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each stage can abort: bad extras, a failed inflate or decode (null view), or any
		// exception finishes the activity before onCreateFinish starts edge detection.
		if (!onCreateStart(savedInstanceState)) {
			finish();
			return;
		}
		try {
			View vRes = onCreateContentView(savedInstanceState);
			if (vRes == null) {
				finish();
				return;
			}
			setContentView(vRes);
		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}
		onCreateFinish(savedInstanceState);
	}

	protected boolean onCreateStart(Bundle savedInstanceState) {
		Intent mPara = getIntent();
		// The capture time is the key for both cache file names, the original and the cropped one,
		// so it must be present before the paths are built.
		mCapTime = mPara.getLongExtra(PARA_CAP_TIME, -1);
		if (mCapTime < 0) {
			ToastManager.getInstance(this).show("Can not find: " + PARA_CAP_TIME);
			return false;
		}
		mPicOrigPath = PathConstants.getASheetCachePicPath(PathConstants.getASheetOrigName(mCapTime));
		mPicCortPath = PathConstants.getASheetCachePicPath(PathConstants.getASheetCorpName(mCapTime));
		mSize = new Point();
		mSize.x = mPara.getIntExtra(PARA_SIZE_W, -1);
		mSize.y = mPara.getIntExtra(PARA_SIZE_H, -1);
		if (mSize.x < 0 || mSize.y < 0) {
			ToastManager.getInstance(this).show("Can not find valid Pic size");
			return false;
		}

		// These can be null when absent; later checks go through TextUtils, which treats null as
		// empty.
		last_edage = mPara.getStringExtra(PARA_LAST_EDAGE);
		mBookID = mPara.getStringExtra(PARA_BOOK_ID);
		mPageRange = mPara.getStringExtra(PARA_PAGE_RANGE);
		mIsPriactise = mPara.getBooleanExtra(PARA_IS_BEG_CORRECT, false);
		mIsAnswerCard = mPara.getBooleanExtra(PARA_IS_ANSWER_CARD, false);
		return true;
	}

	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes ;
		vRes = getLayoutInflater().inflate(R.layout.activity_shoot_common_crop, null);
		crop_view = (CropImageView) ViewFinder.findViewById(vRes, R.id.crop_view);
		result_view = (PhotoView) ViewFinder.findViewById(vRes, R.id.result_view);

		ViewFinder.findViewById(vRes, R.id.ll_re_cap).setOnClickListener(this);

		ll_analysis = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_analysis);
		ll_cap = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_re_cap);
		ll_more = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_more);
		tv_cap = (TextView) ViewFinder.findViewById(vRes, R.id.tv_cap);
		tv_analysis = (TextView) ViewFinder.findViewById(vRes, R.id.tv_analysis);

		iv_cap = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_cap);
		iv_more = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_more);
		iv_analysis = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_analysis);
		ctl_bottom = ViewFinder.findViewById(vRes, R.id.ctl_bottom);

		iv_cap.setOnClickListener(this);

		iv_analysis.setOnClickListener(this);

		ll_analysis.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		iv_more.setOnClickListener(this);

		tv_desc = (TextView) ViewFinder.findViewById(vRes, R.id.tv_desc);
		tv_error = (TextView) ViewFinder.findViewById(vRes, R.id.tv_error);

		// load image
		int c = 2;
		Bitmap btRaw = null;
		int angle = ImageToSdCard.getBitmapDegree(mPicOrigPath);
		// Retries decoding with increasing second arguments, 2 through 9, until a bitmap comes
		// back; if all eight attempts fail, onCreate finishes.
		while (btRaw == null && c < 10) {
			btRaw = ImageToSdCard.makeBitmapFromFile(mPicOrigPath, c++);
		}
		if (btRaw == null) {
			return null;
		} else {
			// The capture size from the extras is set before the bitmap; onUploadOK later divides
			// the corner coordinates by the same size.
			crop_view.setBitmapSize(mSize.x, mSize.y); // 较高的读写顺序
			crop_view.setImageBitmap(btRaw, angle);
		}
		return vRes;
	}

	protected void onCreateFinish(Bundle savedInstanceState) {
		// 立刻开始切边，自动识别的过程
		showProgress();
		// The progress dialog shown above stays up through edge detection and, on success, through
		// the chained DoAnalysisTask.
		mEdgeDetectTask = new EdgeDetectTask();
		mEdgeDetectTask.execute();
	}

	PlaySound player = new PlaySound();

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Replays the check prompt when returning to a screen already in CHECK_RESULT; onPause
			// releases the player each time.
			if (isInStatus(WorkStatus.CHECK_RESULT)) {
				player.play(getAssets().openFd("check.mp3"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		player.release();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_error:
			if (tv_error.getVisibility() == View.VISIBLE) {
				tv_error.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_analysis:
		case R.id.iv_analysis:
			// In FIX_CROP the button runs the crop. Each check breaks out before showProgress, so
			// no dialog is left open. The blur and dark flags come from the last edge detection
			// and keep blocking until a new capture.
			if (isInStatus(WorkStatus.FIX_CROP)) {
				if (crop_view.isNoCrop()) {
					ToastManager.getInstance(getApplication()).show(R.string.cannot_crop);
					break;
				}
				if (mIsBlur) {
					tv_error.setVisibility(View.VISIBLE);
					tv_error.setText(getString(R.string.cap_blur));
					tv_error.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.tv_crop_error));
					break;
				}
				if (mIsDark) {
					tv_error.setVisibility(View.VISIBLE);
					tv_error.setText(getString(R.string.cap_dark));
					tv_error.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.tv_crop_error));
					break;
				}
				// The minimum crop is a quarter of the last book size; before any analysis
				// mBookSize.x is 0, so only the height limit applies.
				if (crop_view.isTooSmall(mBookSize.x / 4, mBookSize.y / 4)) {
					ToastManager.getInstance(getApplication()).show(R.string.too_small);
					break;
				}
				showProgress();
				mDoAnalysisTask = new DoAnalysisTask();
				// Passing null makes getASheetCorners read the dragged corners and store them in
				// mEdagePoints, which onUploadOK later uses.
				mDoAnalysisTask.execute(getASheetCorners(null), mPicOrigPath, mPicCortPath, S_COMPRESS);
			} else if (isInStatus(WorkStatus.CHECK_RESULT)) {
				// 发送界面事件
				if (crop_view.isManualAdjust()) {
					// In CHECK_RESULT the button uploads, first logging whether the user moved any
					// corner.
					AnayzerUtility.onEvent(this, "edge_detect_fail");
					MyDebug.e("调了");
				} else {
					AnayzerUtility.onEvent(this, "edge_detect_ok");
					MyDebug.e("没调");
				}
				doPostHomework();
			}
			break;
		case R.id.ll_re_cap:
		case R.id.iv_cap:
			onBack();
			break;
		case R.id.ll_more:
		case R.id.iv_more:
			switchTo(WorkStatus.FIX_CROP);
			break;
		default:
			break;
		}
	}

	/**
	 * 返回：修正模式下回到结果检查，否则取消并退出
	 */
	protected void onBack() {
		// Back from FIX_CROP returns to the result view instead of leaving; from any other status
		// both cache files are deleted and the caller gets RESULT_CANCELED.
		if (isInStatus(WorkStatus.FIX_CROP)) {
			switchTo(WorkStatus.CHECK_RESULT);
		} else {
			clearImgStorage();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed here (returns true) so the default finish does not
		// bypass onBack's cleanup.
		boolean f_no_parent = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onBack();
			break;
		default:
			f_no_parent = super.onKeyDown(keyCode, event);
		}
		return f_no_parent;
	}

	/**
	 * Joins the corners as x,y pairs in array order, all separated by commas: (10,20),(30,40)
	 * gives "10.0,20.0,30.0,40.0". With null it reads crop_view and returns "" if that throws.
	 */
	private String getASheetCorners(PointF[] pt) {
		// 坐标值压缩成要求的字符串格式，否则为空
		if (pt == null)
			try {
				pt = crop_view.getPointFs();
				mEdagePoints = pt;
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pt.length; ++i) {
			if (i != 0) {
				sb.append(',');
			}
			sb.append(pt[i].x).append(',').append(pt[i].y);
		}
		return sb.toString();
	}

	/**
	 * The cropped file is always deleted. With a URL the original is kept and recorded in the DB
	 * cache under that URL; without one the original is deleted too.
	 */
	private void clearImgStorage(String url) {
		if (!TextUtils.isEmpty(mPicCortPath)) {
			File f_crop = new File(mPicCortPath);
			if (f_crop.exists()) {
				f_crop.delete();
			}
		}
		if (!TextUtils.isEmpty(url)) {
			doImgCollection(url);
		} else if (!TextUtils.isEmpty(mPicOrigPath)) {
			File f_orig = new File(mPicOrigPath);
			if (f_orig.exists()) {
				f_orig.delete();
			}
		}
	}

	public void clearImgStorage() {
		clearImgStorage(null);
	}

	public void doImgCollection(String url) {
		if (!TextUtils.isEmpty(mPicOrigPath)) {
			// The flag is 1 when the user adjusted the corners by hand and 0 when the detected
			// edges were kept.
			int EdageResult = crop_view.isManualAdjust()?1:0;
			MyDebug.e("-----------"+EdageResult);
			DBStorage.PicCacheStore pic = new DBStorage.PicCacheStore(mPicOrigPath, "0", EdageResult, 0, 0, 0);
			DBStorage.getInstance(getApplication()).putTemp(url, pic);
		}
	}

	private void doPostHomework() {
		final Map<String, String> reqParaMap = new HashMap<String, String>();
		// checktype is "2" for answer cards and "1" otherwise; w and h are the book size that
		// DoAnalysisTask stored, so posting must follow a successful analysis.
		reqParaMap.put("checktype", mIsAnswerCard ? "2" : "1");
		reqParaMap.put("w", String.valueOf(mBookSize.x));
		reqParaMap.put("h", String.valueOf(mBookSize.y));
		RTYJToken mAuth = AuthManager.getInstance(this).getAccessToken();
		if (mAuth != null) {
			reqParaMap.put("Token", mAuth.Access_Token);
		}
		// The book id and page range are sent only when a real book is bound (not empty and not
		// "0").
		if (!TextUtils.isEmpty(mBookID) && !TextUtils.equals(mBookID, "0")) {
			reqParaMap.put("bookid", mBookID);
			reqParaMap.put("pagerange", mPageRange);
		}
		// A missing cropped file goes to the error listener instead of the network, so the user
		// still sees the error dialog.
		File fileObject = new File(mPicCortPath);
		if (fileObject.exists()) {
			showProgress();
			ServerUtil.postFile("__HWK_PICTURE__", "HWK_PICTURE", fileObject, mListenerError, mHwkUploadOK, reqParaMap);
		} else {
			mListenerError.onServerFail(ServerConstans.SERVER_ERROR_NETWORK, "system error:file lost.");
		}
	}

	/**
	 * 图片上传成功，返回页面信息
	 */
	private void onUploadOK(RTHwkUploadResult mResult) {
		mTimeUploadStart = System.currentTimeMillis();
		ParaPageInfoEx mPageInfo = new ParaPageInfoEx();
		mPageInfo.Page = mResult.PageNum;
		mPageInfo.W = mResult.Width;
		mPageInfo.H = mResult.Height;
		int index = 0;
		// Corners become ratios of the capture size, clamped by fixData: x 1200 on width 1000
		// gives 1.2, stored as 0.9999.
		mPageInfo.CROP_LT_X = fixData(mEdagePoints[index + 0].x * 1.0 / mSize.x);
		mPageInfo.CROP_LT_Y = fixData(mEdagePoints[index + 0].y * 1.0 / mSize.y);
		mPageInfo.CROP_RT_X = fixData(mEdagePoints[index + 1].x * 1.0 / mSize.x);
		mPageInfo.CROP_RT_Y = fixData(mEdagePoints[index + 1].y * 1.0 / mSize.y);
		mPageInfo.CROP_RB_X = fixData(mEdagePoints[index + 2].x * 1.0 / mSize.x);
		mPageInfo.CROP_RB_Y = fixData(mEdagePoints[index + 2].y * 1.0 / mSize.y);
		mPageInfo.CROP_LB_X = fixData(mEdagePoints[index + 3].x * 1.0 / mSize.x);
		mPageInfo.CROP_LB_Y = fixData(mEdagePoints[index + 3].y * 1.0 / mSize.y);
		mPageInfo.CENTER_LINE_X0 = 0f;
		mPageInfo.CENTER_LINE_Y0 = 0;
		mPageInfo.CENTER_LINE_X1 = 0;
		mPageInfo.CENTER_LINE_Y1 = 0;// 废除
		// 返回的3 pageinfo数据连接到上面的子表
		mPageInfo.RobotDiscernBookID = mResult.BookID;
		mPageInfo.RobotDiscernPage = mResult.PageNum;
		mPageInfo.GradeID = mResult.GradeID;
		mPageInfo.SubjectID = mResult.SubjectID;
		mPageInfo.EditionID = mResult.VerID;
		// 答案显示
		mPageInfo.AnswerPicUrl = mResult.Url;
		// 边缘小图
		mPageInfo.Thumbnail = mResult.Thumbnail;
		// 完成
		ToastManager.getInstance(this).show(R.string.post_asheet_ok);
		Intent mIntentRet = new Intent();
		mIntentRet.putExtra(RES_PAGE_INFO, JSON.toJSONString(mPageInfo));
		mIntentRet.putExtra(RES_RECOGNIZE_INFO, JSON.toJSONString(mResult));
		// 发送成功或收到题名就算成功
		clearCameraErrorCount();
		clearImgStorage(mResult.Url);
		setResult(RESULT_OK, mIntentRet);
		finish();
	}

	/**
	 * Clamps a ratio into [0, 0.9999]: -0.1 becomes 0, and 1.0 or more becomes 0.9999, so no
	 * coordinate reaches the full edge.
	 */
	private double fixData(double d) {
		if (d < 0) {
			d = 0;
		} else if (d >= 1) {
			d = 0.9999;
		}
		return d;
	}

	/** 对远端服务器返回的错误的提示 */
	private void onRemoteServerError(int ret, String strInfo) {
		DialogUploadError dialogUploadError = new DialogUploadError(this);
		dialogUploadError.setYJProgressMsgRes(strInfo);
		// Every code except 1 counts as a failure; on the sixth counted failure (count above 5)
		// the dialog offers online help and the count restarts.
		if (ret != 1) {
			// 算入错误计数，判定是否提示在线帮助
			int err_count = addCameraErrorCount();
			if (err_count > 5) {
				dialogUploadError.showOnlineHelp();
				clearCameraErrorCount();
			}
		}
		// Confirming abandons this capture (deletes the files, cancels, finishes); the other
		// button opens the customer-service page and leaves this screen open.
		dialogUploadError.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
			@Override
			public boolean onYJDialogDismiss(boolean result) {
				if (result) { // 点击了确定键
					clearImgStorage();
					setResult(RESULT_CANCELED);
					ActivityShootHomeworkCrop.this.finish();
				} else {
					PageOperation.onPageOperationClick(ActivityShootHomeworkCrop.this, "YJYQJCustomerService", null);
				}
				return true;
			}
		});
		dialogUploadError.show();
	}

	// UI widget Support
	private boolean isInStatus(WorkStatus s) {
		return mStatus == s;
	}

	/**
	 * Sets the status first so isInStatus is already correct for any click handled after the views
	 * change.
	 */
	private void switchTo(WorkStatus s) {
		mStatus = s;
		switch (s) {
		case CHECK_RESULT:// 查看结果和最终确定上传的界面
			ll_more.setVisibility(View.VISIBLE);// 详情
			crop_view.setVisibility(View.GONE);
			result_view.setImageURI(null);// 由于uri一致，则需要先清空before
			result_view.setImageURI(Uri.fromFile(new File(mPicCortPath)));
			result_view.setVisibility(View.VISIBLE);
			tv_desc.setText(R.string.desc_upload);// 点击结果，修改边缘
			try {
				player.play(getAssets().openFd("check.mp3"));
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case FIX_CROP:
			iv_analysis.setImageResource(R.drawable.selector_submit);// 剪切
			ll_more.setVisibility(View.INVISIBLE);// 隐藏底下的分析手势的bar
			result_view.setVisibility(View.GONE);
			tv_desc.setText(R.string.msg_crop_note);// 调节边缘四角···
			// Restores the last detected or confirmed corners, or the default inner square, when
			// re-entering manual adjustment.
			crop_view.setPoints(mEdagePoints);
			crop_view.setVisibility(View.VISIBLE);
			break;
		case ERROR:
			tv_error.setVisibility(View.VISIBLE);
			tv_error.startAnimation(AnimationUtils.loadAnimation(getApplication(), R.anim.tv_crop_error));
			// ERROR hides both the analyse and more controls, leaving only recapture; the dialog
			// from onRemoteServerError is shown on top.
			crop_view.showCrop();
			ll_analysis.setVisibility(View.INVISIBLE);
			ll_more.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	// 线程
	/**
	 * 按四角坐标切边矫正，返回书页尺寸
	 * 
	 */
	public class DoAnalysisTask extends AsyncTask<String, Integer, String> {

		/**
		 * Parameters are positional: corners string, source path, result path, then the compress
		 * value as a decimal string. It returns the native "w,h" string, or null on failure.
		 */
		@Override
		protected String doInBackground(String... params) {

			mTimeAnalyticsStart = System.currentTimeMillis();
			int index = 0;
			String corners = params[index++];
			String srcPath = params[index++];
			String resPath = params[index++];
			int compress = Integer.valueOf(params[index++]);
			File fobj = new File(resPath);
			// A stale cropped file is deleted first so the existence check in onPostExecute
			// reflects only this run.
			if (fobj.exists()) {
				Log.i("SegmentPage", "Result " + fobj.delete() + " exists? " + fobj.exists());
			}
			// mBookSize is reset before the native call and written from the background thread;
			// the UI thread reads it only after onPostExecute.
			mBookSize.x = -1;
			mBookSize.y = RTOnlineConfig.CAMERA_HEIGHT;
			Log.i("SegmentPage", String.format("%s %d %d", corners, mBookSize.x, mBookSize.y));
			String strRet = OCRImage.getOCRImage().SegmentPage(corners, srcPath, resPath, compress, mBookSize.x,
					mBookSize.y);
			Log.i("SegmentPage", String.format("find Result %s", strRet));
			if (TextUtils.isEmpty(strRet)) {
				return null;
			}
			String[] mResSub = strRet.split(",");
			if (mResSub != null && mResSub.length == 2) {
				mBookSize.x = Integer.valueOf(mResSub[0]);
				mBookSize.y = Integer.valueOf(mResSub[1]);
				// The size is normalised so CAMERA_HEIGHT ends up in y. Example: a result of
				// CAMERA_HEIGHT,500 becomes x 500, y CAMERA_HEIGHT. A result already in that
				// order, or one without that height, is left unchanged.
				if (mBookSize.y != RTOnlineConfig.CAMERA_HEIGHT && mBookSize.x == RTOnlineConfig.CAMERA_HEIGHT) {
					int tmpSize = mBookSize.x;
					mBookSize.x = mBookSize.y;
					mBookSize.y = tmpSize;
				}
				// 读取图片并按返回结果的角度旋转
				int degree = ImageToSdCard.getBitmapDegree(resPath);
				// A 90 or 270 degree orientation is applied to the pixels and the file is
				// re-saved, so result_view shows it upright; 0 or 180 is left untouched.
				if ((degree % 180) != 0) {
					Matrix mMat = new Matrix();
					Bitmap mBtRaw = BitmapFactory.decodeFile(resPath);
					mMat.setRotate(degree, mBtRaw.getWidth() / 2f, mBtRaw.getHeight() / 2f);
					Bitmap mBtRot = Bitmap.createBitmap(mBtRaw, 0, 0, mBtRaw.getWidth(), mBtRaw.getHeight(), mMat, true);
					mBtRaw.recycle();
					ImageToSdCard.saveBmpToPath(resPath, mBtRot, 99);
					mBtRot.recycle();
				}
				return strRet;
			} else
				return null;
		}

		protected void onPostExecute(String result) {
			hideProgress();
			File fTest = new File(mPicCortPath);
			boolean fExist = fTest.exists();
			// Success needs both a size string and the cropped file on disk; otherwise the user
			// falls back to manual corner adjustment.
			if (!TextUtils.isEmpty(result) && fExist) {
				// 切换到结果检查页面
				mTimeAnalyticsOk = System.currentTimeMillis();
				int durationAnalytics = (int) (mTimeAnalyticsOk - mTimeAnalyticsStart);
				MyDebug.e("durationAnalytics : " + durationAnalytics);
				AnayzerUtility.onEventValue(ActivityShootHomeworkCrop.this, "pic_analysis", null, durationAnalytics);
				switchTo(WorkStatus.CHECK_RESULT);
			} else {
				MyDebug.e("DoAnalysisTask fail " + fTest.exists() + result);
				switchTo(WorkStatus.FIX_CROP);
			}
		}
	}

	/**
	 * Runs native edge detection on the capture and returns four corners starting at top-left,
	 * clockwise, or null. Its result picks the next step: an error screen, manual adjustment, or
	 * an automatic crop.
	 */
	public class EdgeDetectTask extends AsyncTask<String, Integer, PointF[]> {

		@Override
		protected PointF[] doInBackground(String... params) {
			PointF pts[] = null;
			mIsBlur = false;
			mIsDark=false;
			// The native result is "blur", "dark" or eight comma-separated numbers; any other
			// count leaves pts null, and each call resets both flags first.
			String strRet = OCRImage.getOCRImage().FindBookEdge(RTOnlineConfig.CAMERA_BLURNESS, 80);
			MyDebug.i("EdgeDetectTask:" + strRet);
			if (!TextUtils.isEmpty(strRet)) {
				if (TextUtils.equals(strRet, "blur")) {
					mIsBlur = true;
				} else if(TextUtils.equals(strRet, "dark")){
					mIsDark=true;
				}else {
					String[] mResSub = strRet.split(",");
					if (mResSub.length == 8) {
						pts = new PointF[4];
						for (int idx = 0; idx < pts.length; ++idx) {
							float px = Float.valueOf(mResSub[idx * 2]);
							float py = Float.valueOf(mResSub[idx * 2 + 1]);
							pts[idx] = new PointF(px, py);
						}
					}
				}
			}
			return pts;
		}

		protected void onPostExecute(PointF[] result) {
			if (result == null) {
				MyDebug.i("EdgeDetectTask failed");
			} else {
				for (int i = 0; i < result.length; ++i)
					MyDebug.i("EdgeDetectTask Pt[" + i + "]" + result[i]);
			}
			mEdagePoints = result;
			if (mEdagePoints == null) {
				// Without detected corners a centred square spanning 0.25 to 0.75 is used, so
				// FIX_CROP always has four points to show.
				PointF pts[] = new PointF[4];
				pts[0] = new PointF(0.25f, 0.25f);
				pts[1] = new PointF(0.75f, 0.25f);
				pts[2] = new PointF(0.75f, 0.75f);
				pts[3] = new PointF(0.25f, 0.75f);
				mEdagePoints = pts;
			}
			// Dark is checked before blur; either one shows the ERROR screen and reports code -2,
			// which counts toward the online-help threshold.
			if (mIsDark) {
				switchTo(WorkStatus.ERROR);
				tv_error.setText(getString(R.string.cap_dark));
				onRemoteServerError(-2, getString(R.string.cap_dark));
			} else if (mIsBlur) {
				switchTo(WorkStatus.ERROR);
				tv_error.setText(getString(R.string.cap_blur));
				onRemoteServerError(-2, getString(R.string.cap_blur));
			} else {
				// With four corners the crop starts at once and the method returns early, so
				// hideProgress is left to DoAnalysisTask.
				if (result == null || result.length < 4) {
					ToastManager.getInstance(getApplication()).show(R.string.msg_analysis_no_edget);
					switchTo(WorkStatus.FIX_CROP);
				} else {
					// 进度框保持显示，由切边分析任务结束时关闭
					mDoAnalysisTask = new DoAnalysisTask();
					mDoAnalysisTask.execute(getASheetCorners(mEdagePoints), mPicOrigPath, mPicCortPath, S_COMPRESS);
					return;
				}
			}
			hideProgress(); // Task Finished
		}

	}

}
