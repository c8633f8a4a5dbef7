/*
 * Collects the old password, a new one and its repeat, checks them on the device, then posts the
 * old and new passwords to the server and closes the screen once the server accepts. The checks
 * run in a fixed order, each stopping at the first failure with a toast: all three fields
 * non-empty, both new entries pass StringUtil.checkPassWord, then the two new entries must match.
 * A reply whose Code is 0 shows a success toast and finishes the activity, while any other Code or
 * a network failure only shows a message.
 */
package com.yj.homework;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.StringUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityChangePwd extends BackableActivity {

	private EditText et_pwd_old;
	private EditText et_pwd_new;
	private EditText et_pwd_again;
	private Button bt_confirm;
	
	
	/* (non-Javadoc)
	 * @see com.yj.homework.BackableActivity#onCreateContentView(android.os.Bundle)
	 */
	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_changepwd, null);
		
		et_pwd_old = (EditText) ViewFinder.findViewById(vRes, R.id.et_pwd_old);
		et_pwd_new = (EditText) ViewFinder.findViewById(vRes, R.id.et_pwd_new);
		et_pwd_again = (EditText) ViewFinder.findViewById(vRes, R.id.et_pwd_again);
		bt_confirm = (Button) ViewFinder.findViewById(vRes, R.id.bt_confirm);
		
		bt_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doConfirm();
			}
		});
		
		return vRes;
	}

	private void doConfirm() {
		if(TextUtils.isEmpty(et_pwd_old.getText()) || 
				TextUtils.isEmpty(et_pwd_new.getText()) || 
				TextUtils.isEmpty(et_pwd_again.getText())	) {
			ToastManager.getInstance(getApplication()).show(R.string.info_null);
			return;
		}
		
		// The toast text comes from StringUtil.getLastError, so it has to be read straight after
		// the failing check.
		if(!StringUtil.checkPassWord( et_pwd_new.getText().toString() )) {
			ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
			return;
		}
		
		if(!StringUtil.checkPassWord( et_pwd_again.getText().toString() )) {
			ToastManager.getInstance(getApplication()).show(StringUtil.getLastError());
			return;
		}
		
		// Runs only after both entries passed the rule, so a mismatch is the last possible local
		// error.
		if(! TextUtils.equals(et_pwd_new.getText(), et_pwd_again.getText())) {
			ToastManager.getInstance(getApplication()).show(R.string.pwd_new_again_same);
			return;
		}
		
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("OldPwd", et_pwd_old.getText().toString());
		paras.put("NewPwd", et_pwd_new.getText().toString());
		// Only OldPwd and NewPwd are sent; the repeated entry exists purely for the local
		// comparison.
		ServerUtil.postRequest("Account/User/AStudent/Pwd_Update", errorListener, listener, paras, null);
		
	}
	
	ServerUtil.IServerFail errorListener = new ServerUtil.IServerFail() {
		
		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			// The server's errorCode and errorMsg are dropped, so every transport failure shows
			// the same network-error string.
			onRemoteServerError(1, getString(R.string.str_net_error));
		}
	};
	
	ServerUtil.IServerOK listener = new ServerUtil.IServerOK() {
		
		@Override
		public void onServerOK(JSONObject response) {
			// optInt returns 0 when Code is absent, so a reply without Code is handled as a
			// success.
			int resCode = response.optInt("Code");
			if( resCode != 0 ) {
				onRemoteServerError(resCode, response.optString("Msg"));
				return;
			}
			
			ToastManager.getInstance(getApplication()).show(R.string.change_successful);
			finish();
		}
	};
	
	/**
	 * Only msg is shown; code does not change the toast.
	 */
	private void onRemoteServerError(int code, String msg) {
		ToastManager.getInstance(getApplication()).show(msg);
	}
	
}
