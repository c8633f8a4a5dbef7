/*
 * Activates a card from a typed key. The input is forced to upper case, and the confirm button is
 * enabled once it holds more than seven characters. On confirm, guests get a login prompt; for
 * other users the trimmed key is length-checked and posted to BuyService/Product/ActiveCard. A
 * reply with Code 0 hands its Data object to onRemoteOk, which either finishes at once with the
 * result screen and sync events, or opens ActivityCardActiveFilter and waits for its result.
 * mListener and mErrorListener both close the progress shown before the request.
 */
package com.yj.homework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.EditTextClear;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class ActivityCardActive extends BackableActivity implements
		View.OnClickListener {
	public final static int REQ_FILTER = 101;
	private EditTextClear et_content;
	private Button bt_confirm;

	/**
	 * A transport failure ends the progress indicator and shows a generic network error toast.
	 */
	private ServerUtil.IServerFail mErrorListener = new ServerUtil.IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			closeProgress();
			ToastManager.getInstance(getApplication()).show(
					getResources().getString(R.string.str_net_error));

		}
	};

	private ServerUtil.IServerOK mListener = new ServerUtil.IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			closeProgress();

			int resCode = response.optInt("Code"); // Code 0时代表网络请求成功
			// A non-zero Code shows the server's Msg text and leaves the screen open for another
			// try.
			if (resCode == 0) {
				JSONObject jObj = response.optJSONObject("Data");
				onRemoteOk(jObj);
			} else {
				ToastManager.getInstance(getApplication()).show(
						response.optString("Msg"));
			}
		}
	};

	@Override
	protected void onBack() {
		super.onBack();
	}

	/**
	 * Type 3 posts the self-practice coupon event and any other type posts the general one;
	 * CARD_ACTIVE_OK follows, with the type in a bundle under "type".
	 */
	private void onCouponOk(int type) {
		if (type == 3) {
			Sync.postEvent(Sync.Event.ORDER_COUPON_SELF_PRACTICE);
		} else {
			Sync.postEvent(Sync.Event.ORDER_COUPON_OTHER);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		Sync.postEvent(Sync.Event.CARD_ACTIVE_OK, bundle);
	}

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_card_active,
				null);
		et_content = ViewFinder.findViewById(vRes, R.id.et_content);
		bt_confirm = ViewFinder.findViewById(vRes, R.id.bt_confirm);
		bt_confirm.setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.ll_rule).setOnClickListener(this);
		et_content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The selection is saved because setText below moves the cursor; it is restored at
				// the end.
				int selStart = et_content.getSelectionStart();
				int selEnd = et_content.getSelectionEnd();
				if(!TextUtils.isEmpty(s)){
					// Example: "ABCD1234" has 8 characters and enables the button, while seven or
					// fewer characters, or an empty field, disable it.
					if(s.length()>7){
						bt_confirm.setEnabled(true);
					}else{
						bt_confirm.setEnabled(false);
					}
				}else{
					bt_confirm.setEnabled(false);
				}
				if(!TextUtils.isEmpty(s)){
					// The watcher detaches itself while it replaces the text with its upper-case
					// form; otherwise setText would call this method again without end.
					et_content.removeTextChangedListener(this);
					et_content.setText(s.toString().toUpperCase());
					et_content.addTextChangedListener(this);
				}
				et_content.setSelection(selStart, selEnd);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Focus and the soft keyboard are requested 500 ms later, after this method has returned
		// the view.
		et_content.postDelayed(new Runnable() {
			public void run() {
				et_content.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) et_content
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_content, 0);
			}
		}, 500);
		return vRes;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm: // 判定是否为游客登录
			// Guests are sent to the inherited login prompt and never reach the network call.
			if (isGuestUser()) {
				showDialogAlertLogin();
			} else {
				activeCard();
			}
			break;
		case R.id.ll_rule:
			// 卡使用规则
			Intent intent = new Intent(this, ActivityYJBaseWeb.class);
			intent.putExtra("WebURL",
					ServerUrls.getH5Url(ServerUrls.H5Constant.CARD_USE_RULE));
			intent.putExtra("WebTitle", getString(R.string.card_use_rule));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	Timer timer = new Timer();

	// 激活网课卡
	private void activeCard() {
		if (TextUtils.isEmpty(et_content.getText())) {
			ToastManager.getInstance(getApplication()).show(
					getString(R.string.card_null));
		} else {
			// Button enablement counts raw characters, but this check uses the trimmed text:
			// "ABCD123 " enables the button, yet it trims to 7 characters and shows the length
			// error.
			if (et_content.getText().toString().trim().length() != 8) {
				ToastManager.getInstance(getApplication()).show(
						getString(R.string.card_length_error));
			} else {
				Map<String, String> paras = new HashMap<String, String>();
				// The trimmed text is sent, matching the length check.
				paras.put("CardKey", et_content.getText().toString().trim());
				// Whichever of mListener or mErrorListener answers closes the progress shown here.
				showProgress();
				ServerUtil.postRequest("BuyService/Product/ActiveCard",
						mErrorListener, mListener, paras, null);
			}
		}
	}

	private void onRemoteOk(JSONObject jObj) {
		if (jObj != null) {
			// Missing keys read as 0, so a Data object without NeedSearch takes the
			// direct-completion path.
			int NeedSearch = jObj.optInt("NeedSearch");
			int CategoryID = jObj.optInt("CategoryID");
			int NavigationType = jObj.optInt("NavigationType");
			int PID = jObj.optInt("PID");
			int ParentPID = jObj.optInt("ParentPID");
			// On the direct path the result screen opens, the coupon events are posted for
			// NavigationType, and this screen closes.
			if (NeedSearch == 0) {
				// 不需要跳转至选择页面
				Intent intent = new Intent(this,
						ActivityCardActiveOver.class);
				intent.putExtra("navigation_type", NavigationType);
				intent.putExtra("parent_id", ParentPID);
				startActivity(intent);
				onCouponOk(NavigationType);
				finish();
			} else {
				Intent intent = new Intent(this,
						ActivityCardActiveFilter.class);
				intent.putExtra("category_id", CategoryID);
				intent.putExtra("card_key", et_content.getText()
						.toString());
				intent.putExtra("origin_pid", PID);
				// On the filter path this screen stays open until the filter activity reports
				// back.
				startActivityForResult(intent, REQ_FILTER);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code that returns RESULT_OK closes this screen, and REQ_FILTER is the only
		// request started here; a cancelled filter leaves the key in place for another attempt.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}
}
