/*
 * Screen that checks a 4-character SMS code for the phone number passed in the intent and logs in
 * by posting that code to the API. On success it returns RESULT_OK with the user info as JSON.
 * Only one request can be in flight at a time.
 */
package com.yj.homework;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yj.homework.auth.UserInfo;
import com.yj.homework.network.MultipartRequest;
import com.yj.homework.network.VolleyInstance;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivitySmsCode extends BackableActivity {
	/**用户信息，JSON形式的用户信息存在此值中*/
    public final static String RES_PARA_USER_INFO = "user_info";  
    @Override
    protected View onCreateContentView(Bundle savedInstanceState) {

	    	phone = getIntent().getStringExtra("phone");
	        View vRes = getLayoutInflater().inflate(
	                R.layout.activity_smscode, null);
	        et_sms_code=ViewFinder.findViewById(vRes, R.id.et_sms_code);
	        btn_ok=ViewFinder.findViewById(vRes, R.id.btn_ok);
	        btn_ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// For example, an empty field shows the empty-code toast, "123" shows the
					// length toast, and "1234" sends the request.
					if(TextUtils.isEmpty(et_sms_code.getText().toString())){
						ToastManager.getInstance(getApplication())
    	    			.show(R.string.str_smscode_null);
					}
					else if(et_sms_code.getText().length()!=4){
						ToastManager.getInstance(getApplication())
    	    			.show(R.string.str_smscode_lengthError);
					}
					else{
						 // A non-null mRemoteRequest means a login is already pending, so repeated
						 // taps are ignored until a callback clears it.
						 if (mRemoteRequest != null) {
							 return;
						 }
						 Map<String, String> StringParams = new HashMap<String, String>();
						 StringParams.put("action", "login");
						 StringParams.put("phone", phone);
						 StringParams.put("phonecode", et_sms_code.getText().toString());
					  	    mRemoteRequest = new MultipartRequest(
					  	    		"http://api.example/index",
					            new com.android.volley.Response.ErrorListener() {

					              @Override
					              public void onErrorResponse(VolleyError error) {
					            	  // Both callbacks clear the guard and the progress dialog
					            	  // before doing anything else, so that a new attempt can be
					            	  // made.
					            	  mRemoteRequest = null;
					                  mProgressDialog.dismiss();
					                  mProgressDialog = null;
					                  ToastManager.getInstance(getApplication()).show(
					                          getString(R.string.common_error_remote_request,
					                                  error.getMessage()));
					              }
					          }, 
					          new Response.Listener<JSONObject>() {

					              @Override
					              public void onResponse(JSONObject response) {
					            	  mRemoteRequest = null;
					                  mProgressDialog.dismiss();
					                  mProgressDialog = null;

					                  // optInt gives 0 when "code" is missing, so a reply without
					                  // a code is treated as success.
					                  int resCode = response.optInt("code");
					                  if (resCode != 0) {
					                      ToastManager.getInstance(getApplication())
					                              .show(response.optString("msg"));

					                  } else {
					                      Intent intent = new Intent();
					                      JSONObject jObj = response.optJSONObject("data");									                      
					                      UserInfo ui = UserInfo.createFromJONSObj(jObj);									                      
					                      if (ui != null) {
					                          intent.putExtra(RES_PARA_USER_INFO, JSON.toJSONString(ui));
					                      }
					                      setResult(RESULT_OK, intent);									                      
					                      finish();
					                  }

					              }
					          }, 
					          StringParams, null);

					  	    

					  	  // The dialog is shown before the request is queued, so both callbacks
					  	  // can dismiss it.
					  	  mProgressDialog = new ProgressDialog(ActivitySmsCode.this);
					  	  mProgressDialog.setMessage(getString(R.string.str_login_Getting_SmsCode));
					  	  mProgressDialog.show();
					  	  VolleyInstance.getQueue(getApplication()).add(mRemoteRequest);

					}

				}
			});
	        
	        return vRes;
	}
	
	/**输入验证码的输入框*/
	private EditText et_sms_code;
	/**手机号*/
	private String phone;
	private Button btn_ok;
  	private MultipartRequest mRemoteRequest;
	ProgressDialog mProgressDialog;
}
