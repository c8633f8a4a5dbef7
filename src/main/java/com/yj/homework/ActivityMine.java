/*
 * Builds the "mine" screen: each row click opens another activity or the Umeng feedback screen,
 * while the login row depends on who is signed in. A signed-in non-guest user gets a confirmation
 * dialog that clears the stored user and sends the logout event. With no user or a guest,
 * sendCusSysLogOut is called at once. The user is read once in onCreateContentView, which also
 * picks the login row's label, so both the label and the login branch use that snapshot until the
 * view is rebuilt.
 */
package com.yj.homework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.uti.ViewFinder;

/**
 * title: 我的
 */
public class ActivityMine extends BackableActivity implements View.OnClickListener {
	TextView tv_login;
	YJUserInfo mUserInfo;

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_mine, null);

		ViewFinder.findViewById(vRes, R.id.rl_bindPhone).setOnClickListener(
				this);
		ViewFinder.findViewById(vRes, R.id.rl_recommendCourse)
				.setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.rl_marked).setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.rl_suggest).setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.rl_about).setOnClickListener(this);
		ViewFinder.findViewById(vRes, R.id.rl_login).setOnClickListener(this);
		tv_login = ViewFinder.findViewById(vRes, R.id.tv_login);

		// Snapshot of the login state; onClick relies on this field rather than asking AuthManager
		// again.
		mUserInfo = AuthManager.getInstance(this).getLoginUser();
		if (mUserInfo != null && !mUserInfo.isGuest())
			tv_login.setText(R.string.str_mine_logout);
		else
			tv_login.setText(R.string.str_mine_login);
		return vRes;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_bindPhone:
			// 绑定手机
			Intent intent_change = new Intent(this, ActivityChangePhone.class);
			startActivity(intent_change);

			break;
		case R.id.rl_recommendCourse:
			// 推荐课程
			Intent intent = new Intent(this, ActivityClassRecommended.class);
			startActivity(intent);
			break;
		case R.id.rl_marked:
			Intent intent_marked = new Intent(this, ActivityMarked.class);
			startActivity(intent_marked);
			break;
		case R.id.rl_suggest:
			FeedbackAgent umengFeedBackAgent = new FeedbackAgent(this);
			umengFeedBackAgent.startFeedbackActivity();// 启动“意见反馈”Activity
			break;
		case R.id.rl_about:
			Intent i = new Intent(this, ActivityAbout.class);
			startActivity(i);
			break;
		case R.id.rl_login:
			// 登录
			if (mUserInfo != null && !mUserInfo.isGuest()) {
				// 注销
				AlertDialog.Builder builder = new AlertDialog.Builder(this);

				builder.setMessage(getString(R.string.str_mine_makesureLogout));

				// Confirm sits on the negative button and cancel on the positive one. Confirm
				// clears the stored user first, then passes the old snapshot to sendCusSysLogOut.
				builder.setNegativeButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								AuthManager
										.getInstance(getApplicationContext())
										.resetLoginUser(null);
								SysEventActivity.sendCusSysLogOut(
										getApplicationContext(), mUserInfo);
							}

						});

				builder.setPositiveButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.show();

			} else {
				// No confirmation here, and mUserInfo may be null or a guest when passed on.
				SysEventActivity
						.sendCusSysLogOut(getApplicationContext(), mUserInfo);
			}
			break;
		default:
			break;
		}

	}
}
