/*
 * Lets a student type a class number, previews the matching class while typing, and joins it. Each
 * text change longer than three characters queries the class's base info. A response is applied
 * only if the field still holds the number it was requested for, and it either shows the class
 * panel or hides it. Confirm validates the number and posts AddClass. On success the login user is
 * saved again, CLASS_ENTER is posted and the screen closes, first opening the main screen when it
 * was launched from the login page. joint_type decides whether the helper link opens a picker
 * whose result fills the number field.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTClassInfoDetail;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入班级 输入班级号页面
 */
public class ActivityJointCode extends BackableActivity implements View.OnClickListener, TextWatcher {

	/**
	 * Intent extra key for where the screen was launched from; FROM_LOGIN_PAGE is the only value
	 * the code acts on.
	 */
	public static final String ORIGIN_CLICK = "origin";
	public static final int FROM_LOGIN_PAGE = 0; // 0:从登录页面点击跳转

	private EditText et_inputClassNum;
	private TextView tv_findClassNum;

	private int mJoinType;
	private int origin_click;

	private LinearLayout ll_class_info ;
	private CircleNetworkImageView iv_avatar;
	private TextView  tv_class_name;
	private TextView tv_teacher_name;
	private TextView tv_school_name;
	private RTClassInfoDetail mdetailInfo;

	ServerUtil.IServerFail mListenerError = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			closeProgress();
			onRemoteServerError(1, getString(R.string.str_net_error));
		}
	};

	ServerUtil.IServerOK mListenerOK = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			closeProgress();
			int resCode = response.optInt("Code");
			if (resCode != 0) {
				onRemoteServerError(resCode, response.optString("Msg"));
			} else {
				onRemoteOK();
			}
		}
	};

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
		// Defaults to -1 when the extra is absent; it is read only by onRemoteOK.
		origin_click = getIntent().getIntExtra(ORIGIN_CLICK, -1);
	}

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		// Defaults to 3; the switch below handles only 1 and 2, so any other type keeps the link's
		// text and clickability from the layout.
		mJoinType = getIntent().getIntExtra("joint_type", 3);
		View vRes = getLayoutInflater().inflate(R.layout.activity_joint_code, null);
		ll_class_info = (LinearLayout) ViewFinder.findViewById(vRes,R.id.ll_class_info);


		iv_avatar = (CircleNetworkImageView)ViewFinder.findViewById(vRes,R.id.iv_avatar);
		tv_class_name = (TextView)ViewFinder.findViewById(vRes,R.id.tv_class_name);
		tv_teacher_name = (TextView)ViewFinder.findViewById(vRes,R.id.tv_teacher_name);
		tv_school_name = (TextView)ViewFinder.findViewById(vRes,R.id.tv_school_name);


		et_inputClassNum = (EditText) ViewFinder.findViewById(vRes, R.id.et_inputClassNum);
		et_inputClassNum.addTextChangedListener(this);
		ViewFinder.findViewById(vRes, R.id.btn_confirm).setOnClickListener(this);
		tv_findClassNum = (TextView) ViewFinder.findViewById(vRes, R.id.tv_findClassNum);
		tv_findClassNum.setOnClickListener(this);
		switch (mJoinType) {
			case 1:
				tv_findClassNum.setText(getString(R.string.searchClassNum));
				// The click listener is attached either way; setClickable(false) in type 2 is what
				// stops the link from opening the picker.
				tv_findClassNum.setClickable(true);
				break;
			case 2:
				tv_findClassNum.setText(getString(R.string.desc_askTrainTeacher));
				tv_findClassNum.setClickable(false);
				break;
		}


		return vRes;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.btn_confirm:
				onConfirm();
				break;
			case R.id.tv_findClassNum:
				Intent findClassIntent = new Intent(this,ActivityGradePicker.class);
				// Request code 200 is not checked in onActivityResult, which handles any OK
				// result.
				startActivityForResult(findClassIntent,200);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. The picker's classId goes into the field, and that text change
		// triggers the preview search.
		if (-1 == resultCode) {
			String classId = data.getExtras().getString("classId");
			et_inputClassNum.setText(classId);
		}
	}

	/**
	 * An empty field shows the empty-number toast, and a number rejected by checkClassNumber shows
	 * StringUtil's last error; only a valid number is sent.
	 */
	private void onConfirm() {
		if (TextUtils.isEmpty(et_inputClassNum.getText())) {
			ToastManager.getInstance(getApplication()).show(R.string.class_num_null);
		} else if (!StringUtil.checkClassNumber(et_inputClassNum.getText().toString())) {
			ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
		} else {
			joinClass();
		}
	}

	private void joinClass() {
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("ClassID", et_inputClassNum.getText().toString());
		ServerUtil.postRequest(
				"Account/User/AStudent/AddClass",
				mListenerError,
				mListenerOK, paras, null);
		// Progress is shown after posting; both mListenerError and mListenerOK close it.
		showProgress();
	}


	/**
	 * Failures of the preview query are ignored, so the panel keeps its current visibility.
	 */
	ServerUtil.IServerFail searchError = new ServerUtil.IServerFail() {
		@Override
		public void onServerFail(int errorCode, String errorMsg) {
		}
	};

	/**
	 * Code 0 parses Data and hands it to onSearchOk; any other code hides the panel and shows the
	 * server's Msg.
	 */
	ServerUtil.IServerOK searchListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {

			int code = response.optInt("Code");
			if (code == 0) {
				JSONObject jObj = response.optJSONObject("Data");

				onSearchOk(RTClassInfoDetail.parseFromJSONObj(jObj));
			} else {
				ll_class_info.setVisibility(View.INVISIBLE);
				ToastManager.getInstance(getApplication()).show(response.optString("Msg"));
			}
		}
	};


	private void searchClass() {
		Map<String, String> paras = new HashMap<String, String>();
		final String classId = et_inputClassNum.getText().toString();
		paras.put("ClassID", classId);
		ServerUtil.postRequest(
				"Account/Class/ClassBase",
				searchError,
				new ServerUtil.IServerOK() {
					@Override
					public void onServerOK(JSONObject response) {
						// Drops stale responses. Example: type "1234", then "12345"; if the reply
						// for "1234" arrives afterwards, it no longer matches the field and is
						// discarded.
						if (classId.equals(et_inputClassNum.getText().toString())) {
							searchListener.onServerOK(response);
						}
					}
				}, paras, null);


	}

	private void toMain() {
		Intent intent = new Intent(this, ActivityMain.class);
		// FLAG_ACTIVITY_CLEAR_TOP clears the activities above ActivityMain when it is already in
		// the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	private void onRemoteServerError(int resCode, String msg) {
		ToastManager.getInstance(getApplication()).show(msg);
	}

	private void onRemoteOK() {
		YJUserInfo userInfo = AuthManager.getInstance(getApplication()).getLoginUser();
		// 重新保存当前登录用户
		AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
		Sync.postEvent(Sync.Event.CLASS_ENTER);
		// Only a launch from the login page opens the main screen; every path then closes this
		// screen.
		if (origin_click == FROM_LOGIN_PAGE) {
			toMain();
			finish();
		}
		finish();
	}

	/**
	 * A null parse result leaves the panel as it was.
	 */
	private void onSearchOk(RTClassInfoDetail detailInfo) {
		if (detailInfo != null) {
			ll_class_info.setVisibility(View.VISIBLE);
			updateUI(detailInfo);
		}
	}

	private void updateUI(RTClassInfoDetail detailInfo) {
		iv_avatar.setImageUrl(detailInfo.classpic,iv_avatar);
		// The class label is the grade name joined directly to the class name, and the teacher
		// shown is teacherlist's RealName.
		tv_class_name.setText(detailInfo.gradename+detailInfo.classname);
		tv_teacher_name.setText(detailInfo.teacherlist.RealName);
		tv_school_name.setText(detailInfo.schoolname);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Searches on every change once the text is longer than three characters, so typing five
		// digits queries at lengths 4 and 5; shorter text hides the panel.
		if (s.length()>3){
			searchClass();
		}else{
			ll_class_info.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
