/*
 * Shows a student's homework pages with the teacher's marking drawn over them, in one of two modes
 * chosen by the launching intent. MODE_IMAGE_LIST only pages through the pictures it is given.
 * MODE_JSID posts the homework and submission IDs to the server, parses the reply into
 * mCheckResult, builds the page picture list from it and then updates the UI. mCheckResult is
 * shared by the UI setup, the buttons and the back handler, which can show a rating dialog instead
 * of leaving. For each page the picture loads first, and only after it finishes are the score and
 * the per-question marks drawn. The screen closes when the HWK_TEACHER_EVALUATE notification it
 * registers for arrives.
 */
package com.yj.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.bean.RTCheckoutResult;
import com.yj.homework.bean.RTHomeworkDetailInfoNew;
import com.yj.homework.bean.base.RTConstant;
import com.yj.homework.bean.base.RTCorrectPage;
import com.yj.homework.bean.base.RTQuestionCorrect;
import com.yj.homework.bean.paras.ParaGetHmwkDetailInfo;
import com.yj.homework.bean.paras.StudentWatchHWTime;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.correct.HmwkCorrectView;
import com.yj.homework.correct.QuesCommentDialog;
import com.yj.homework.correct.SingleCorrectView;
import com.yj.homework.dialog.DialogHwkEvaluate;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.ScoreView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 作业完成情况(批阅)
 */
public class ActivityHomeworkResult extends BaseLoadingActivity implements View.OnClickListener,
		SingleCorrectView.OnClickListener, Sync.IOnNotifications {
	private static final String PARA_MODE = "mode";
	private static final String PARA_JSID = "JSID"; //作业主ID
	private static final String PARA_SUBLOGID = "SubLogID"; //作业提交记录ID
	private static final String PARA_IMAGE_LIST = "image_list"; //本地照片列表
	private static final String PARA_CORRECT_RESULT = "correct_result";// NO_USED
	private static final int MODE_IMAGE_LIST = 0;
	private static final int MODE_JSID = 2;

	private HmwkCorrectView mCorrectView;
	private Button bt_feedback;
	private Button bt_report;
	private ScoreView sv_score;

	/**
	 * This default is overwritten in onCreateStart, where a missing mode extra means MODE_JSID.
	 */
	private int mMode = MODE_IMAGE_LIST;
	private int mJSID; // 作业主ID
	private int mSublogId; // 提交的记录ID
	private List<String> mImageList = null;
	private RTCheckoutResult mCheckResult;
	/**
	 * Initial page handed to mCorrectView; afterwards the current page is read back from the view.
	 */
	private int mPageIndex = 0;
	/**
	 * Filled from the server reply. It is reset to 0 on a parse failure or a notification, so only
	 * a parsed negative value can trigger the rating dialog.
	 */
	private int feedbackStatus = 0;
	private DialogHwkEvaluate mDialogHwkEvaluate;

	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {
		super.setActionBarVisibility(true);
		Intent it = getIntent();
		mMode = it.getIntExtra(PARA_MODE, MODE_JSID);
		mImageList = it.getStringArrayListExtra(PARA_IMAGE_LIST);
		String strJSID = it.getStringExtra(PARA_JSID);
		String strSublogID = it.getStringExtra(PARA_SUBLOGID);

		boolean res = false;

		// JSID mode needs both IDs, and if either is empty the method returns false without
		// calling super.onCreateStart. Image-list mode skips this check.
		if (MODE_JSID == mMode && TextUtils.isEmpty(strJSID)) {

		} else if (MODE_JSID == mMode && TextUtils.isEmpty(strSublogID)) {

		} else {
			if (MODE_JSID == mMode) {
				// The IDs arrive as strings because start(Context,int,int) writes them with
				// String.valueOf.
				mJSID = Integer.parseInt(strJSID);
				mSublogId = Integer.parseInt(strSublogID);
			}
			res = super.onCreateStart(savedInstanceState);
		}

		return res;
	}

	/**
	 * 填充图片列表
	 */
	private void fillImageList() {
		// Picture sources are collected in page order, so index i here matches CorrectPageList
		// index i. When that list is null, mImageList keeps its previous value.
		if (mCheckResult.CorrectPageList != null) {
			mImageList = new ArrayList<String>();
			for (int i = 0; i < mCheckResult.CorrectPageList.size(); i++) {
				RTCorrectPage cp = mCheckResult.CorrectPageList.get(i);
				mImageList.add(cp.PicSource);
			}
		}
	}

	/**
	 * 根据当前的批阅返回内容更新界面
	 */
	private void updateUI() {
		// Page count and index come from mImageList, so fillImageList must run first in JSID mode.
		mCorrectView.setPageCount(mImageList.size());
		mCorrectView.setPageIndex(mPageIndex);
		mCorrectView.setOnButtonClick(this);

		onPageIndexChange(); // 显示页面答案
		if (isSelfCorrectAndNotComplete()) { // 自批未完成
			bt_report.setText(R.string.go_to_correct_yourself);
		} else { // 其他情况-已批完
			bt_report.setText(R.string.hw_report);
		}
		// The result is copied into a detail bean so that OverStatus, CheckType and HWClass can be
		// read from it.
		RTHomeworkDetailInfoNew mHomework = new RTHomeworkDetailInfoNew();
		mHomework.copyFromResult(mCheckResult);
		// The feedback button is shown only for OverStatus 3 or 4 with CheckType 2 and HWClass
		// other than 4. For example, OverStatus 4, CheckType 2, HWClass 3 shows it, and the same
		// values with HWClass 4 hide it.
		if ((mHomework.OverStatus == 4 ||
				mHomework.OverStatus == 3)){
			if (mHomework.getResult().SettingHomeWork.CheckType == 2
					&& mHomework.mResult.AcceptHomeWork.HWClass != 4)  {
				bt_feedback.setVisibility(View.VISIBLE);
			}else {
				bt_feedback.setVisibility(View.GONE);
			}
		}else{
			bt_feedback.setVisibility(View.GONE);
		}


	}

	ServerUtil.IServerFail onFail = new ServerUtil.IServerFail() {
		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			// Leaves the loading state before showing the message, so the spinner does not stay.
			setLoadingType(TYPE.TYPE_NORMAL_DATA);
			ToastManager.getInstance(ActivityHomeworkResult.this).show(errorMsg);
		}
	};
	ServerUtil.IServerOK onOK = new ServerUtil.IServerOK() {
		@Override
		public void onServerOK(JSONObject response) {
			setLoadingType(TYPE.TYPE_NORMAL_DATA);

			// optInt without a default gives 0 when Code is missing, so a missing Code counts as
			// success here.
			int code = response.optInt("Code");
			String errMsg = response.optString("Msg");
			if (code == 0) {
				JSONObject jData = response.optJSONObject("Data");
				mCheckResult = new RTCheckoutResult();
				// initWithJSONObj returning false sends the reply down the failure path as a parse
				// error.
				if (!mCheckResult.initWithJSONObj(jData)) {
					onFail.onServerFail(-1, "parse error.");
				} else {
					try {
						// A missing link anywhere in this chain throws, and the catch falls back
						// to 0.
						feedbackStatus = mCheckResult.HomeWorkFeedBack.HomeWorkCorrectEvaluate.FeedbackStatus;
					} catch (Exception e) {
						e.printStackTrace();
						feedbackStatus = 0;
					}
					// The image list is built before updateUI, which reads its size.
					fillImageList();
					updateUI();
				}
			} else {
				onFail.onServerFail(code, errMsg);
			}
		}
	};

	void doRefresh() {// 查看作业的完成情况
		ParaGetHmwkDetailInfo para = new ParaGetHmwkDetailInfo();
		para.JSID = mJSID;
		para.SublogID = mSublogId;
		para.GetInfo_DataType = RTConstant.DateType.ALL;

		// The loading state stays until either callback resets it.
		setLoadingType(TYPE.TYPE_LOADING);
		ServerUtil.postValidJSON("Product/HomeWork/HWInfo/GetInfo", para, onFail, onOK);
	}

	@Override
	protected View onCreateDataView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_homework_result, null);

		bt_feedback = ViewFinder.findViewById(vRes, R.id.bt_feedback);
		bt_report = ViewFinder.findViewById(vRes, R.id.bt_report);
		bt_feedback.setOnClickListener(this);
		bt_report.setOnClickListener(this);
		mCorrectView = ViewFinder.findViewById(vRes, R.id.hcv_result);
		sv_score = ViewFinder.findViewById(vRes, R.id.sv_score);

		// Hides the menu icon on this screen.
		iv_menu.setVisibility(View.GONE);

		return vRes;
	}

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);

		// Registered before loading, so the notification can close the screen at any time.
		Sync.regNotification(this, Sync.Event.HWK_TEACHER_EVALUATE);

		// Image-list mode never contacts the server and draws only the given pictures.
		if (mMode == MODE_IMAGE_LIST) { // 仅用于临时展示图片之用
			setSubTitle(R.string.title_picture_view);
			updateUI();
		} else if (mMode == MODE_JSID) {
			doRefresh();
		}
	}

	@Override
	public void onBackPressed() {
		// The stay-time record is posted first, whether or not the screen then closes.
		postStudentStayTime();
		RTHomeworkDetailInfoNew mHomework = new RTHomeworkDetailInfoNew();
		mHomework.copyFromResult(mCheckResult);
		// Uses the same status and check-type rule as the feedback button but ignores HWClass. The
		// rating dialog replaces leaving only while feedbackStatus is negative.
		if ((mHomework.OverStatus == 4 ||
				mHomework.OverStatus == 3) &&
				mHomework.getResult().SettingHomeWork.CheckType == 2){
			if (feedbackStatus < 0){ //未评价
				showEvaluateDialog();
			}else{
				super.onBackPressed();
			}
		}else{
			super.onBackPressed();
		}
	}
	private void postStudentStayTime(){
		try {
			StudentWatchHWTime paras = new StudentWatchHWTime();
			// Sent with no callbacks. Any exception, such as one raised with no parsed result yet,
			// is printed and ignored so back handling goes on.
			paras.SubLogID = mCheckResult.SubmitHomeWork.SubLogID;
			paras.OperType = StudentWatchHWTime.BACK_HW;
			ServerUtil.postValidJSON("Account/Operation/StudentWatchHW", paras, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 查看批阅图片
	 */
	public static void start(Context from, ArrayList<String> imageList) {
		Intent it = new Intent(from, ActivityHomeworkResult.class);
		it.putExtra(PARA_MODE, MODE_IMAGE_LIST);
		it.putStringArrayListExtra(PARA_IMAGE_LIST, imageList);
		from.startActivity(it);
	}

	/**
	 * 查看作业的完成情况
	 * 
	 * @param from 启动该界面的Activity
	 * @param jsid 老师布置作业的JSID序列ID
	 * @param sublog_id 某个学生的作业作业批改记录的ID
	 */
	public static void start(Context from, int jsid, int sublog_id) {
		Intent it = new Intent(from, ActivityHomeworkResult.class);
		it.putExtra(PARA_MODE, MODE_JSID);
		// The IDs are stored as strings and parsed back in onCreateStart.
		it.putExtra(PARA_JSID, String.valueOf(jsid));
		it.putExtra(PARA_SUBLOGID, String.valueOf(sublog_id));
		from.startActivity(it);
	}

	/**
	 * 当页码改变时，更新当前页面的RTQuestionCorrect的内容
	 */
	void onPageIndexChange() {
		// Nothing happens if there is no image list or the index is past its end.
		int pageIndex = mCorrectView.getPageIndex();
		if (mImageList != null && pageIndex < mImageList.size()) {
			String imgUrl = mImageList.get(pageIndex);
			Runnable onFinish = null;
			// The finish action exists only when the result has correction and acceptance parts;
			// otherwise only the picture is shown.
			if (mCheckResult != null && mCheckResult.HomeWorkCorrectResult != null
					&& mCheckResult.AcceptHomeWork != null) {
				onFinish = new Runnable() {
					@Override
					public void run() {
						bt_report.setVisibility(View.VISIBLE);
						// The score is shown only from OverStatus 3 upward.
						if (mCheckResult.AcceptHomeWork.OverStatus >= 3) {
							sv_score.setVisibility(View.VISIBLE);
							sv_score.setScore(mCheckResult.HomeWorkCorrectResult.MyScore);
						}
						// Question marks are drawn only after the picture finishes loading.
						fillCurrentPage();
					}
				};
			}
			mCorrectView.setHomeworkPicture(imgUrl, onFinish);
		}
	}

	void fillCurrentPage() {
		int pageIndex = mCorrectView.getPageIndex();
		// This index matches mImageList because fillImageList built that list from CorrectPageList
		// in the same order.
		RTCorrectPage page = mCheckResult.CorrectPageList.get(pageIndex);
		int index = 0;
		// HWClass 4 draws no question marks at all.
		if (4 != mCheckResult.AcceptHomeWork.HWClass) {
			for (RTQuestionCorrect qc : page.QuestionCorrectList) {
				SingleCorrectView view;
				if (mCheckResult.AcceptHomeWork.HWClass != 3) {
					// Marks the whole answer box as a rectangle.
					view = mCorrectView.newStructureQuestion((float) qc.Answer.Left, (float) qc.Answer.Top,
							(float) qc.Answer.Width, (float) qc.Answer.Height);
				} else {
					// Places a point mark at the centre of the answer box. For example, Left 100,
					// Width 40, Top 50, Height 20 gives (120, 60).
					view = mCorrectView.newNonStructureQuestion((float) (qc.Answer.Left + qc.Answer.Width / 2.0),
							(float) (qc.Answer.Top + qc.Answer.Height / 2.0));
				}

				// The tag is read back when the comment action opens QuesCommentDialog.
				view.setTag(qc);
				view.setOnOperationListener(this);
				view.setIsCommented(!qc.isCommentEmpty()); // 标记为内容不为空

				// The right or wrong status is shown only when PGStatus is 1; otherwise it is
				// hidden.
				if (qc.Correct.PGStatus == 1) {
					view.setAnswerStatus(qc.Correct.AnswerStatus);
				} else {
					view.hideAnswerStatus();
				}
				// Marks are read-only: they cannot be deleted and show no selection highlight.
				view.disableDelete();
				view.getSelectionView().setVisibility(View.GONE); // 无选中效果
				index++;
			}
		}
	}

	/**
	 * 返回作业批阅是否自阅未完成
	 */
	public boolean isSelfCorrectAndNotComplete() {
		// Gives false when no result has been parsed yet.
		return (mCheckResult != null && mCheckResult.SubmitHomeWork.CorrectType == 2
				&& mCheckResult.HomeWorkCorrectResult.CorrectStatus == 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_feedback:
			// Goes to the self-correction web page while self-correction is unfinished, otherwise
			// to error correction for this submission.
			if (isSelfCorrectAndNotComplete()) {
				gotoSelfCorrect();
			} else {
				ActivityErrorCorrectionNew.startActivtiyErrorCorrectionNew(this,mSublogId);
			}
			break;
		case R.id.bt_report:
			ActivityHomeworkDetail.start(this, mCheckResult,mJSID, mSublogId);
			break;
		// The page buttons reach this case through setOnButtonClick in updateUI. It re-reads the
		// view's page index and reloads that page.
		case R.id.bt_page_prev:
		case R.id.bt_page_next:
			onPageIndexChange();
			break;
		}
	}

	private void gotoSelfCorrect() {
		String token = AuthManager.getInstance(this).getAccessToken().Access_Token.toString();
		String root = ServerUrls.getSelfCorrectURL();
		if (mCheckResult == null) {
			ToastManager.getInstance(this).show(R.string.discriminate);
		} else {
			// The URL is built from the self-correct root plus query parameters token, tchwlogid,
			// sublogid and jsid, and is passed to the web activity under "WebURL".
			String url = "http://" + root + "?token=" + token + "&tchwlogid="
					+ mCheckResult.SettingHomeWork.TCHWLogID + "&sublogid=" + mCheckResult.SubmitHomeWork.SubLogID
					+ "&jsid=" + mJSID;

			Intent intent = new Intent(this, ActivityYJBaseWeb.class);
			intent.putExtra("WebURL", url);
			this.startActivity(intent);
		}
	}
	
	private void showEvaluateDialog() {
		// Created once from the result's teacher and subject fields and then reused.
		if (mDialogHwkEvaluate == null) {
			mDialogHwkEvaluate = new DialogHwkEvaluate(this, mSublogId, 
					mCheckResult.HomeWorkCorrectResult.CorrectTeacherIcon,
					mCheckResult.HomeWorkCorrectResult.CorrectTeacherName,
					mCheckResult.SettingHomeWork.SubjectName,
					mCheckResult.HomeWorkCorrectResult.CorrectElapsed);
		}
		// The check keeps repeated back presses from showing it again while it is already open.
		if (!mDialogHwkEvaluate.isShowing())
			mDialogHwkEvaluate.show();
	}
	@Override
	public void onClick(SingleCorrectView view, SingleCorrectView.Action action) {
		switch (action) {
		case ACTION_SEL:
		// Selection and main-area taps only select the mark.
		case ACTION_MAIN:
			mCorrectView.setSelectQuesting(view);
			break;
		case ACTION_SUB:
			mCorrectView.setSelectQuesting(view); // 点了评语，表明需要设置
			// 此处弹出一个对话框

			// 取得教材ID
			int bookTypeId = 0;
			// A missing link in the chain leaves bookTypeId at 0.
			try {
				bookTypeId = mCheckResult.SettingHomeWork.BookTypeID;
			} catch (Exception e) {
			}

			QuesCommentDialog dlg = new QuesCommentDialog(this, bookTypeId);
			// Attached to the question stored in the view's tag by fillCurrentPage.
			dlg.attachTo((RTQuestionCorrect) view.getTag());
			dlg.show();
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with RESULT_OK fetches the homework again.
        if(requestCode == 101 && resultCode == RESULT_OK){
            doRefresh(); //刷新作业
        }
    }

    @Override
	public void onNotify(Sync.Notification noti) {
		// Resetting to 0 keeps onBackPressed from showing the rating dialog.
		feedbackStatus = 0;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered after the base teardown has run.
		Sync.unRegNotification(this);
	}

}
