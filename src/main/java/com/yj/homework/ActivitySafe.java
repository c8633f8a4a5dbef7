/*
 * Shows the logged-in user's mobile number and links to the change-phone and change-password
 * screens. In onCreateStart a Sync receiver is registered for USER_INFO_CHANGE. Each time it
 * fires, the receiver re-reads the login user from AuthManager and refreshes the number. onDestroy
 * unregisters that receiver. Guest users get a login prompt instead of either screen.
 */
package com.yj.homework;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ViewFinder;

public class ActivitySafe extends BackableActivity implements View.OnClickListener {

	TextView tv_phone;
	Sync.IOnNotifications mReceiver;

	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {

		// The receiver ignores the event details and always reloads the current login user.
		mReceiver = new Sync.IOnNotifications() {
			@Override
			public void onNotify(Sync.Notification event) {
				YJUserInfo userInfo = AuthManager
						.getInstance(getApplication()).getLoginUser();
				updateUI(userInfo);
			}
		};
		Sync.regNotification(mReceiver, Sync.Notification.USER_INFO_CHANGE);
		return true;
	}

	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_safe, null);
		ViewFinder.findViewById(vRes, R.id.rl_changePhone)
				.setOnClickListener(this);

		ViewFinder.findViewById(vRes, R.id.rl_changePassword)
				.setOnClickListener(this);
		this.tv_phone = (TextView) ViewFinder.findViewById(vRes, R.id.tv_phone);
		YJUserInfo userInfo = AuthManager.getInstance(getApplication())
				.getLoginUser();
		updateUI(userInfo);
		return vRes;
	};

	private void updateUI(YJUserInfo userInfo) {
		// The text is replaced only when Mobile is non-empty, so an empty number leaves the
		// previous text on screen.
		if (!TextUtils.isEmpty(userInfo.Mobile))
			tv_phone.setText(userInfo.Mobile);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rl_changePhone:
			// Guests see the login alert and the method returns before any navigation.
			if (isGuestUser()) {
				showDialogAlertLogin();
				return;
			}

			Intent changePhoneIntent = new Intent(ActivitySafe.this,
					ActivityChangePhone.class);
			startActivity(changePhoneIntent);
			break;
		case R.id.rl_changePassword:
			if (isGuestUser()) {
				showDialogAlertLogin();
				return;
			}
			Intent changePwdIntent = new Intent(ActivitySafe.this,
					ActivityChangePwd.class);
			startActivity(changePwdIntent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering on destroy stops further USER_INFO_CHANGE callbacks from reaching a
		// destroyed screen. Setting the field to null means the receiver is unregistered at most
		// once.
		if (null != mReceiver) {
			Sync.unRegNotification(mReceiver);
			mReceiver = null;
		}
	}
}
