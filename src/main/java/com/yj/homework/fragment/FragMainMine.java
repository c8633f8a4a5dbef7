/*
 * Shows the signed-in user's profile tab: name, phone, circular avatar and a blurred copy of the
 * avatar as background, above a set of buttons that open other screens. The first
 * onCreateContentView call inflates and caches the view, routes every button to onClick, sends a
 * server request for fresh user info, draws the locally stored user at once and registers for Sync
 * user and expense notifications. A successful reply replaces the stored login user through
 * AuthManager and passes it to BackableTabActivity.sendCusSysUserModify. The view itself is
 * redrawn only through updateUI, which runs at creation and on each registered notification;
 * onDestroy undoes the registration.
 */
package com.yj.homework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.yj.homework.ActivityHelpCenter;
import com.yj.homework.ActivityMyBalance;
import com.yj.homework.ActivityMyCardCouponNew;
import com.yj.homework.ActivityMyClass;
import com.yj.homework.ActivityMyHomework;
import com.yj.homework.ActivityMyOrder;
import com.yj.homework.ActivityMyZanSet;
import com.yj.homework.ActivityProductBuy;
import com.yj.homework.ActivityProfile;
import com.yj.homework.ActivitySetting;
import com.yj.homework.BackableActivity;
import com.yj.homework.BackableTabActivity;
import com.yj.homework.R;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.common.ActivityYJBaseWeb;
import com.yj.homework.dialog.DialogBarcode;
import com.yj.homework.network.ServerUrls;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.payment.ActivityShoppingCar;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.Statistics;
import com.yj.homework.uti.ViewFinder;

import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONObject;

public class FragMainMine extends FragBase implements View.OnClickListener {
	CircleNetworkImageView iv_avatar;
	/**
	 * Set to false once the server answers the info request with Code 0.
	 */
	boolean mIsNeedUpdate = false;
	private ImageView iv_back_ground;
	TextView tv_name,tv_phone;

	private RelativeLayout rl_logo;

	/**
	 * Handles the reply to refereshInfo. Only Code 0 is acted on; any other code is dropped
	 * without a message. The Data object is parsed into a new YJUserInfo, which becomes the stored
	 * login user and is then broadcast through BackableTabActivity.
	 */
	ServerUtil.IServerOK mListenerData = new ServerUtil.IServerOK() {
		@Override
		public void onServerOK(JSONObject response) {
			int resCode = response.optInt("Code");
			if (resCode == 0) {
				mIsNeedUpdate = false;
				JSONObject jObj = response.optJSONObject("Data");
				YJUserInfo userInfo = new YJUserInfo();
				userInfo.initWithJSONObj(jObj);
				if (userInfo != null) {
					AuthManager.getInstance(mActivity)
							.resetLoginUser(userInfo);

					BackableTabActivity.sendCusSysUserModify(mActivity,
							userInfo);
				}
			}
		}
	};
	YJUserInfo userInfo;

	/**
	 * Returns early while the views are not yet inflated (tv_name null) or when no user is given,
	 * so a notification arriving before onCreateContentView does nothing. An empty field leaves
	 * the earlier text in place instead of blanking it.
	 */
	public void updateUI(YJUserInfo userInfo2) {
		if (tv_name == null || userInfo2 == null)
			return;
		if (!TextUtils.isEmpty(userInfo2.RealName))
			tv_name.setText(userInfo2.RealName);
		if(!TextUtils.isEmpty(userInfo2.Mobile))
			tv_phone.setText(userInfo2.Mobile);
		// The avatar URL is loaded twice: once into the circular view with default_logo as
		// placeholder, and once into the background view, where the loaded image is then blurred.
		if (!TextUtils.isEmpty(userInfo2.HeadPic)) {
			Glide.with(mActivity).load(userInfo2.HeadPic).dontAnimate()
					.placeholder(R.drawable.default_logo).into(iv_avatar);

			Glide.with(mActivity).load(userInfo2.HeadPic)
					.into(new GlideDrawableImageViewTarget(iv_back_ground) {
						@Override
						public void onResourceReady(GlideDrawable resource,
								GlideAnimation<? super GlideDrawable> animation) {
							// super must run first so the new image is on screen before Blurry
							// captures it.
							super.onResourceReady(resource, animation);
							// Blurry captures the background view as drawn and writes a blurred
							// copy back into the same view, radius 8 with sampling 3; any
							// exception is only logged, leaving the unblurred image shown.
							try {
								Blurry.with(mActivity).radius(8).sampling(3)
										.capture(iv_back_ground)
										.into(iv_back_ground);
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	/**
	 * Ignores the notification payload: it re-reads the stored login user and redraws from that.
	 */
	Sync.IOnNotifications mNotifactions = new Sync.IOnNotifications() {
		@Override
		public void onNotify(Sync.Notification info) {
			userInfo = AuthManager.getInstance(mActivity).getLoginUser();
			updateUI(userInfo);
		}

	};
	/**
	 * Every id here gets this fragment as its click listener; each must exist in frag_main_mine,
	 * or findViewById returns null and the wiring loop throws.
	 */
	private static int[] CARE_BUTTONS = { R.id.bt_my_homeowrk,
			R.id.bt_my_class, R.id.bt_my_order, R.id.bt_my_praise_set,
			R.id.bt_my_help_center, R.id.bt_my_help_online,
			R.id.bt_my_book_city, R.id.bt_my_scan_together,
			R.id.bt_my_settings, R.id.ll_mybalance,R.id.ll_mycoupon,R.id.ll_my_mall };

	public FragMainMine(BackableActivity activity, int tabIndex) {
		super(activity, tabIndex);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater) {
		View res;
		// A cached view is returned as is, so inflation, listener wiring, the server request and
		// Sync registration happen once per cached view, and returning to the tab does not
		// refetch.
		if (mCacheView != null)
			res = mCacheView;
		else {
			res = inflater.inflate(R.layout.frag_main_mine, null);
			iv_avatar = (CircleNetworkImageView) ViewFinder.findViewById(res,
					R.id.iv_avatar);
			tv_name = (TextView) ViewFinder.findViewById(res, R.id.tv_name);
			tv_phone=(TextView) ViewFinder.findViewById(res, R.id.tv_phone);
			iv_back_ground = (ImageView) ViewFinder.findViewById(res,
					R.id.iv_back_ground);
			rl_logo = (RelativeLayout) ViewFinder.findViewById(res, R.id.rl_logo);
			rl_logo.setOnClickListener(this);
			// Dims the background to 40% opacity so the blurred avatar stays faint behind the name
			// and phone.
			iv_back_ground.setAlpha(0.4f);
			ViewFinder.findViewById(res, R.id.iv_avatar).setOnClickListener(
					this);
			ViewFinder.findViewById(res, R.id.frame_profile)
					.setOnClickListener(this);
			for (int id : CARE_BUTTONS) {
				res.findViewById(id).setOnClickListener(this);
			}

			// The request goes out first, but the stored user is drawn at once without waiting for
			// the reply.
			refereshInfo();
			userInfo = AuthManager.getInstance(mActivity).getLoginUser();
			updateUI(userInfo);
			mCacheView = res;
			Sync.regNotification(mNotifactions, Sync.Notification.EXPEND_INFO_CHANGE, Sync.Notification.USER_INFO_CHANGE);
		}
		return res;
	}

	@Override
	public void onDestroy() {
		// Removes the listener registered in onCreateContentView so Sync stops calling into this
		// fragment after destruction.
		Sync.unRegNotification(mNotifactions);
		super.onDestroy();
	}

	/**
	 * Sends the request only when a login user exists; with none, nothing is posted. Both branches
	 * choose the same action, the parameter map is empty, and the reply goes to mListenerData.
	 */
	public void refereshInfo() {
		Map<String, String> paras = new HashMap<String, String>();
		String action;
		YJUserInfo ui = AuthManager.getInstance(mActivity).getLoginUser();
		if (ui != null) {
			if (ui.isGuest()) {
				action = "Account/User/AStudent/GetInfo";
			} else {
				action = "Account/User/AStudent/GetInfo";
			}
			ServerUtil.postRequest(action, null, mListenerData, paras, null);
		}
	}

	@Override
	public void onClick(View v) {
		// The avatar, profile frame and logo area all open the profile screen. A click on an id
		// with no case does nothing.
		int id = v.getId();
		switch (id) {
		case R.id.iv_avatar:
		case R.id.frame_profile:
		case R.id.rl_logo:
			// 点击头像跳转到详细的资料页面
			Intent selfInfoIntent = new Intent(mActivity,
					ActivityProfile.class);
			mActivity.startActivity(selfInfoIntent);
			break;
		case R.id.bt_my_homeowrk: {
			// 跳转到我的作业
			mActivity.startActivity(new Intent(mActivity,
					ActivityMyHomework.class));
			break;
		}
		case R.id.bt_my_class:
			// 跳转到我的班级
			mActivity.startActivity(new Intent(mActivity, ActivityMyClass.class));
			break;
		case R.id.bt_my_order: {
			// 跳转到我的订单
			mActivity.startActivity(new Intent(mActivity, ActivityMyOrder.class));
			break;
		}
		case R.id.bt_my_praise_set: {
			// 跳转到个人赞设置页面
			Intent intentPraise = new Intent(mActivity, ActivityMyZanSet.class);
			mActivity.startActivity(intentPraise);
			break;
		}
		case R.id.bt_my_help_center: {
			// 进入帮助中心
			Intent helpIntent = new Intent(mActivity, ActivityHelpCenter.class);
			mActivity.startActivity(helpIntent);

			break;
		}
		// Opens the shared web activity, passing the book city H5 address as WebURL and the
		// localized label as WebTitle.
		case R.id.bt_my_book_city: {
			Intent intentBookCity = new Intent(mActivity,
					ActivityYJBaseWeb.class);
			intentBookCity.putExtra("WebURL",
					ServerUrls.getH5Url(ServerUrls.H5Constant.BOOK_CITY));
			intentBookCity.putExtra("WebTitle",
					mActivity.getString(R.string.str_mine_my_book_city));
			mActivity.startActivity(intentBookCity);
			break;
		}
		// Builds the QR dialog from the barcode H5 address; avatar and name are added only when
		// non-empty, so the dialog's own defaults stay otherwise.
		case R.id.bt_my_scan_together:
			// 显示我的二维码
			YJUserInfo userInfo = AuthManager.getInstance(mActivity)
					.getLoginUser();
			DialogBarcode dlgBc = new DialogBarcode(mActivity);
			dlgBc.setYJTitleRes(R.string.title_qrcode);

			dlgBc.setContentStr(ServerUrls
					.getH5Url(ServerUrls.H5Constant.YQJ_BARCODE));

			if (!TextUtils.isEmpty(userInfo.HeadPic))
				dlgBc.setIvStr(userInfo.HeadPic);
			if (!TextUtils.isEmpty(userInfo.RealName))
				dlgBc.setNameStr(userInfo.RealName);
			dlgBc.show();

			break;
		case R.id.bt_my_settings: {
			// 跳转到设置界面
			Intent settingIntent = new Intent(mActivity, ActivitySetting.class);
			mActivity.startActivity(settingIntent);
			break;
		}
		case R.id.ll_mybalance://我的余额
			mActivity.startActivity(new Intent(mActivity,ActivityMyBalance.class));
			break;

		case R.id.ll_mycoupon: {// 优惠券
			Intent intent = new Intent(mActivity, ActivityMyCardCouponNew.class);
			intent.putExtra(ActivityShoppingCar.IS_CAN_CLICK, false);
			mActivity.startActivity(intent);
			break;
		}
		case R.id.ll_my_mall://精品课程
			// Posts buy statistic 1 with no product; FragmentAnyBook's buy button posts 2 with a
			// product id.
			Statistics.Buy.post(1,null);
			mActivity.startActivity(new Intent(mActivity, ActivityProductBuy.class));
			break;
		}
	}
}
