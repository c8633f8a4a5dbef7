/*
 * Homework tab page that hosts the homework list sub-page and a message icon that opens the
 * message screen. Creating the content view adds the list fragment to the activity's fragment
 * manager if none exists under its tag. It then sets the list to the homepage origin, clears its
 * checked marks, and sets the icon from the logged-in user's cached notification info. It also
 * registers for the message-changed and new-message notifications, which onDestroy unregisters.
 * The icon then switches between the plain and the notice drawable as the cached new-message count
 * changes.
 */
package com.yj.homework.fragment;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.yj.homework.ActivityMessage;
import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTPrimaryNotiInfo;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.uti.ViewFinder;

public class FragMainHomeWork extends FragBase implements View.OnClickListener {
	ImageView iv_my_msg;
	FragmentHomeWorkList mFragmentHomeWorkList;
	/**
	 * Both handled codes re-read the cached info for the logged-in user instead of using the
	 * notification itself. With no user or an empty user id, the icon is left as it is.
	 */
	Sync.IOnNotifications mNotifications = new Sync.IOnNotifications() {
		
		@Override
		public void onNotify(Sync.Notification info) {
			switch (info.getCode()) 
			{
			case Sync.Event.MSG_CHANGED:
			case Sync.Notification.MSG_NEW_MESSAGE: 
			{
				YJUserInfo ui = AuthManager.getInstance(mActivity).getLoginUser();
				if (ui != null && !TextUtils.isEmpty(ui.mID)) 
				{
					RTPrimaryNotiInfo priNotiInfo = YJStorage.getInstance(mActivity).getCachePrimaryNotiInfo(ui.mID);
					if(priNotiInfo != null && priNotiInfo.NewMessageNum != 0)
					{	
						// Any non-zero count, for example 3, selects the notice drawable. A count
						// of zero or missing info restores the plain one.
						iv_my_msg.setImageResource(R.drawable.mine_msg_noti);
					}else{
						iv_my_msg.setImageResource(R.drawable.mine_msg);
					}
				}
				break;
			}
			default:
				break;
			}
			
		}
	};
	public FragMainHomeWork(BackableActivity activity, int tabIndex) {
		super(activity, tabIndex);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater) {
		View vRes = inflater.inflate(R.layout.frag_main_homework, null);
		iv_my_msg = (ImageView) ViewFinder.findViewById(vRes, R.id.iv_my_msg);
		ViewFinder.findViewById(vRes, R.id.iv_my_msg).setOnClickListener(this);
		
		FragmentManager fm = mActivity.getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		mFragmentHomeWorkList = (FragmentHomeWorkList) fm.findFragmentByTag(FragmentHomeWorkList.class.getSimpleName());
		if (mFragmentHomeWorkList == null) {
			mFragmentHomeWorkList = new FragmentHomeWorkList();
			ft.add(R.id.fl_content, mFragmentHomeWorkList, FragmentHomeWorkList.class.getSimpleName());
		}
		// Origin type and cleared checks are applied on every call, whether the fragment was just
		// created or found by its tag.
		mFragmentHomeWorkList.setOrigin_type(FragmentHomeWorkList.TYPE_HOMEPAGE);
		// 把选中的标注全部去掉
		mFragmentHomeWorkList.changeChecked(-1);
		ft.commit();
		
		YJUserInfo ui = AuthManager.getInstance(mActivity).getLoginUser();
		if (ui != null && !TextUtils.isEmpty(ui.mID)) {
			RTPrimaryNotiInfo priNotiInfo = YJStorage.getInstance(mActivity).getCachePrimaryNotiInfo(ui.mID);
			// Unlike the notification listener, this only ever sets the notice drawable; otherwise
			// the icon keeps the image it was inflated with.
			if(priNotiInfo != null && priNotiInfo.NewMessageNum != 0)
			{	
				iv_my_msg.setImageResource(R.drawable.mine_msg_noti);
			}
		}

		// 注册监听广播
		Sync.regNotification(mNotifications, Sync.Event.MSG_CHANGED, Sync.Notification.MSG_NEW_MESSAGE);
		return vRes;
	}
	
	@Override
	public void onDestroy() {
		// 注销监听广播
		Sync.unRegNotification(mNotifications);
		super.onDestroy();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_my_msg:
			mActivity.startActivity(new Intent(mActivity, ActivityMessage.class));
			break;
		default:
			break;
		}
	}

}
