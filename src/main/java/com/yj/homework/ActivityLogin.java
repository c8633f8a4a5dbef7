/*
 * Login screen that prefills the last saved phone number and password, validates the form, and
 * posts a login request carrying the device's JPush registration id. A successful reply is parsed
 * into a user record. That record is stored as the current login user along with the password, and
 * the phone and password are cached and account statistics opened. The screen then either opens
 * the main screen, when started with the logout origin, or returns RESULT_OK with flag_ok to its
 * caller. Error codes and request failures only show toasts. A successful registration started
 * from here ends this screen with the same RESULT_OK result.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.uti.AnayzerUtility;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityLogin extends BackableActivity implements View.OnClickListener {

    /**
     * Intent extra key telling where the login was started from. FROM_LOGOUT changes where a
     * successful login leads.
     */
    public static final String LOGIN_ORIGIN = "login_orgin";
    /**
     * Request code for registration, matched in onActivityResult.
     */
    public static final int REQ_CODE_REGISTER = 102;
    public static final int FROM_LOGOUT = 1;

    private EditText et_phone;
    private EditText et_password;
    private CheckBox cb_eye;
    private TextView tv_register;
    /**
     * Origin read from LOGIN_ORIGIN, or -1 when absent, which takes the return-result path after
     * login.
     */
    private int codeFrom;

    @Override
    protected boolean onCreateStart(Bundle savedInstanceState) {
        super.onCreateStart(savedInstanceState);
        setActionBarVisibility(false);
        codeFrom = getIntent().getIntExtra(LOGIN_ORIGIN, -1);
        return true;
    }

    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {
        View vRes = getLayoutInflater().inflate(R.layout.activity_login, null);
        vRes.findViewById(R.id.iv_logo).setOnClickListener(this);
        et_phone = ViewFinder.findViewById(vRes, R.id.et_phone);
        et_password = ViewFinder.findViewById(vRes, R.id.et_password);
        cb_eye = ViewFinder.findViewById(vRes, R.id.cb_eye);
        tv_register = ViewFinder.findViewById(vRes, R.id.tv_register);
        ViewFinder.findViewById(vRes, R.id.iv_back).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.btn_login).setOnClickListener(this);
        ViewFinder.findViewById(vRes, R.id.tv_forget).setOnClickListener(this);

        AuthManager.getInstance(this).getLoginUser();

        // 预填上次登录的手机号和密码
        String strLastPhone;
        String strLastPwd;
        strLastPhone = YJStorage.getInstance(this).getLastPhoneNumber();
        strLastPwd = YJStorage.getInstance(this).getLastPwdNumber();

        tv_register.setOnClickListener(this);
        // Each field is filled only when something was cached, and its cursor is moved to the end
        // of the text.
        if (!TextUtils.isEmpty(strLastPhone)) {
            et_phone.setText(strLastPhone);
            et_phone.setSelection(strLastPhone.length());
        }
        if (!TextUtils.isEmpty(strLastPwd)) {
            et_password.setText(strLastPwd);
            et_password.setSelection(strLastPwd.length());
        }
        //隐藏或者显示密码
        setPwdHidenOrShow();
        return vRes;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            onBackPressed();
            break;

        case R.id.btn_login:
            doLogin();
            break;
        case R.id.tv_forget:
            Intent forgetIntent = new Intent(this, ActivityForget.class);
            startActivity(forgetIntent);
            break;
        case R.id.tv_register:
            Intent registerIntent = new Intent(this, ActivityRegister.class);
            startActivityForResult(registerIntent, REQ_CODE_REGISTER);
            break;
        }
    }

    private void setPwdHidenOrShow() {
        cb_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. Either way, the
                // cursor is put back at the end after the method is swapped.
                if (isChecked) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    et_password.setSelection(et_password.getText().length());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    et_password.setSelection(et_password.getText().length());
                }
            }
        });
    }

    private void doLogin() {
        // Checks run in this order and stop at the first failure: empty phone, empty password,
        // phone format (using StringUtil's last error as the message), then password format.
        if (TextUtils.isEmpty(et_phone.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(R.string.str_login_phone_null);
            return;
        }
        if (TextUtils.isEmpty(et_password.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(R.string.pwd_cannot_null);
            return;
        }
        if (!StringUtil.checkPhoneNumber(et_phone.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
            return;
        }
        if (!StringUtil.checkPassWord(et_password.getText().toString())) {
            ToastManager.getInstance(getApplication()).show(R.string.wrong_pwd);
            return;
        }

        Map<String, String> paras = new HashMap<String, String>();
        paras.put("Mobile", et_phone.getText().toString());
        paras.put("Pwd", et_password.getText().toString());
        // The JPush registration id goes into the request along with the credentials.
        paras.put("PushID", JPushInterface.getRegistrationID(getApplication()));

        MyDebug.e("-------" + JPushInterface.getRegistrationID(getApplication()));
        // A progress indicator is shown before the request, and both callbacks close it first.
        showProgress();
        // Sets the stored token to "0" right before the request is posted.
        AuthManager.getInstance(this).forceToken("0");
        ServerUtil.postRequest("Account/User/AStudent/Login", mListenerError, mListenerData, paras, null);
    }

    ServerUtil.IServerFail mListenerError = new ServerUtil.IServerFail() {
        @Override
        public void onServerFail(int errorCode, String errorMsg) {
            closeProgress();
            // Network failures reuse the generic network error text.
            onRemoteServerError(1, getString(R.string.str_net_error));
        }
    };

    ServerUtil.IServerOK mListenerData = new ServerUtil.IServerOK() {
        @Override
        public void onServerOK(JSONObject response) {
            closeProgress();
            int resCode = response.optInt("Code");
            if (resCode != 0) {
                onRemoteServerError(resCode, response.optString("Msg"));
            } else {
                YJUserInfo userInfo = new YJUserInfo();
                userInfo.initWithJSONObj(response.optJSONObject("Data"));
                // A guest user parsed from Data is treated as bad data and reported together with
                // the raw Data text.
                if (userInfo == null || userInfo.isGuest()) {
                    onRemoteServerError(2,
                            getString(R.string.msg_network_erro_data, response.optString("Data")));
                } else {
                    onRemoteOK(userInfo);
                }
            }

        }
    };

    private void onRemoteOK(YJUserInfo userInfo) {
        //登陆以后的状态设置
        AuthManager.getInstance(getApplication()).resetLoginUser(userInfo);
        AuthManager.getInstance(getApplication()).resetPswByUID(userInfo.mID, et_password.getText().toString());
        YJStorage.getInstance(this).cacheLastPhoneNumber(userInfo.Mobile);
        YJStorage.getInstance(this).cacheLastPwdNumber(et_password.getText().toString());
        AnayzerUtility.openAccountStatistics(userInfo.mID);
        // Coming from logout, the main screen is started with origin 0. Otherwise the caller gets
        // RESULT_OK with flag_ok 1. Both paths finish this screen.
        if (codeFrom == FROM_LOGOUT) {
            Intent i = new Intent(this, ActivityMain.class);
            i.putExtra("origin", 0);
            startActivity(i);
        } else {

            Intent i = new Intent();
            i.putExtra("flag_ok", 1);
            setResult(RESULT_OK, i);
        }
        finish();
    }

    /**
     * Shows msg as a toast for every error path.
     */
    private void onRemoteServerError(int code, String msg) {
        ToastManager.getInstance(getApplication()).show(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from registration counts. In that case the same result as a normal
        // login is passed up and this screen closes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_CODE_REGISTER) {
                Intent i = new Intent();
                i.putExtra("flag_ok", 1);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }
}
