/*
 * Hosts the main screen: four tabbed pages stacked in fl_body, a "mine" page inside a left drawer,
 * and a pop-up panel for submitting homework. The page objects are built and given onCreate in
 * onCreateStart; their views are added in onCreateContentView; onCreateFinish selects the first
 * tab and registers for user-info notifications and a common broadcast. setViewPagerCurrentIndex
 * is the single place that switches tabs, used by the radio group, onNewIntent and startup.
 * Lifecycle calls are forwarded by hand to every page, and onDestroy undoes the registrations made
 * in onCreateFinish.
 */
package com.yj.homework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.fragment.FragMainDiagnosis;
import com.yj.homework.fragment.FragMainHomeWork;
import com.yj.homework.fragment.FragMainLearning;
import com.yj.homework.fragment.FragMainMine;
import com.yj.homework.fragment.FragMainWrong;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.ui.CircleNetworkImageView;
import com.yj.homework.uti.ViewFinder;

public class ActivityMain extends BackableActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, Sync.IOnNotifications {
	/**
	 * Intent extra key read by onNewIntent; its int value picks the tab to show.
	 */
	public static final String INTENT_ORIGN = "intentOrigin";

	/**
	 * Matched against intentOrigin in onNewIntent; only TAB_ONE to TAB_THREE are checked there, so
	 * an origin of 3 changes nothing.
	 */
	private static int TAB_ONE = 0;
	private static int TAB_TWO = 1;

	private static int TAB_THREE = 2;

	private static int TAB_FOUR = 3;

	/**
	 * Views that get this activity as click listener in onCreateContentView; onClick must handle
	 * each of these ids.
	 */
	private static final int[] CARE_BUTTONS = { R.id.bt_take_homework,
			R.id.bt_take_practice, R.id.bt_take_answer_card,
			R.id.bt_take_close, R.id.iv_avatar };

	private FragMainHomeWork mFragHomeWork;

	private FragMainLearning mFragLearning;
	private FragMainWrong mFragWrong;
	private FragMainDiagnosis mFragAnalysis;
	private FragMainMine mFragMine;

	private CircleNetworkImageView iv_avatar;

	private ViewGroup ll_take_homework;

	private int intentOrigin;

	@Override
	protected boolean onCreateStart(Bundle savedInstanceState) {
		super.onCreateStart(savedInstanceState);
		// 完善用户资料
		YJUserInfo userInfo = AuthManager.getInstance(getApplication()).getLoginUser();
		// Non-guest users missing any of the three subject ids (value below 1) are sent to
		// complete their profile; the main screen is still built underneath.
		if (userInfo != null &&
				!userInfo.isGuest() && (userInfo.MathVID < 1 ||
						userInfo.ChineseVID < 1 || userInfo.EnglishVID < 1)) {
			Intent intent = new Intent(this, ActivityImproveInfo.class);
			startActivity(intent);
		}

		showActionBar = false;
		// onCreateContentView dereferences these page objects, so they must exist before it runs;
		// the second argument matches each page's tab index.
		mFragHomeWork = new FragMainHomeWork(this, 0);
		mFragLearning = new FragMainLearning(this, 1);
		mFragWrong = new FragMainWrong(this, 2);
		mFragAnalysis = new FragMainDiagnosis(this, 3);
		mFragHomeWork.onCreate(savedInstanceState);
		mFragLearning.onCreate(savedInstanceState);
		mFragWrong.onCreate(savedInstanceState);
		mFragAnalysis.onCreate(savedInstanceState);
		mFragMine = new FragMainMine(this, 4);
		mFragMine.onCreate(savedInstanceState);
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra gives -1, which matches no tab and leaves the current one shown.
		intentOrigin = intent.getIntExtra(INTENT_ORIGN, -1);
		DrawerLayout drawerLayout = (DrawerLayout) ViewFinder.findViewById(this, R.id.dl_main);
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		}
		if (TAB_ONE == intentOrigin) {
			setViewPagerCurrentIndex(0);
		} else if (TAB_TWO == intentOrigin) {
			setViewPagerCurrentIndex(1);
		} else if (TAB_THREE == intentOrigin) {
			setViewPagerCurrentIndex(2);
		}
	}

	private void setViewPagerCurrentIndex(int index) {
		FrameLayout container = (FrameLayout) ViewFinder.findViewById(this, R.id.fl_body);
		ViewGroup radioGroup = (ViewGroup) ViewFinder.findViewById(this, R.id.rg_bottom);
		closeTakeHomework();
		// Counts only RadioButton children, so the fi-th button pairs with the fi-th page in
		// fl_body even if the group holds other views; the order of pages added in
		// onCreateContentView must match the button order. For index 2, the third button is
		// checked, the third page shown, the rest GONE.
		int fi = 0;
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			Class<RadioButton> c = RadioButton.class;
			View childBtn = radioGroup.getChildAt(i);
			if (c.isInstance(childBtn)) {
				View child = container.getChildAt(fi);
				RadioButton radioButton = (RadioButton) childBtn;
				if (fi == index) {
					child.setVisibility(View.VISIBLE);
				} else {
					child.setVisibility(View.GONE);
				}
				radioButton.setChecked(fi == index);
				fi++;
			}
		}
		// The drawer's mine page has no tab, so it is never told about selection.
		mFragHomeWork.onSelection(index == 0);
		mFragLearning.onSelection(index == 1);
		mFragWrong.onSelection(index == 2);
		mFragAnalysis.onSelection(index == 3);
		Log.e("setViewPager", String.format("%d %d %d %d", index,
				container.getChildCount(), radioGroup.getChildCount(), fi));
	}

	@Override
	protected View onCreateContentView(Bundle savedInstanceState) {
		View vRes = getLayoutInflater().inflate(R.layout.activity_main, null);
		iv_avatar = (CircleNetworkImageView) ViewFinder.findViewById(vRes, R.id.iv_avatar);

		FrameLayout container = (FrameLayout) ViewFinder.findViewById(vRes, R.id.fl_body);
		FrameLayout fg_main_mine = (FrameLayout) ViewFinder.findViewById(vRes,
				R.id.fg_main_mine);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Adding order here sets each page's position in fl_body, which setViewPagerCurrentIndex
		// relies on.
		View childView = mFragHomeWork.onCreateContentView(getLayoutInflater());
		container.addView(childView, layoutParams);

		childView = mFragLearning.onCreateContentView(getLayoutInflater());
		container.addView(childView, layoutParams);

		childView = mFragWrong.onCreateContentView(getLayoutInflater());
		container.addView(childView, layoutParams);

		childView = mFragAnalysis.onCreateContentView(getLayoutInflater());
		container.addView(childView, layoutParams);

		childView = mFragMine.onCreateContentView(getLayoutInflater());
		// The mine page goes into the drawer rather than the tab container.
		fg_main_mine.addView(childView, layoutParams);

		RadioGroup radioGroup = (RadioGroup) ViewFinder.findViewById(vRes, R.id.rg_bottom);
		ll_take_homework = (ViewGroup) ViewFinder.findViewById(vRes,
				R.id.ll_take_homework);
		radioGroup.setOnCheckedChangeListener(this);
		for (int i : CARE_BUTTONS) {
			vRes.findViewById(i).setOnClickListener(this);
		}
		return vRes;
	}

	@Override
	protected void onCreateFinish(Bundle savedInstanceState) {
		super.onCreateFinish(savedInstanceState);
		// Registrations here are released in onDestroy.
		setViewPagerCurrentIndex(0);
		updateUserIcon();
		Sync.regNotification(this, Sync.Notification.USER_INFO_CHANGE);
		Sync.postSyncEvent(Sync.Action.UPDATE_NOTIFY_INFO);
		IntentFilter itFilter = new IntentFilter();
		itFilter.addAction("yj.common.base.cus.event.COMMON");
		registerReceiver(mReceiver, itFilter);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				Log.d("BroadcastReceiver",intent.getAction());
				if(TextUtils.equals("yj.common.base.cus.event.COMMON", intent.getAction())) {
					// Only the first matching branch runs: mask 3 reaches the learning page alone,
					// mask 6 the homework page, mask 8 the diagnosis page, and mask 0 nobody.
					int mask = intent.getIntExtra("yj.common.base.cus.event.COMMON.mask", 0);
					if((mask & (1 << 0)) != 0) {
						mFragLearning.onDataChange(mask);
					} else if((mask & (1 << 1 | 1 << 2)) != 0) {
						mFragHomeWork.onDataChange(mask);
					} else if((mask & 1 << 3) != 0) {
						mFragAnalysis.onDataChange(mask);
					}
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mFragHomeWork.onResume();
		mFragLearning.onResume();
		mFragAnalysis.onResume();
		mFragWrong.onResume();
		mFragMine.onResume();
	}

	@Override
	protected void onPause() {
		// Pages pause before the activity itself does.
		mFragHomeWork.onPause();
		mFragLearning.onPause();
		mFragAnalysis.onPause();
		mFragWrong.onPause();
		mFragMine.onPause();
		super.onPause();
	}

	@Override
	protected boolean backClickable() {
		return false;
	}

	@Override
	protected void onCusSysEventUModify(Intent intent) {
		super.onCusSysEventUModify(intent);
		YJUserInfo userInfo = JSON.parseObject(
				intent.getStringExtra("user_info"), YJUserInfo.class);
		mFragMine.updateUI(userInfo);
	}

	@Override
	protected void onCusSysEventLogout(Intent intent) {
		// Clears push notifications and opens the guide screen before the base logout handling,
		// then drops the stored login user.
		JPushInterface.clearAllNotifications(getApplicationContext());
		
		Intent i = new Intent(this, ActivityUserGuid.class);
		startActivity(i);
		super.onCusSysEventLogout(intent);
		AuthManager.getInstance(this).resetLoginUser(null);
	}

	@Override
	protected void onBack() {
		// Back first closes the drawer, then the homework panel, and only when both are closed
		// leaves the screen.
		DrawerLayout drawerLayout = (DrawerLayout) ViewFinder.findViewById(this, R.id.dl_main);
		if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
			drawerLayout.closeDrawer(Gravity.LEFT);
		} else if (ll_take_homework.getVisibility() == View.VISIBLE) {
			closeTakeHomework();
		} else {
            // Leaving through here posts this event again in onDestroy.
            Sync.postEvent(Sync.Event.ACTIVITY_MAIN_EXIT);
			super.onBack();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		Sync.unRegNotification(this);
		mFragHomeWork.onDestroy();
		mFragLearning.onDestroy();
		mFragAnalysis.onDestroy();
		mFragWrong.onDestroy();
		mFragMine.onDestroy();
        Sync.postEvent(Sync.Event.ACTIVITY_MAIN_EXIT);
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_homework:
			setViewPagerCurrentIndex(0);
			break;
		case R.id.tab_easy_learn:
			setViewPagerCurrentIndex(1);
			break;
		case R.id.tab_wrong:
			setViewPagerCurrentIndex(2);
			break;
		case R.id.tab_analysis:
			setViewPagerCurrentIndex(3);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			popMainMine();
			break;
		case R.id.bt_take_homework:
			takeHomework();
			break;
		case R.id.bt_take_practice:
		case R.id.bt_take_answer_card:
			// Both buttons share one path; the flag chooses practice versus answer card.
			doTakeHomework(v.getId() == R.id.bt_take_practice);
			break;
		case R.id.bt_take_close:
			closeTakeHomework();
			break;

		default:
			break;
		}
	}

	@Override
	public void onNotify(Sync.Notification event) {
		switch (event.getCode()) {
		case Sync.Notification.USER_INFO_CHANGE:
			updateUserIcon();
			break;
		default:
			break;
		}
	}

	private void updateUserIcon() {
		YJUserInfo userInfo = AuthManager.getInstance(this).getLoginUser();
		// With no head picture the avatar keeps whatever it showed before.
		if (userInfo != null && !TextUtils.isEmpty(userInfo.HeadPic)) {
			Glide.with(this).load(userInfo.HeadPic).dontAnimate()
					.placeholder(R.drawable.default_logo).into(iv_avatar);
		}
	}

	private void closeTakeHomework() {
		// INVISIBLE rather than GONE keeps the panel laid out, so takeHomework can still read its
		// height.
		ll_take_homework.setVisibility(View.INVISIBLE);
	}

	private void takeHomework() {
		int duration = 600;
		// Toggling selection off and on repeats whatever onSelection does for the wrong-answer
		// page when it is already selected.
		if (mFragWrong.isSelected()) {
			mFragWrong.onSelection(false);
			mFragWrong.onSelection(true);
		}
		float height = ll_take_homework.getHeight();
		{
			View bt_take1 = ll_take_homework.findViewById(R.id.bt_take_practice);
			View bt_take2 = ll_take_homework
					.findViewById(R.id.bt_take_answer_card);
			bt_take1.setVisibility(View.INVISIBLE);
			bt_take2.setVisibility(View.INVISIBLE);

			// damped oscillation that settles at 1.0
			Interpolator interpolator = new Interpolator() {

				@Override
				public float getInterpolation(float input) {
					float res;
					double y = Math.pow(1.0f - input, 3);
					res = (float) (1.0 + 0.2 * (y * Math.cos(input * Math.PI * 2
							* 3 + Math.PI / 2)));
					return res;
				}
			};
			// The start offset only scales the wobble. With height 300 and top 100 the offset is
			// 200; at t = 1/12 the curve is about 0.846, putting the button about 31 px below
			// rest.
			TranslateAnimation animation = new TranslateAnimation(0, 0, height
					- bt_take1.getTop(), 0);
			bt_take1.setAnimation(animation);
			animation.setDuration(duration);
			animation.setInterpolator(interpolator);
			// Making the button visible after attaching the animation lets the bounce play when it
			// is next drawn.
			bt_take1.setVisibility(View.VISIBLE);
			TranslateAnimation animation1 = new TranslateAnimation(0, 0, height
					- bt_take2.getTop(), 0);
			bt_take2.setAnimation(animation1);
			animation1.setDuration(duration);
			animation1.setInterpolator(interpolator);
			bt_take2.setVisibility(View.VISIBLE);
		}
		{
			// The whole panel fades in over the same 600 ms as the button bounce.
			Animation animation2 = new AlphaAnimation(0.0f, 1.0f);
			animation2.setDuration(duration);
			ll_take_homework.setAnimation(animation2);
			ll_take_homework.setVisibility(View.VISIBLE);
		}
	}

	private void popMainMine() {
		// The avatar opens the left drawer holding the mine page.
		DrawerLayout drawerLayout = (DrawerLayout) ViewFinder.findViewById(this, R.id.dl_main);
		drawerLayout.openDrawer(Gravity.LEFT);
	}

	private void doTakeHomework(boolean isPractice) {
		// Guests get a login prompt instead of the capture screen.
		if (isGuestUser()) {
			showDialogAlertLogin();
		} else {
			Intent intent;
			if (isPractice) {
				intent = new Intent(this, ActivityShootPracticeHandIn.class);
			} else {
				intent = new Intent(this, ActivityShootCardHandIn.class);
			}
			startActivity(intent);
			// The panel is closed only when a capture screen was started.
			closeTakeHomework();
		}
	}
}
