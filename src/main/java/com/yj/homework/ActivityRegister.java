/*
 * Runs the student sign-up screen: the user enters a phone number, a password, a verification code
 * sent by text or voice call, an optional class ID, and ticks the terms box. Tapping the get-code
 * button checks the number and posts a code request. Success reveals the voice-code link and
 * starts a 30-second resend countdown on the button. Tapping next checks the fields in order. If a
 * class ID was typed, the server must accept it before the registration request is posted. A
 * non-guest user in the reply is stored as the login user, and the screen finishes with RESULT_OK.
 * Every request failure goes to mCommonListenerError, which closes the progress indicator and
 * shows a network error.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.paras.ParaRegister;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.dialog.DialogAudioSms;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.TimeCount;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityRegister extends BackableActivity implements
		View.OnClickListener {
	private EditText et_phone;
	private EditText et_password;
	private CheckBox cb_eye;
	private EditText et_class_id;
	private EditText et_sms;
	private CheckBox cb_rule;
	private LinearLayout ll_no_sms;
	public final static int REQ_REGISTER_1 = 13;
	private Button btn_getsms;
	private TimeCount mTimeCount;
	/**
	 * The countdown ticks every 1000 ms for TOTAL_TIME of 30 000 ms, which gives 30 ticks before
	 * the get-code button can be used again.
	 */
	public final static long INTERVAL_TIME = 1000;// ms
	public final static long TOTAL_TIME = 1000 * 30;// ms
	private TextView tv_no_sms;
	private View iv_back;

	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {
		// The action bar is hidden because the inflated layout supplies its own back view,
		// iv_back, which is wired in onClick.
		setActionBarVisibility(false);
		return super.onCreateStart(savedInstanceState);
	}

	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_register0,
				null);
		this.et_phone = (EditText) ViewFinder.findViewById(vRes, R.id.et_phone);
		this.et_sms = (EditText) ViewFinder.findViewById(vRes, R.id.et_sms);
		this.et_password = (EditText) ViewFinder.findViewById(vRes,
				R.id.et_password);
		this.et_class_id = (EditText) ViewFinder.findViewById(vRes,
				R.id.et_class_number);

		ViewFinder.findViewById(vRes, R.id.btn_next).setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.tv_user_law).setOnClickListener(
				this);
		ll_no_sms = (LinearLayout) ViewFinder
				.findViewById(vRes, R.id.ll_no_sms);
		this.tv_no_sms = (TextView) ViewFinder.findViewById(vRes,
				R.id.tv_no_sms);
		this.cb_eye = (CheckBox) ViewFinder.findViewById(vRes, R.id.cb_eye);
		tv_no_sms.setOnClickListener(this);
		this.btn_getsms = (Button) ViewFinder.findViewById(vRes,
				R.id.btn_getsms);
		btn_getsms.setOnClickListener(this);
		// The countdown is only built here; it is started in mSmsListenerData once a text code
		// request succeeds.
		mTimeCount = new TimeCount(TOTAL_TIME, INTERVAL_TIME, btn_getsms,
				R.string.str_changePhone_getCodeAgain);
		this.cb_rule = (CheckBox) ViewFinder.findViewById(vRes, R.id.cb_rule);
		this.iv_back = ViewFinder.findViewById(vRes, R.id.iv_back);

		iv_back.setOnClickListener(this);
		// This must run after cb_eye is found above, because it attaches the show or hide listener
		// to that checkbox.
		setPwdHidenOrShow();
		return vRes;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a countdown that may still be running from a code request, so it no longer drives
		// btn_getsms after the screen is gone.
		if (mTimeCount != null) {
			mTimeCount.cancel();
		}

	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_no_sms:
			popAudioSms();
			break;
		case R.id.btn_getsms:
			getSms();
			break;

		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.btn_next:
			doverifyEmptyAndStartAcitvity();
			break;
		case R.id.tv_user_law:
			// Opens the terms page in the shared web activity, passing the H5 address and the page
			// title as extras.
			Intent intent_service = new Intent(ActivityRegister.this,
					ActivityYJBaseWeb.class);
			intent_service.putExtra("WebURL",
					ServerUrls.getH5Url(ServerUrls.H5Constant.USE_READ));
			intent_service.putExtra("WebTitle", getString(R.string.rule_ex));
			startActivity(intent_service);
			break;
		default:
			break;
		}
	}

	// 密码显示或隐藏
	private void setPwdHidenOrShow() {
		cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Checked shows the password as plain text, and unchecked masks it again.
					et_password
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					// Puts the caret back at the end of the text after the display mode changes.
					et_password.setSelection(et_password.getText().length());

				} else {
					et_password
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					et_password.setSelection(et_password.getText().length());
				}
			}
		});
	}

	// 验证空信息及跳转
	private void doverifyEmptyAndStartAcitvity() {

		// The values are read once and kept final, so the class-check callback registers with what
		// was typed at the time of the tap.
		final String phone = et_phone.getText().toString();
		final String pwd = et_password.getText().toString();
		final String phone_code = et_sms.getText().toString();
		// Checks run in this order: empty phone, empty password, phone format, password rule, code
		// format, terms box. Only the first failure is shown. For the format checks, the message
		// comes from StringUtil.getLastError().
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			ToastManager.getInstance(getApplication()).show(
					R.string.str_login_phone_null);
		} else if (TextUtils.isEmpty(pwd)) {
			ToastManager.getInstance(getApplication()).show(
					R.string.pwd_cannot_null);
		} else if (!StringUtil.checkPhoneNumber(phone)) {
			ToastManager.getInstance(getApplication()).show(
					StringUtil.getLastError());
		} else if (!StringUtil.checkPassWord(pwd)) {
			ToastManager.getInstance(getApplication()).show(
					StringUtil.getLastError());
		} else if (!StringUtil.checkVerificationCode(phone_code)) {
			ToastManager.getInstance(getApplication()).show(
					StringUtil.getLastError());
		} else if (!cb_rule.isChecked()) {
			ToastManager.getInstance(getApplication()).show(R.string.agree);
		} else {

			
			// The class ID is optional. The empty test uses the raw text, but the value sent is
			// trimmed. A reply with Code 0 continues to registration, and any other reply shows
			// the server's Msg and stops.
			if (!TextUtils.isEmpty(et_class_id.getText())) {
				Map<String, String> paras = new HashMap<String, String>();
				paras.put("ClassID", et_class_id.getText().toString().trim());

				ServerUtil.IServerOK searchListener = new ServerUtil.IServerOK() {

					@Override
					public void onServerOK(JSONObject response) {
						closeProgress();
						int code = response.optInt("Code");
						String msg = response.optString("Msg");
						if (code == 0) {
							doverifyEmptyAndStartAcitvityI(phone, pwd,
									phone_code);
						} else {
							ToastManager.getInstance(ActivityRegister.this)
									.show(msg);
						}
					}
				};
				ServerUtil.postRequest("Account/Class/ClassBase",
						mCommonListenerError, searchListener, paras, null);
				
			}else{
				doverifyEmptyAndStartAcitvityI(phone, pwd,
						phone_code);
			}

		}

	}

	// 提交注册
	private void doverifyEmptyAndStartAcitvityI(final String phone, final String pwd,
			final String phone_code) {


			ParaRegister paras = new ParaRegister();
			paras.Mobile = phone;
			// PushID is the JPush registration ID of this install, sent with the account fields.
			paras.PushID = JPushInterface
					.getRegistrationID(getApplication());
			paras.Pwd = pwd;
			paras.VerificationCode = phone_code;
			// The progress indicator shown here is closed by either mNextListenerData or
			// mCommonListenerError.
			showProgress();
			ServerUtil.postValidJSON("Account/User/AStudent/Reg", paras,
					mCommonListenerError, mNextListenerData);
		
	}

	/**
	 * Failure handler shared by every request on this screen. It ignores errorCode and errorMsg
	 * and always shows the generic network-error string.
	 */
	ServerUtil.IServerFail mCommonListenerError = new ServerUtil.IServerFail() {
		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			closeProgress();
			onRemoteServerError(1, getString(R.string.str_net_error));
		}
	};

	// 通常认为发送成功的回执
	ServerUtil.IServerOK mSmsListenerData = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			closeProgress();
			// Code 0 means the code was sent, and any other value shows the server's Msg.
			int resCode = response.optInt("Code");
			if (resCode != 0) {
				onRemoteServerError(resCode, response.optString("Msg"));
			} else {
				response.optJSONObject("Data");
				// The voice-code link only becomes visible after a text code request succeeds, and
				// the resend countdown starts at the same moment.
				ll_no_sms.setVisibility(View.VISIBLE);
				ToastManager.getInstance(getApplication()).show(
						R.string.str_login_getSmsCodeSuccessful);
				mTimeCount.start();

			}
		}
	};

	// 通常认为发送成功的回执
	ServerUtil.IServerOK mAudioListenerData = new ServerUtil.IServerOK() {
		@Override
		public void onServerOK(JSONObject response) {
			closeProgress();
			int resCode = response.optInt("Code");
			if (resCode != 0) {
				onRemoteServerError(resCode, response.optString("Msg"));
			} else {

				ToastManager.getInstance(getApplication()).show(
						R.string.audio_sms_ok);
			}
		}
	};

	// 注册结果回执
	ServerUtil.IServerOK mNextListenerData = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			closeProgress();
			// A non-zero Code shows the server's Msg and leaves the user on the form.
			int resCode = response.optInt("Code");
			if (resCode != 0) {
				ToastManager.getInstance(getApplication()).show(
						response.optString("Msg"));
			} else {
				JSONObject jObj = response.optJSONObject("Data");
				YJUserInfo userInfo = new YJUserInfo();
				userInfo.initWithJSONObj(jObj);
				// A reply whose user is a guest counts as a failure, and the raw Data text is put
				// into the error message.
				if (null != userInfo && !userInfo.isGuest()) {
					onRemoteOK(userInfo);
				} else {
					onRemoteServerError(2, getString(
							R.string.msg_network_erro_data, response.optString("Data")));
				}
			}
		}
	};

	private void onRemoteOK(YJUserInfo userInfo) {
		// The user is stored as logged in and the phone number is cached before statistics start
		// and the screen returns its result.
		AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
		YJStorage.getInstance(this).cacheLastPhoneNumber(userInfo.Mobile);

		// 启动用户的自动统计
		AnayzerUtility.openAccountStatistics(userInfo.mID);

		Intent i = new Intent();
		// The caller receives RESULT_OK with the extra flag_ok set to 1.
		i.putExtra("flag_ok", 1);
		setResult(RESULT_OK, i);
		finish();
	}

	// 弹出语音验证码说明
	private void popAudioSms() {
		DialogAudioSms dlas = new DialogAudioSms(this);
		dlas.setYJTitleRes(R.string.send_audio_sms);
		dlas.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
			@Override
			public boolean onYJDialogDismiss(boolean clickOK) {
				// The voice request is sent only when the user confirms the dialog.
				if (clickOK) {
					getAudioSms();
				}
				return true;
			}
		});
		dlas.show();
	}

	// 语音发送流程
	protected void getAudioSms() {
		// Same phone checks as getSms: not empty, exactly 11 characters, then
		// StringUtil.checkPhoneNumber. A 10-digit entry such as 1380013800 stops at the length
		// error.
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			ToastManager.getInstance(getApplication()).show(
					R.string.str_login_phone_null);
		} else if (et_phone.getText().length() != 11) {
			ToastManager.getInstance(getApplication()).show(
					R.string.str_login_phone_lengthError);
		} else if (!StringUtil.checkPhoneNumber(et_phone.getText().toString())) {
			ToastManager.getInstance(getApplication()).show(
					StringUtil.getLastError());
		} else {
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("Mobile", et_phone.getText().toString());
			paras.put("Val", String.valueOf(1));
			paras.put("Fake", String.valueOf(0));
			showProgress();
			// Sends the same parameters as getSms, but to the voice-code endpoint, with
			// mAudioListenerData handling success.
			ServerUtil.postRequest("BasicServices/ValCode/VerifyVoiceCode",
					mCommonListenerError, this.mAudioListenerData, paras, null);
		}
	}

	private void getSms() {
		if (TextUtils.isEmpty(et_phone.getText().toString())) {
			ToastManager.getInstance(getApplication()).show(
					R.string.str_login_phone_null);
		} else if (et_phone.getText().length() != 11) {
			ToastManager.getInstance(getApplication()).show(
					R.string.str_login_phone_lengthError);
		} else if (!StringUtil.checkPhoneNumber(et_phone.getText().toString())) {
			ToastManager.getInstance(getApplication()).show(
					StringUtil.getLastError());

		} else {
			// Focus moves to the code field before the request goes out.
			this.et_sms.requestFocus();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("Mobile", et_phone.getText().toString());
			paras.put("Val", String.valueOf(1));
			paras.put("Fake", String.valueOf(0));
			showProgress();
			ServerUtil.postRequest("BasicServices/ValCode/VerifyCode",
					mCommonListenerError, this.mSmsListenerData, paras, null);
		}

	}

	/**
	 * The code argument is not used; only msg is shown as a toast.
	 */
	private void onRemoteServerError(int code, String msg) {
		ToastManager.getInstance(getApplication()).show(msg);
	}

}
