/*
 * Screen that shows a scanned code's uuid and asks the user to confirm it. Once created, it posts
 * a ticket request to the server behind a progress dialog, and the parsed ticket is stored in
 * mTicketInfo. Confirm posts an accredit request carrying the uuid and type, then closes the
 * screen. Cancel only closes it. The uuid must already be read from the intent when the content
 * view is built, because the view displays it.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.bean.RTQRcodeTicketInfo;
import com.yj.homework.dialog.DialogProgress;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.network.ServerUtil.IServerFail;
import com.yj.homework.network.ServerUtil.IServerOK;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ActivityQRCodeComplete extends BackableActivity implements View.OnClickListener {

	private ImageView iv_logo;
	private TextView tv_progectname;
	private TextView tv_qr_str;
	private DialogProgress mProgressDialog;
	private RTQRcodeTicketInfo mTicketInfo;
	private String uuid;

	/**
	 * Shared failure callback for the ticket request: it closes the progress dialog opened by
	 * getScanTicket and shows the network error text.
	 */
	IServerFail error = new IServerFail() {

		@Override
		public void onServerFail(int errorCode, String errorMsg) {
			mProgressDialog.dismiss();
			ToastManager.getInstance(getApplication()).show(
					R.string.str_net_error);

		}
	};

	IServerOK listener = new IServerOK() {

		@Override
		public void onServerOK(JSONObject response) {
			mProgressDialog.dismiss();

			// A missing Code defaults to 0, so such a response is treated as success; a missing
			// Data passes null to the parser.
			int code = response.optInt("Code", 0);
			if (code == 0) {
				JSONObject jObj = response.optJSONObject("Data");
				onRemoteOk(RTQRcodeTicketInfo.parseFromJSONObj(jObj));
			} else {
				ToastManager.getInstance(getApplication()).show(
						response.optString("Msg"));
			}
		}
	};

	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			// uuid stays null when there is no intent or no such extra, and that value is both
			// displayed and sent.
			uuid = intent.getStringExtra("qrcode_uuid");
		}
		return true;
	}

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(
				R.layout.activity_qrcode_complete, null);
		ViewFinder.findViewById(vRes, R.id.bt_confirm).setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.bt_cancel).setOnClickListener(this);

		iv_logo = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_logo);

		tv_progectname = (TextView) ViewFinder.findViewById(vRes,
				R.id.tv_projectname);

		tv_qr_str = (TextView) ViewFinder.findViewById(vRes, R.id.tv_qr_str);
		tv_qr_str.setText(uuid);

		return vRes;
	}

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
		getScanTicket();
	}

	private void onRemoteOk(RTQRcodeTicketInfo ticketInfo) {
		mTicketInfo = ticketInfo;
		if (mTicketInfo != null) {
		}

	}

	private void getScanTicket() {
		AuthManager.getInstance(getApplication()).getLoginUser();
		Map<String, String> paras = new HashMap<String, String>();
		paras.put("ProjectID", "");

		ServerUtil.postRequest("OAuth/ScanCode/CreateTicket", error, listener,
				paras, null);

		// Both ticket callbacks dismiss this field, so it must be assigned before any response is
		// handled.
		mProgressDialog = new DialogProgress(this);
		mProgressDialog.show();
	}

	/**
	 * Sent as the Type parameter of the accredit request.
	 */
	private String accredit = "1";

	private void accredit() {
		// Does nothing until a ticket response has been parsed into a non-null mTicketInfo.
		if (mTicketInfo != null) {
			AuthManager.getInstance(getApplication()).getLoginUser();
			Map<String, String> paras = new HashMap<String, String>();
			paras.put("UUID", uuid);
			paras.put("Type", accredit);
			ServerUtil.postRequest("OAuth/ScanCode/Accredit",
					new IServerFail() {

						@Override
						public void onServerFail(int errorCode, String errorMsg) {
							ToastManager.getInstance(getApplication()).show(
									R.string.str_net_error);
						}
					},
					new IServerOK() {

						@Override
						public void onServerOK(JSONObject response) {
							// As with the ticket request, an absent Code counts as success.
							int code = response.optInt("Code", 0);
							if (code == 0) {
								JSONObject jObj = response
										.optJSONObject("Data");
								// Token is read only when a Data object is present.
								String mTicket = jObj != null ? jObj.optString("Token") : null;
							} else {
								ToastManager.getInstance(getApplication()).show(
										response.optString("Msg"));
							}
						}
					}, paras, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_confirm:
			// The request is posted and the screen closes at once, without waiting for the
			// response.
			accredit();
			finish();
			break;
		case R.id.bt_cancel:
			finish();
			break;
		default:
			break;
		}
	}

}
