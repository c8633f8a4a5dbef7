/*
 * Resets a student's password by phone verification. The user requests either an SMS code (Val 2)
 * or, through a confirmation dialog, a voice code (Val 0); then the phone number, code and new
 * password are posted together. After an SMS code is sent, a 60-second countdown runs on the send
 * button and the "no SMS" link row becomes visible. Each request has its own success and failure
 * callback pair, but all of them close the progress indicator first and route errors to a single
 * toast helper. A successful reset shows a message and closes the screen.
 */
package com.yj.homework;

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

import com.yj.homework.dialog.DialogAudioSms;
import com.yj.homework.dialog.DialogBase;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.TimeCount;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityForget extends BackableActivity implements View.OnClickListener {
    /**
     * The countdown ticks every 1000 ms for a total of 60000 ms, which gives 60 steps.
     */
    public static final long INTERVAL_TIME = 1000;
    public static final long TOTAL_TIME = 60000;
    private LinearLayout ll_no_sms;
    private EditText et_phone;
    private EditText et_sms;
    private EditText et_newPwd;
    private Button btn_getsms;
    private TextView tv_no_sms;
    private CheckBox cb_eye;
    /**
     * Created in onCreateContentView with the send button and the retry text, and started only
     * after the server accepts an SMS request.
     */
    private TimeCount mTimeCount;

    /*语音验证码错误处理*/
    ServerUtil.IServerFail mCommonListenerError = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            // Network failures ignore the received errorMsg and show a fixed network error text;
            // the code value 1 has no effect, because onRemoteServerError uses only the message.
            closeProgress();
            onRemoteServerError(1, getString(R.string.str_net_error));
        }
    };
    /*语音验证码处理*/
    ServerUtil.IServerOK mAudioListenerData = new ServerUtil.IServerOK() {

        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            int resCode = response.optInt("Code");
            // A non-zero Code means the server rejected the request, and its Msg is shown as the
            // error.
            if (resCode != 0) {
                onRemoteServerError(resCode, response.optString("Msg"));
            } else {
                ToastManager.getInstance(getApplication()).show(R.string.audio_sms_ok);
            }
        }
    };

    /*验证码错误处理*/
    ServerUtil.IServerFail mSmsListenerError = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            onRemoteServerError(1, getString(R.string.str_net_error));
        }
    };
    ServerUtil.IServerOK mSmsListenerData = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();

            int resCode = response.optInt("Code");
            if (resCode != 0) {
                onRemoteServerError(resCode, response.optString("Msg"));
            } else {
                // The voice-code link row appears only after an SMS request succeeds.
                ll_no_sms.setVisibility(View.VISIBLE);
                ToastManager.getInstance(getApplication()).show(R.string.str_login_getSmsCodeSuccessful);
                // Starting the countdown only on success lets the user retry at once after a
                // failed request.
                mTimeCount.start();
            }

        }
    };

    /*确认错误处理*/
    ServerUtil.IServerFail mConfirmError = new ServerUtil.IServerFail() {

        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            onRemoteServerError(1, getString(R.string.str_net_error));
        }
    };
    ServerUtil.IServerOK mConfirmListenerData = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();

            int resCode = response.optInt("Code");
            if (resCode != 0) {
                onRemoteServerError(resCode, response.optString("Msg"));
            } else {
                ToastManager.getInstance(getApplication()).show(R.string.pwd_modify_success);
                // Closes the screen only after the server confirms the change; on a failure the
                // input stays for another try.
                finish();
            }

        }
    };

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_forget, null);

        et_phone = (EditText) ViewFinder.findViewById(vRes, R.id.et_phone);
        et_sms = (EditText) ViewFinder.findViewById(vRes, R.id.et_sms);
        et_newPwd = (EditText) ViewFinder.findViewById(vRes, R.id.et_newPwd);
        btn_getsms = (Button) ViewFinder.findViewById(vRes, R.id.btn_getsms);
        ll_no_sms = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_no_sms);
        tv_no_sms = (TextView) ViewFinder.findViewById(vRes, R.id.tv_no_sms);
        cb_eye = (CheckBox) ViewFinder.findViewById(vRes, R.id.cb_eye);

        ViewFinder.findViewById(vRes, R.id.btn_confirm).setOnClickListener(this);
        btn_getsms.setOnClickListener(this);
        tv_no_sms.setOnClickListener(this);
        // Both times are in milliseconds, and the string resource is passed for the button's retry
        // text.
        mTimeCount = new TimeCount(TOTAL_TIME, INTERVAL_TIME, btn_getsms, R.string.str_changePhone_getCodeAgain);
        // Registers the show/hide listener once at creation, so the eye checkbox works before any
        // input is typed.
        setPwdHidenOrShow();
        return vRes;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_no_sms:
                popAudioSms();
                break;
            case R.id.btn_getsms:
                getSmsCode();
                break;
            case R.id.btn_confirm:
                onConfirm();

                break;
        }
    }

    /**
     * 添加显示隐藏或显示密码的监听
     */
    private void setPwdHidenOrShow() {
        cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    et_newPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 显示密码
                    // Moves the cursor back to the end of the text after the transformation is
                    // swapped; the hide branch does the same.
                    et_newPwd.setSelection(et_newPwd.getText().length());
                } else {
                    et_newPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());// 隐藏密码
                    et_newPwd.setSelection(et_newPwd.getText().length());
                }

            }
        });


    }

    private void popAudioSms() {
        DialogAudioSms dlas = new DialogAudioSms(ActivityForget.this);
        dlas.setYJTitleRes(R.string.send_audio_sms);
        dlas.setYJDismissListener(new DialogBase.YJDlgDismissListener() {
            @Override
            public boolean onYJDialogDismiss(boolean clickOK) {
                // The voice code request is sent only when the user confirms the dialog;
                // dismissing it in any other way sends nothing.
                if (clickOK) {
                    getAudioSms();
                }
                return true;
            }
        });

        dlas.show();
    }

    protected void getAudioSms() {
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(R.string.str_login_phone_null);
            return;
        } else if (et_phone.getText().length() != 11) {
            ToastManager.getInstance(getApplication()).show(R.string.str_login_phone_lengthError);
            return;
        }
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("Mobile", et_phone.getText().toString());
        // Val selects the code type on the server: 0 is sent here for voice and 2 in getSmsCode
        // for SMS. Fake is 0 in both.
        paras.put("Val", String.valueOf(0));
        paras.put("Fake", String.valueOf(0));
        showProgress();
        ServerUtil.postRequest("BasicServices/ValCode/VerifyVoiceCode", mCommonListenerError,
                mAudioListenerData, paras, null);
    }

    private void getSmsCode() {
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(R.string.str_login_phone_null);
            return;
        } else if (!StringUtil.checkPhoneNumber(et_phone.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
            return;
        }
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("Mobile", et_phone.getText().toString());
        paras.put("Val", String.valueOf(2));
        paras.put("Fake", String.valueOf(0));
        showProgress();
        ServerUtil.postRequest("BasicServices/ValCode/VerifyCode", mSmsListenerError,
                mSmsListenerData, paras, null);
    }

    private void onConfirm() {
        // The empty checks come first, so the format validators below always receive non-empty
        // text.
        if (TextUtils.isEmpty(et_phone.getText()) || TextUtils.isEmpty(et_sms.getText()) || TextUtils.isEmpty(et_newPwd.getText())) {
            ToastManager.getInstance(getApplication()).show(R.string.str_cannot_null);
            return;
        } else if (!StringUtil.checkPhoneNumber(et_phone.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
            return;
        } else if (!StringUtil.checkVerificationCode(et_sms.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
            return;
        } else if (!StringUtil.checkPassWord(et_newPwd.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
            return;
        }

        // The phone number and code are sent again here, so the server can match the code to the
        // number it was issued for.
        Map<String, String> paras = new HashMap<String, String>();
        paras.put("Mobile", et_phone.getText().toString());
        paras.put("VerificationCode", et_sms.getText().toString());
        paras.put("Pwd", et_newPwd.getText().toString());

        showProgress();
        ServerUtil.postRequest("Account/User/AStudent/Pwd_Find", mConfirmError, mConfirmListenerData, paras, null);
    }

    /**
     * The code argument is not used; only the message is shown as a toast.
     */
    private void onRemoteServerError(int code, String msg) {
        ToastManager.getInstance(getApplication()).show(msg);
    }

}
