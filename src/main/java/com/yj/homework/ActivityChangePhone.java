/*
 * Changes the logged-in student's phone number: the user requests a verification code for the new
 * number by text or by voice call, then submits the number with the typed code. Each request shows
 * a progress indicator that its success and failure listeners close, and every error ends as a
 * toast through onRemoteServerError. A successful text-code request reveals the no-SMS link that
 * offers the voice option and starts the countdown on the get-code button. A successful update
 * writes the new number into the cached login user, posts a sync event and closes the screen.
 */
package com.yj.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.dialog.DialogAudioSms;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.TimeCount;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityChangePhone extends BackableActivity implements View.OnClickListener {

    /**
     * Countdown tick and total in milliseconds: 1000 and 30 * 1000 = 30000, that is 30 one-second
     * ticks, handed to TimeCount with the get-code button.
     */
    public static final long INTERVAL_TIME = 1000; //间隔时间
    public static final long TOTAL_TIME = 30 * 1000;  //总的时间

    private EditText et_change_phone;   //输入的手机号
    private EditText et_change_code;    //输入的验证码
    private TextView tv_no_sms;
    /**
     * Row holding the voice-call link; made visible only after a text code has been sent
     * successfully.
     */
    private LinearLayout ll_no_sms;

    private Button btn_change_getCode;  //获取验证码按钮
    private Button btn_change_ok;       //"确认"按钮

    private TimeCount timeCount;

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.activity_changephone, null);

        et_change_phone = ViewFinder.findViewById(view, R.id.et_change_phone);
        et_change_code = ViewFinder.findViewById(view, R.id.et_change_code);
        btn_change_getCode = ViewFinder.findViewById(view, R.id.btn_change_getCode);
        btn_change_ok = ViewFinder.findViewById(view, R.id.btn_change_ok);
        tv_no_sms = ViewFinder.findViewById(view, R.id.tv_no_sms);
        ll_no_sms = ViewFinder.findViewById(view, R.id.ll_no_sms);

        btn_change_getCode.setOnClickListener(this);
        btn_change_ok.setOnClickListener(this);
        tv_no_sms.setOnClickListener(this);

        // Created once here but started only from the successful text-code response.
        timeCount = new TimeCount(TOTAL_TIME, INTERVAL_TIME, btn_change_getCode, R.string.str_changePhone_getCodeAgain);
        return view;
    }

    @Override
    public void onClick(View view) {
        if (R.id.btn_change_getCode == view.getId()) {
            onClickGetCode();
        } else if (R.id.tv_no_sms == view.getId()) {
            popAudioSms();
        } else if (R.id.btn_change_ok == view.getId()) {
            onClickOk();
        }
    }

    /**
     * Asks for confirmation first; only an OK dismissal sends the voice-code request.
     */
    private void popAudioSms() {
        DialogAudioSms dlas = new DialogAudioSms(this);
        dlas.setYJTitleRes(R.string.send_audio_sms);
        dlas.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
            @Override
            public boolean onYJDialogDismiss(final boolean clickOK) {
                if (clickOK) {
                    getAudioSms();
                }
                return true;
            }
        });
        dlas.show();
    }

    /**
     * Stops with a toast when the number is empty, is not 11 characters long, equals the current
     * login number, or fails checkPhoneNumber, in that order; a 10-digit entry, for example, stops
     * at the length check.
     */
    protected void getAudioSms() {
        if (TextUtils.isEmpty(et_change_phone.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(R.string.str_login_phone_null);
            return;
        } else if (et_change_phone.getText().length() != 11) {
            ToastManager.getInstance(getApplication()).show(R.string.str_login_phone_lengthError);
            return;
        } else {
            YJUserInfo userInfo = AuthManager.getInstance(getApplication()).getLoginUser();
            // TextUtils.equals compares the characters of the Editable with the stored String, so
            // an unchanged number is rejected whatever its object type.
            if (TextUtils.equals(et_change_phone.getText(), userInfo.Mobile)) {
                ToastManager.getInstance(getApplication()).show(R.string.same_phone);
                return;
            }

            if (!StringUtil.checkPhoneNumber(et_change_phone.getText().toString())) {
                ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
                return;
            }
            Map<String, String> paras = new HashMap<>();
            paras.put("Mobile", et_change_phone.getText().toString());
            // Val is 0 for the voice request and 1 for the text request; Fake is 0 in both.
            paras.put("Val", String.valueOf(0));
            paras.put("Fake", String.valueOf(0));
            showProgress();
            ServerUtil.postRequest("BasicServices/ValCode/VerifyVoiceCode", mCommonListenerError,
                    mAudioListenerData, paras, null);
        }
    }

    /**
     * Failure handler for the voice request: closes progress and toasts the network error string;
     * the code 1 passed along is not shown.
     */
    ServerUtil.IServerFail mCommonListenerError = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            onRemoteServerError(1, getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK mAudioListenerData = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            int resCode = response.optInt("Code");
            // A non-zero Code toasts the server Msg; success only confirms by toast and starts no
            // countdown.
            if (resCode != 0x00) {
                onRemoteServerError(resCode, response.optString("Msg"));
            } else {
                ToastManager.getInstance(getApplication()).show(R.string.audio_sms_ok);
            }
        }
    };

    private void onClickGetCode() {
        // Unlike getAudioSms there is no explicit length check here; the format check is left to
        // checkPhoneNumber, whose last error becomes the toast.
        if (TextUtils.isEmpty(et_change_phone.getText())) {
            ToastManager.getInstance(getApplication()).show(R.string.str_login_phone_null);
            return;
        } else {
            YJUserInfo userInfo = AuthManager.getInstance(getApplication()).getLoginUser();
            if (TextUtils.equals(et_change_phone.getText(), userInfo.Mobile)) {
                ToastManager.getInstance(getApplication()).show(R.string.same_phone);
                return;
            }

            if (!StringUtil.checkPhoneNumber(et_change_phone.getText().toString())) {
                ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
                return;
            }
            Map<String, String> stringPart = new HashMap<>();
            stringPart.put("Mobile", et_change_phone.getText().toString());
            stringPart.put("Val", String.valueOf(1));
            stringPart.put("Fake", String.valueOf(0));
            showProgress();
            ServerUtil.postRequest("BasicServices/ValCode/VerifyCode",mGetCodeError,
                    mGetCodeData, stringPart, null);
        }
    }

    ServerUtil.IServerFail mGetCodeError = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            onRemoteServerError(1, getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK mGetCodeData = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            int resCode = response.optInt("Code");
            if (resCode != 0x00) {
                onRemoteServerError(resCode, response.optString("Msg"));
            } else {
                try {
                    // Data is fetched only to require its presence: getJSONObject throws when Data
                    // is missing or not an object, which is reported as a data error and skips
                    // revealing the voice link and starting the countdown.
                    response.getJSONObject("Data");
                    ll_no_sms.setVisibility(View.VISIBLE);
                    ToastManager.getInstance(getApplication())
                            .show(R.string.str_login_getSmsCodeSuccessful);
                    timeCount.start();
                } catch (JSONException e) {
                    onRemoteServerError(-1, "data error");
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Submits the new number with the typed code. Both fields must be non-empty and pass the
     * StringUtil checks, each failure showing a toast; there is no same-number check here.
     */
    private void onClickOk() {

        if (TextUtils.isEmpty(et_change_phone.getText())
                || TextUtils.isEmpty(et_change_code.getText())) {
            ToastManager.getInstance(getApplication()).show(R.string.str_login_phoneOrSmsCodeNull);
            return;
        }

        if (!StringUtil.checkPhoneNumber(et_change_phone.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
            return;
        }

        if (!StringUtil.checkVerificationCode(et_change_code.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
            return;
        }

        Map<String, String> stringPart = new HashMap<>();
        stringPart.put("Mobile", et_change_phone.getText().toString());
        stringPart.put("VerificationCode", et_change_code.getText().toString());
        showProgress();
        ServerUtil.postRequest("Account/User/AStudent/UpdateMobile", mConfirmError,
                mConfirmData, stringPart, null);
    }

    ServerUtil.IServerFail mConfirmError = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            onRemoteServerError(1, getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK mConfirmData = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            int resCode = response.optInt("Code");
            if (resCode != 0x00) {
                onRemoteServerError(resCode, response.optString("Msg"));
            } else {
                YJUserInfo userInfo = AuthManager.getInstance(getApplication()).getLoginUser();
                // The number is read again from the input field when the response arrives, so
                // whatever the field holds then is stored; the changed user object goes to
                // resetLoginUser and USER_PHONE_NUMBER is posted before the screen closes.
                userInfo.Mobile = et_change_phone.getText().toString();
                AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
                ToastManager.getInstance(getApplication()).show(R.string.change_successful);

                Sync.postEvent(Sync.Event.USER_PHONE_NUMBER);
                finish();
            }
        }
    };

    /**
     * The code argument is ignored; only the message is shown.
     */
    private void onRemoteServerError(int code, String msg) {
        ToastManager.getInstance(getApplication()).show(msg);
    }

}
