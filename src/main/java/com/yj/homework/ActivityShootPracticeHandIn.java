/*
 * Collects photographed homework pages and submits them for correction. The first camera result
 * may carry a recognition result with a page range; that fills mPageNumList and null placeholder
 * slots in mPageInfoList. Without one, pages are kept as a free, ordered list. updateUI redraws
 * the thumbnail row from both lists. Submitting validates the lists and posts them as JSON. On
 * success it caches the pictures for ServicePicUploader, then opens either a self-correction web
 * page (type 2) or the result screen. Both lists and the recognition result are saved as JSON
 * strings in the instance state.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.yj.homework.adapter.AdapterCorrectType;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTHwkUploadResult;
import com.yj.homework.bean.RTStudentExpendInfo;
import com.yj.homework.bean.paras.ParaPageInfoEx;
import com.yj.homework.bean.paras.ParaSubmitYQJ;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.constants.PathConstants;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.network.ServerConstans;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.services.ServicePicUploader;
import com.yj.homework.storage.DBStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.ReMeasureGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActivityShootPracticeHandIn extends BackableActivity implements View.OnClickListener {

	/**
	 * Read from the adapter at submit time. -1 means nothing is chosen; 2 and 4 get extra handling
	 * at submit and after the server replies.
	 */
	private int mCorrectType;
	/**
	 * The two request codes pick the branch taken in onActivityResult.
	 */
	private static final int REQ_GRADE = 1;
	private static final int REQ_CAMERA = 2;

	/**
	 * When non-empty, mPageInfoList has the same size and index i holds the shot for page
	 * mPageNumList.get(i), or null until it is taken. When empty, mPageInfoList is a free list
	 * whose order decides the page numbers at submit.
	 */
	List<Integer> mPageNumList = new ArrayList<Integer>();
	List<ParaPageInfoEx> mPageInfoList = new ArrayList<ParaPageInfoEx>();

	ImageView iv_book_icon;
	TextView tv_book_title, tv_book_info, tv_homework_info;

	LinearLayout ll_image_list;
	LinearLayout ll_subject;
	View ll_auto_recognize;
	View ll_select_by_hand;

	CheckBox cb_my_grade;
	CheckBox cb_change_grade;
	TextView tv_correct_count_last;

	TextView tv_correct_buy;
	/**
	 * Set only from a first camera result with IsKnown == 1, and cleared when every shot is
	 * deleted. Non-null switches the screen, camera extras and submit IDs to the recognized book.
	 */
	RTHwkUploadResult mUploadResult;

	/**
	 * Filled by updateLastTime; its UnUseServiceCount gates correct type 4 at submit.
	 */
	RTStudentExpendInfo mExpendInfo;

	private TextView tv_hw_name;

	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Restores state written by onSaveInstanceState, so a recreated screen keeps its slots
			// instead of reopening the camera.
			mPageNumList = JSON.parseArray(savedInstanceState.getString(STOR_NUM_LIST), Integer.class);
			mPageInfoList = JSON.parseArray(savedInstanceState.getString(STOR_PAGE_LIST), ParaPageInfoEx.class);
			mUploadResult = JSON.parseObject(savedInstanceState.getString(STOR_UPLOAD_RESULT),
					RTHwkUploadResult.class);
		}

		// Both lists empty means nothing has been shot yet, so the camera opens at once. If it
		// comes back cancelled with no pages, the REQ_CAMERA branch finishes this screen.
		if (mPageNumList.size() == 0 && mPageInfoList.size() == 0) {
			// 开始拍摄作业图片
			PathConstants.clearASheetCache();
			Intent it = new Intent(this, ActivityShootHomework.class);
			it.putExtra("is_beg_correct", true);
			startActivityForResult(it, REQ_CAMERA);
		}

		return true;
	}

	private static final String STOR_NUM_LIST = "stor_num_list";
	private static final String STOR_PAGE_LIST = "stor_page_list";
	private static final String STOR_UPLOAD_RESULT = "stor_upload_result";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// fastjson strings keep the nullable list entries and the nested result object in the
		// Bundle without making them Parcelable.
		outState.putString(STOR_NUM_LIST, JSON.toJSONString(mPageNumList));
		outState.putString(STOR_PAGE_LIST, JSON.toJSONString(mPageInfoList));
		outState.putString(STOR_UPLOAD_RESULT, JSON.toJSONString(mUploadResult));
	}

	private ReMeasureGridView gv_correct_type;
	private AdapterCorrectType mAdapterCorrectType;

	private LinearLayout ll_last_times;

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {

		View vRes = getLayoutInflater().inflate(R.layout.activity_shoot_one_handin, null);
		ll_image_list = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_image_list);

		ll_subject = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_subject);

		tv_correct_count_last = (TextView) ViewFinder.findViewById(vRes, R.id.tv_correct_time_last);

		ll_auto_recognize = ViewFinder.findViewById(vRes, R.id.ll_auto_recognize);
		ll_select_by_hand = ViewFinder.findViewById(vRes, R.id.ll_select_by_hand);

		tv_correct_buy = (TextView) ViewFinder.findViewById(vRes, R.id.tv_correct_buy);

		tv_book_title = (TextView) ViewFinder.findViewById(vRes, R.id.tv_book_title);
		tv_book_info = (TextView) ViewFinder.findViewById(vRes, R.id.tv_book_info);
		tv_homework_info = (TextView) ViewFinder.findViewById(vRes, R.id.tv_homework_info);
		iv_book_icon = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_book_icon);

		tv_hw_name = (TextView) ViewFinder.findViewById(vRes, R.id.tv_hw_name);

		ll_last_times = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_last_times);

		gv_correct_type = (ReMeasureGridView) ViewFinder.findViewById(vRes, R.id.gv_correct_type);

		// Wraps the existing label in <u> so the buy link shows underlined.
		tv_correct_buy.setText(Html.fromHtml("<u>" + tv_correct_buy.getText() + "</u>"));
		tv_correct_buy.setOnClickListener(this);
		vRes.findViewById(R.id.bt_submit).setOnClickListener(this);

		cb_my_grade = (CheckBox) ViewFinder.findViewById(vRes, R.id.cb_my_grade);

		cb_change_grade = (CheckBox) ViewFinder.findViewById(vRes, R.id.cb_change_grade);
		cb_change_grade.setOnClickListener(this);

		mAdapterCorrectType = new AdapterCorrectType(this, ll_last_times);
		gv_correct_type.setAdapter(mAdapterCorrectType);

		// updateLastTime may finish the activity when no expend info is cached for the logged-in
		// user.
		updateUI();
		updateLastTime();

		// Any user-info change re-runs updateLastTime to refresh the remaining-times label. It is
		// unregistered in onDestroy.
		Sync.regNotification(mOnNotify, Sync.Notification.USER_INFO_CHANGE);

		return vRes;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Grade change: sends the chosen grade to the server. On success it replaces the logged-in
		// user and refreshes the grade checkbox.
		if (requestCode == REQ_GRADE) {
			if (resultCode != RESULT_OK || data == null) {
				return;
			}
			// 选择年级
			String gradeId = data.getStringExtra("grade_id");

			if (TextUtils.isEmpty(gradeId)) {
				ToastManager.getInstance(this).show(R.string.error_grade);
				return;
			}

			Map<String, String> paras = new HashMap<String, String>();

			paras.put("GradeID", gradeId);

			showProgress();

			ServerUtil.IServerFail onError = new ServerUtil.IServerFail() {
				@Override
				public void onServerFail(int errorCode, String errorMsg) {
					closeProgress();
					ToastManager.getInstance(getApplicationContext()).show(errorMsg);
				}
			};

			ServerUtil.IServerOK onOK = new ServerUtil.IServerOK() {

				@Override
				public void onServerOK(JSONObject response) {
					closeProgress();
					int code = response.optInt("Code", -1);
					String errorMsg = response.optString("Msg");
					if (code == 0) {
						JSONObject jObjInfo = response.optJSONObject("Data").optJSONObject("GetInfo");
						YJUserInfo userInfo = new YJUserInfo();
						userInfo.initWithJSONObj(jObjInfo);
						AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);

						Sync.postEvent(Sync.Event.USER_PROFILE_INFO);

						cb_my_grade.setText(userInfo.GradeName);
						// The tag is kept as a string because submit parses it with
						// Integer.parseInt to get GradeID in unrecognized mode.
						cb_my_grade.setTag(String.valueOf(userInfo.GradeID));

					} else {
						ToastManager.getInstance(getApplicationContext()).show(errorMsg);
					}
				}
			};

			ServerUtil.postRequest("Account/User/AStudent/SetInfo", onError, onOK, paras, null);
		} else if (requestCode == REQ_CAMERA) {
			// 选择拍摄的数据。

			if (resultCode == RESULT_OK) {
				if (data != null) {
					// 返回结果
					String pageInfoStr = data.getStringExtra("submit_info");
					String recoInfoStr = data.getStringExtra("recognize_info");

					// Recognition is applied only to the first shot. Later camera results just
					// fill slots or append pages.
					if (mPageInfoList.size() == 0) {
						RTHwkUploadResult result = JSON.parseObject(recoInfoStr, RTHwkUploadResult.class);
						if (result == null || result.IsKnown != 1) {
							// 未识别出来
							// 不是一步到位
							MyDebug.e("onActivityResult is one shot.");
						} else {
							// 存下来部分信息,后面要再要用。

							mUploadResult = result;

							// Example: PageRange [12, 13] gives mPageNumList [12, 13] and
							// mPageInfoList [null, null]. The returned page then fills its slot
							// below.
							for (Integer pid : result.PageRange) {
								mPageNumList.add(pid);
								mPageInfoList.add(null);
								updateUI();
							}
						}
						// The adapter is told about the result even when it is null or
						// unrecognized.
						mAdapterCorrectType.notifyCorrectType(result);
					}

					ParaPageInfoEx pageInfo = JSON.parseObject(pageInfoStr, ParaPageInfoEx.class);

					if (pageInfo != null) {

						// Free mode appends. Numbered mode finds the slot by page number: with
						// [12, 13], Page 13 gives index 1 and replaces that slot.
						if (mPageNumList.size() == 0) {
							mPageInfoList.add(pageInfo);
							updateUI();
						} else {
							int index = mPageNumList.indexOf(Integer.valueOf(pageInfo.Page));
							if (index >= 0) {
								mPageInfoList.set(index, pageInfo);
								updateUI();
							} else {
								// A page outside the recognized range is logged and dropped,
								// leaving the lists unchanged.
								MyDebug.e("Bad page number :" + pageInfo.Page + "/" + JSON.toJSONString(mPageNumList));
							}
						}
					} else {
						// 有问题
						MyDebug.e("ParaPageInfoEx parse error.");
					}

				}
			} else if (mPageInfoList.size() == 0) {
				// 没有结果,关闭页面
				finish();
			}
		}
	}

	/**
	 * Shows the hand-selection panel only in free mode once at least one page exists. In
	 * recognized mode it shows the homework name and book details instead. The thumbnail row is
	 * rebuilt in both cases.
	 */
	private void updateUI() {
		if (mUploadResult == null) {
			// 原始
			if (mPageInfoList.size() == 0) {
				ll_select_by_hand.setVisibility(View.GONE);
			} else {
				ll_select_by_hand.setVisibility(View.VISIBLE);
			}
		} else {
			// 自动识别
			ll_select_by_hand.setVisibility(View.GONE);

			// PageRange is joined in through its toString, inside the brackets after the lesson
			// name.
			tv_hw_name.setText("作业名称：" + mUploadResult.LessonName + "(" + mUploadResult.PageRange + ")");
			updateAutoRecognize();
		}

		initPageGroup(ll_image_list);
	}

	private void updateAutoRecognize() {
		// Loads the book cover with a placeholder shown until the image arrives.
		Glide.with(this).load(mUploadResult.BookCoverUrl).placeholder(R.drawable.icon_homework_empty).into(iv_book_icon);
		tv_book_title.setText(String.format(getResources().getString(R.string.book_instance), mUploadResult.BookName));
		tv_book_info.setText(mUploadResult.GradeName + mUploadResult.SubjectName + " "
				+ String.format(getResources().getString(R.string.bracks), mUploadResult.GradePhaseName) + " "
				+ mUploadResult.VerName + mUploadResult.JXJDHFName);
		tv_homework_info.setText(mUploadResult.LessonName);
	}

	private void updateLastTime() {
		int timesLast = 0;
		YJUserInfo ui = AuthManager.getInstance(getApplication()).getLoginUser();
		mExpendInfo = null;
		if (ui != null) {
			RTStudentExpendInfo ei = AuthManager.getInstance(getApplication()).getExpendInfo(ui.mID);
			mExpendInfo = ei;
			if (ei != null) {
				timesLast = ei.UnUseServiceCount;
			}
		}

		// Without expend info the service count cannot be checked at submit, so the screen closes.
		// This also applies when the check runs from a user-info notification.
		if (mExpendInfo == null) {
			ToastManager.getInstance(this).show("system error,no expend info.");
			finish();
			return;
		}

		// ui is non-null here because mExpendInfo can only be set when a logged-in user was found.
		cb_my_grade.setText(ui.GradeName);
		cb_my_grade.setTag(String.valueOf(ui.GradeID));
		tv_correct_count_last.setText(String.format(getString(R.string.msg_cap_times), timesLast));
	}

	/**
	 * Each child of viewGroup is a fixed page slot holding bt_delete, iv_page_image and
	 * tv_page_num. The number of children limits how many pages can be shown. Listeners are set on
	 * every pass because the slots are reused.
	 */
	private void initPageGroup(ViewGroup viewGroup) {
		// init
		final int pageCount = mPageNumList.size();

		// Free mode: slots before mPageInfoList.size() show thumbnails with a delete button, the
		// slot at exactly that size shows the add-page icon, and later slots are hidden. Example:
		// with 2 pages, slots 0–1 show thumbnails, slot 2 is the add slot, and the rest are gone.
		if (pageCount == 0) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);

				ImageView bt_delete = (ImageView) child.findViewById(R.id.bt_delete);
				bt_delete.setOnClickListener(this);

				ImageView iv_page_image = (ImageView) child.findViewById(R.id.iv_page_image);

				TextView tv_page_num = (TextView) child.findViewById(R.id.tv_page_num);

				tv_page_num.setVisibility(View.GONE);

				iv_page_image.setOnClickListener(this);

				if (i == mPageInfoList.size()) {
					// show the open page
					child.setVisibility(View.VISIBLE);
					bt_delete.setVisibility(View.INVISIBLE);

					iv_page_image.setImageResource(R.drawable.icon_page_new);
					iv_page_image.setBackgroundColor(0);
					iv_page_image.postInvalidate();

					continue;
				} else if (i < mPageInfoList.size()) {
					child.setVisibility(View.VISIBLE);
					bt_delete.setVisibility(View.VISIBLE);

					iv_page_image.setBackgroundColor(getResources().getColor(R.color.linecolor));
					Glide.with(this).load(mPageInfoList.get(i).Thumbnail).placeholder(R.drawable.icon_homework_empty)
							.into(iv_page_image);

					continue;
				} else {
					child.setVisibility(View.GONE);
				}
			}

		} else {

			// Numbered mode: one labelled slot per recognized page and no extra add slot. A null
			// entry shows the add icon without delete, and a shot entry shows its thumbnail.
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);

				ImageView bt_delete = (ImageView) child.findViewById(R.id.bt_delete);
				bt_delete.setOnClickListener(this);

				ImageView iv_page_image = (ImageView) child.findViewById(R.id.iv_page_image);

				TextView tv_page_num = (TextView) child.findViewById(R.id.tv_page_num);

				if (i < mPageNumList.size()) {
					child.setVisibility(View.VISIBLE);
					iv_page_image.setVisibility(View.VISIBLE);
					tv_page_num.setVisibility(View.VISIBLE);
					tv_page_num.setText(String.format(getString(R.string.msg_page_index), mPageNumList.get(i)));

					ParaPageInfoEx pageInfo = mPageInfoList.get(i);
					if (pageInfo == null) {
						bt_delete.setVisibility(View.INVISIBLE);
						iv_page_image.setImageResource(R.drawable.icon_page_new);
						iv_page_image.setBackgroundColor(0);
						iv_page_image.postInvalidate();
					} else {

						bt_delete.setVisibility(View.VISIBLE);

						iv_page_image.setBackgroundColor(getResources().getColor(R.color.linecolor));
						Glide.with(this).load(mPageInfoList.get(i).Thumbnail)
								.placeholder(R.drawable.icon_homework_empty).into(iv_page_image);
					}

				} else {
					child.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Asks for confirmation, then opens grade selection with the user's JXJDHFID. The chosen grade
	 * returns through the REQ_GRADE branch of onActivityResult.
	 */
	private void doChangeGrade() {
		DialogBase db = new DialogBase(this);
		db.setYJTitleRes(R.string.str_change_grade);
		db.setYJDismissListener(new DialogBase.YJDlgDismissListener() {

			@Override
			public boolean onYJDialogDismiss(boolean clickOK) {
				if (clickOK) {
					Intent intent = new Intent(getApplicationContext(), ActivityGradeSelect.class);

					intent.putExtra("type_jxjd",
							AuthManager.getInstance(getApplication()).getLoginUser().JXJDHFID);
					startActivityForResult(intent, REQ_GRADE);
					overridePendingTransition(R.anim.activity_fadein, R.anim.activity_fadeout);

				}
				return true;
			}
		});
		db.show();
	}

	/**
	 * Matches the clicked view's direct parent against the slots in ll_image_list. It returns -1
	 * when the view is not a direct child of any slot.
	 */
	private int findPageIndex(View v) {
		for (int i = 0; i < ll_image_list.getChildCount(); i++) {
			View child = ll_image_list.getChildAt(i);
			if (child == v.getParent()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The first child of ll_subject, or null when it has none. Its tag is parsed as SubjectID at
	 * submit.
	 */
	private View findSubjectView() {
		View vClicked = ll_subject.getChildAt(0);
		return vClicked;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_page_image: {

			// 显示拍摄图片
			int selectIndex = findPageIndex(v);

			if (selectIndex < 0) {
				return;
			}

			boolean isShoot = getIntent().getBooleanExtra("is_beg_correct", false);

			// An add slot or a null placeholder opens the camera. A slot that already has a shot
			// opens the preview instead.
			if (selectIndex >= mPageInfoList.size() || mPageInfoList.get(selectIndex) == null) {
				// 拍摄图片
				Intent it = new Intent(this, ActivityShootHomework.class);
				// The camera is told is_beg_correct=false only for a recognized result with
				// IsArrangement == 1; every other case asks for it again.
				if (mUploadResult != null && mUploadResult.IsKnown == 1 && mUploadResult.IsArrangement == 1) {
					it.putExtra("is_beg_correct", false);
				} else {
					it.putExtra("is_beg_correct", true);
				}

				// Passes the recognized book and the expected page numbers as JSON whenever a
				// recognition result exists.
				if (mUploadResult != null) {
					it.putExtra("book_id", String.valueOf(mUploadResult.BookID));
					it.putExtra("page_range", JSON.toJSONString(mPageNumList));
				}
				startActivityForResult(it, REQ_CAMERA);
			} else {

				if (selectIndex >= 0 && selectIndex < mPageInfoList.size()) {
					ArrayList<String> imageList = new ArrayList<String>();
					// The preview gets every shot page's AnswerPicUrl, not only the one tapped.
					for (ParaPageInfoEx page : mPageInfoList) {
						if (page != null) {
							imageList.add(page.AnswerPicUrl);
						}
					}
					ActivityHomeworkResult.start(this, imageList);
				}
			}

			break;
		}
		case R.id.bt_delete: {

			final int deleteIndex = findPageIndex(v);

			if (deleteIndex >= 0 && deleteIndex < mPageInfoList.size()) {
				DialogBase db = new DialogBase(this);
				db.setYJTitleRes(R.string.msg_delete_or_not);
				db.setYJDismissListener(new DialogBase.YJDlgDismissListener() {

					@Override
					public boolean onYJDialogDismiss(boolean clickOK) {

						if (clickOK) {

							// Free mode removes the entry, shifting later pages down. Numbered
							// mode resets the slot to null so it stays aligned with mPageNumList.
							if (mPageNumList.size() == 0) {
								mPageInfoList.remove(deleteIndex);
							} else {
								mPageInfoList.set(deleteIndex, null);
							}

							// check if page is null
							boolean isAllNull = true;
							for (ParaPageInfoEx page : mPageInfoList) {
								if (page != null) {
									isAllNull = false;
									break;
								}
							}

							// With no shot page left, recognition is dropped and the screen
							// returns to free mode. The next first shot is then recognized again.
							if (isAllNull) {
								// clear all
								mUploadResult = null;

								mPageNumList.clear();
								mPageInfoList.clear();
							}

							updateUI();
						}
						return true;
					}
				});

				db.show();
			}
			break;
		}
		case R.id.cb_change_grade: {
			// The checkbox acts as a button: it is unchecked at once and only opens the grade
			// dialog.
			cb_change_grade.setChecked(false);
			doChangeGrade();
			break;
		}
		case R.id.tv_correct_buy: {
			Intent intent = new Intent(this, ActivityProductBuy.class);
			startActivity(intent);
			break;
		}
		case R.id.bt_submit: {

			// 检查必填参数，然后提交作业

			// 检查学科，年级等信息是否正确。

			mCorrectType = mAdapterCorrectType.getCorrectType();
			if (mCorrectType == -1) {
				ToastManager.getInstance(this).show(R.string.choose_correct_type);
				break;
			}

			// In numbered mode the list is non-empty even when every slot is null; the null check
			// below catches that case.
			if (mPageInfoList.size() == 0) {
				ToastManager.getInstance(this).show(R.string.error_no_picture);
				break;
			}

			ParaSubmitYQJ submitOne = new ParaSubmitYQJ();

			// Free mode takes the subject from the first subject view's tag and the grade from the
			// checkbox tag, with no book. Recognized mode copies all three IDs from the
			// recognition result.
			if (mUploadResult == null) {
				View selSubject = findSubjectView();
				if (selSubject == null) {
					// 未选择学科
					ToastManager.getInstance(this).show(R.string.error_no_subject);
					break;
				}
				submitOne.SubjectID = Integer.parseInt(selSubject.getTag().toString());

				submitOne.GradeID = Integer.parseInt(cb_my_grade.getTag().toString());
				submitOne.BookID = 0;
			} else {
				submitOne.SubjectID = mUploadResult.SubjectID;
				submitOne.GradeID = mUploadResult.GradeID;
				submitOne.BookID = mUploadResult.BookID;
			}

			// Free pages are numbered by their position. Example: three shots get Page 1, 2 and 3.
			if (mPageNumList.size() == 0) {
				for (int i = 0; i < mPageInfoList.size(); i++) {
					((ParaPageInfoEx) mPageInfoList.get(i)).Page = (i + 1);
				}
			} else {
				// Numbered mode refuses to submit until every recognized page has been shot.
				for (ParaPageInfoEx pageInfo : mPageInfoList) {
					if (pageInfo == null) {
						ToastManager.getInstance(this).show(R.string.tx_homework_capture_not_finish);
						return;
					}
				}
			}

			if (mCorrectType != -1) {
				// Correct type 4 draws on the remaining service count, so it is blocked when that
				// count is 0.
				if (mCorrectType == 4) {
					if (mExpendInfo.UnUseServiceCount == 0) {
						ToastManager.getInstance(getApplication()).show(R.string.correct_service_times_0);
						break;
					}
				}
			}

			submitOne.PageList = mPageInfoList;
			submitOne.HWType = 2;
			submitOne.CorrectType = mCorrectType;

			showProgress();

			ServerUtil.postValidJSON("Product/HomeWork/Submit/HW", submitOne, onServerFail, onServerOK);

			break;
		}

		default:
			break;
		}

	}

	/**
	 * Code 0 posts HWK_SUBMIT_ONCE, stores the returned IDs and hands the pictures to the
	 * uploader. It then opens the self-correction page for type 2 or the result screen for other
	 * types. Any other code is passed to onServerFail with the server's message.
	 */
	private ServerUtil.IServerOK onServerOK = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			closeProgress();
			int code = response.optInt("Code");
			String msg = response.optString("Msg");

			JSONObject jData = response.optJSONObject("Data");
			if (code == 0) {
				Sync.postEvent(Sync.Event.HWK_SUBMIT_ONCE);
				if (jData != null) {
					// These IDs must be set before doPostOrigin, which stores them with each
					// cached picture. They are also put into the self-correction URL below.
					resultJSID = jData.optInt("JSID");
					resultSublogID = jData.optInt("SubLogID");
					TCHWLogID = jData.optInt("TCHWLogID");
					
					doPostOrigin();
				}
				if (mCorrectType == 2) {
					String token = AuthManager.getInstance(ActivityShootPracticeHandIn.this).getAccessToken().Access_Token.toString();
					String root = ServerUrls.getSelfCorrectURL();
					// Self-correction needs a recognized book. Without one, a message is shown and
					// the screen stays open, although the homework was already submitted.
					if (mUploadResult == null) {
						ToastManager.getInstance(ActivityShootPracticeHandIn.this).show(R.string.discriminate);
					} else {
						// The URL carries the access token and the three IDs returned by this
						// submit as query parameters.
						String url = "http://" + root + "?token=" + token
								+ "&tchwlogid=" + TCHWLogID
								+ "&sublogid=" + resultSublogID
								+ "&jsid=" + resultJSID;
						Intent it = new Intent(ActivityShootPracticeHandIn.this, ActivityYJBaseWeb.class);
						it.putExtra("WebURL", url);
						
						startActivity(it);
						finish();
					}
				} else {
					Intent it = new Intent(ActivityShootPracticeHandIn.this, ActivityShootOneResult.class);
					startActivity(it);
					finish();
				}
			} else {
				onServerFail.onServerFail(code, msg);
			}
		}
	};

	private ServerUtil.IServerFail onServerFail = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			closeProgress();
			// Both network error codes get one generic network message; any other code shows the
			// server's own text.
			switch (errorCode){
			case ServerConstans.SERVER_CODE_ERR_NET_WORK:
			case ServerConstans.SERVER_ERROR_NETWORK:
				ToastManager.getInstance(getApplicationContext()).show(R.string.str_net_error);
				break;
			default :
				ToastManager.getInstance(getApplicationContext()).show(errorMsg);
			}
			
		}
	};

	/**
	 * Stay -1 until a successful submit returns Data.
	 */
	int resultJSID = -1;
	int resultSublogID = -1;
	int TCHWLogID = -1;
	
	private Sync.IOnNotifications mOnNotify = new Sync.IOnNotifications() {

		@Override
		public void onNotify(Sync.Notification event) {
			updateLastTime();
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreateContentView.
		Sync.unRegNotification(mOnNotify);
		super.onDestroy();
	}
	
	/**
	 * Runs only after a successful submit, when every entry in mPageInfoList is non-null. Each
	 * page's temporary cache entry, found by its AnswerPicUrl, is copied into the picture cache
	 * under the returned JSID, its page number and SubLogID. Pages with no temporary entry are
	 * skipped.
	 */
	private void doPostOrigin(){
		for (int i = 0; i < mPageInfoList.size(); i++) {
			ParaPageInfoEx pageOneInfo = mPageInfoList.get(i);
			DBStorage.PicCacheStore picCacheStore = DBStorage.getInstance(getApplication()).fetchTemp(pageOneInfo.AnswerPicUrl);
			if (picCacheStore != null) {
				DBStorage.getInstance(getApplication()).insertPicCache(
						picCacheStore.pic, String.valueOf(resultJSID), picCacheStore.iscrop, pageOneInfo.Page, resultSublogID);
			}
		}
		// Temporary entries are cleared only after copying, then ServicePicUploader is started to
		// process the cache.
		DBStorage.getInstance(getApplication()).clearTemp();
		Intent intent = new Intent(this, ServicePicUploader.class);
		startService(intent);
	}
	
}
