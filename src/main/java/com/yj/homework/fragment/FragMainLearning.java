/*
 * Builds the learning home tab: an advertising carousel, a grid of practice channels and a list of
 * course systems, all filled from one server response. onCreateContentView inflates the layout
 * once, shows a loading view and posts the request; mOnResult swaps to the content or the empty
 * view and calls updateUI, which rebuilds each section and schedules sale notices. The same
 * request is posted again from loadCacheData, onDataChange and the sync receiver. mMainLearning
 * holds the latest data and is read by AdvertiseAdapter, while mSwitchImg pages the carousel every
 * five seconds until onDestroy sets mDestroyed.
 */
package com.yj.homework.fragment;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.viewpagerindicator.CirclePageIndicator;
import com.yj.homework.ActivityQRCode;
import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.adapter.AdapterMainLearningPractise;
import com.yj.homework.auth.AuthManager;
import com.yj.homework.auth.YJUserInfo;
import com.yj.homework.bean.RTMainLearning;
import com.yj.homework.bean.base.RTADInfo;
import com.yj.homework.bean.base.RTCourseSystem;
import com.yj.homework.bean.utils.RTResponse;
import com.yj.homework.common.CommonEmptyView;
import com.yj.homework.msg.BarNotification;
import com.yj.homework.msg.DialogNotification;
import com.yj.homework.msg.MsgBase;
import com.yj.homework.page_operation.PageOperation;
import com.yj.homework.storage.YJStorage;
import com.yj.homework.synchrodata.Sync;
import com.yj.homework.third.jazzyviewpager.JazzyViewPager;
import com.yj.homework.ui.FrameLayoutRatioSize;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class FragMainLearning extends FragBase implements View.OnClickListener {

	/**
	 * Delay in milliseconds between carousel pages, used both for the first post in initView and
	 * for each repost in mSwitchImg.
	 */
	private static final int SLOGEN_INTERVAL = 5000;

	private final static String TAG = FragMainLearning.class.getSimpleName();

	/**
	 * Latest data given to updateUI; AdvertiseAdapter reads ADList from it whenever it counts or
	 * builds pages, so replacing this field changes what the pager shows.
	 */
	RTMainLearning mMainLearning;

	View fl_content;
	CommonEmptyView empty_view;
	FrameLayoutRatioSize fl_ad_list;
	ImageView bt_scan_code;
	LinearLayout ll_practice_head;
	LinearLayout ll_practice_list;
	LinearLayout ll_channel_head;
	LinearLayout ll_channel_list;
	JazzyViewPager gallery_advertise;
	CirclePageIndicator cycle_page_indicator;

	private GridView gv_practice;
	private AdapterMainLearningPractise mAdapterMainLearningPractise;

	ScrollView sv_root;
	RelativeLayout rl_bar;

	YJUserInfo mUserInfo;

	public FragMainLearning(BackableActivity act, int tabIndex) {
		super(act, tabIndex);
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater) {
		// The inflated view is cached, so initView, the first request and the single carousel
		// timer start only once; later calls just re-lay out the kept view.
		if (mCacheView == null) {
			mCacheView = inflater.inflate(R.layout.frag_main_learning, null);
			initView(mCacheView);
			Sync.postSyncEvent(Sync.Action.UPDATE_USER_INFO);
			Sync.postSyncEvent(Sync.Action.UPDATE_EXPEND_INFO);
			// The scroll view stays hidden behind the loading animation until a successful
			// response makes it visible in mOnResult.
			sv_root.setVisibility(View.GONE);
			empty_view.setVisibility(View.VISIBLE);
			empty_view.setResource(R.drawable.anim_loading, "");
			mOnResult.create(
					"Product/HomeWork/Course/IndexGroup",
					RTMainLearning.class).postRequest();
		} else {
			mCacheView.requestLayout();
		}
		// Registration runs on every call, including when the cached view is reused; onDestroy
		// unregisters the receiver.
		Sync.regNotification(mReceiver, Sync.Notification.YX_ABOUT_CHANGE);
		return mCacheView;
	}

	/**
	 * Binds every view field; it must run before mOnResult or updateUI touch them, which is why
	 * onCreateContentView calls it before posting the request.
	 */
	void initView(View vRes) {
		fl_content = ViewFinder.findViewById(vRes, R.id.fl_content);
		empty_view = (CommonEmptyView) ViewFinder.findViewById(vRes, R.id.empty_view);
		fl_ad_list = (FrameLayoutRatioSize) ViewFinder.findViewById(vRes, R.id.fl_ad_list);
		bt_scan_code = (ImageView) ViewFinder.findViewById(vRes, R.id.bt_scan_code);
		ll_practice_head = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_practice_head);
		ll_practice_list = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_practice_list);
		ll_channel_head = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_channel_head);
		ll_channel_list = (LinearLayout) ViewFinder.findViewById(vRes, R.id.ll_channel_list);
		gallery_advertise = (JazzyViewPager) ViewFinder.findViewById(vRes, R.id.gallery_advertise);
		cycle_page_indicator = (CirclePageIndicator) ViewFinder.findViewById(vRes, R.id.gallery_advertise_indicator);
		gv_practice = (GridView) ViewFinder.findViewById(vRes, R.id.gv_practice);
		bt_scan_code.setOnClickListener(this);
		// mSwitchImg reposts itself, so this single post keeps the carousel advancing every 5 s
		// until onDestroy.
		ThreadUtils.postOnUiThreadDelayed(mSwitchImg, SLOGEN_INTERVAL);
		sv_root = (ScrollView) ViewFinder.findViewById(vRes, R.id.sv_root);
		rl_bar = (RelativeLayout) ViewFinder.findViewById(vRes, R.id.rl_bar);
		mAdapterMainLearningPractise = new AdapterMainLearningPractise(mActivity);
		gv_practice.setAdapter(mAdapterMainLearningPractise);
	}

	void loadCacheData() {
		// Without a logged-in user the method only logs, so no cached data is shown and no request
		// is posted.
		mUserInfo = AuthManager.getInstance(mActivity).getLoginUser();
		if (mUserInfo == null) {
			Log.e(TAG, "AuthManager.getInstance(mActivity).getLoginUser is null.");
		} else {
			String jsonStr = YJStorage.getInstance(mActivity).getCacheMainLearning(mUserInfo.mID);
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					RTMainLearning mainLearning = new RTMainLearning();
					// The cache holds a whole response, so the payload is taken from its "Data"
					// object; if parsing throws, the exception is printed and the request below is
					// still posted.
					JSONObject jsonObject = new JSONObject(jsonStr).optJSONObject("Data");
					if (mainLearning.initWithJSONObj(jsonObject)) {
						// Message and sale-notice lists are emptied so that updateUI does not show
						// cached notices again; updateUI schedules updateSaleNotify on
						// SaleNoticeList.
						mainLearning.NewMsgList.clear();
						mainLearning.SaleNoticeList.clear();
						updateUI(mainLearning);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Sync.postSyncEvent(Sync.Action.UPDATE_USER_INFO);
			Sync.postSyncEvent(Sync.Action.UPDATE_EXPEND_INFO);
			mOnResult.create(
					"Product/HomeWork/Course/IndexGroup",
					RTMainLearning.class).postRequest();
		}
	}

	@Override
	public void onDataChange(int mask) {
		// Only bit 1 of the mask triggers a reload; other bits are ignored.
		if ((mask & 1) != 0) {
			this.mUserInfo = AuthManager.getInstance(mActivity).getLoginUser();
			if (this.mUserInfo != null) {
				final String url;
				// Guest and non-guest users currently get the same URL, so both branches post an
				// identical request.
				if (this.mUserInfo.isGuest()) {
					url = "Product/HomeWork/Course/IndexGroup";
				} else {
					url = "Product/HomeWork/Course/IndexGroup";
				}
				mOnResult.create(
						url,
						RTMainLearning.class).postRequest();
			}
		}
	}

	/**
	 * Set in onDestroy and checked by mSwitchImg before it pages or reposts, which ends the
	 * carousel loop.
	 */
	private boolean mDestroyed;

	// Advances the advertising gallery to the next page and reschedules itself.
	Runnable mSwitchImg = new Runnable() {

		@Override
		public void run() {
			if (mDestroyed) {
				return;
			}
			if (gallery_advertise != null) {
				int currentPage = gallery_advertise.getCurrentItem();
				PagerAdapter adapter = gallery_advertise.getAdapter();
				if (adapter != null && adapter.getCount() != 0) {
					// Wraps to the first page after the last: with 3 ads on page 2, (2 + 1) % 3 =
					// 0. The count check above avoids a modulo by zero.
					currentPage = (currentPage + 1) % adapter.getCount();
					gallery_advertise.setCurrentItem(currentPage, true);
					gallery_advertise.postInvalidate();
				}
			}
			// The repost happens even when the pager has no adapter yet, so the loop keeps running
			// and starts paging once ads arrive.
			ThreadUtils.postOnUiThreadDelayed(this, SLOGEN_INTERVAL);
		}
	};

	/**
	 * One handler serves every request: each call site builds a request with create(url, class)
	 * and posts it, and all responses arrive in onResponse.
	 */
	RTResponse.Handler<RTMainLearning> mOnResult = new RTResponse.Handler<RTMainLearning>(
			mActivity) {
		@Override
		public void onResponse(RTResponse<RTMainLearning> response) {
			// Code 0 is success; any other code shows a network error in empty_view and leaves the
			// scroll view as it was.
			if (response.getCode() == 0) {
				RTMainLearning mainLearning = response.getObject(0);
				sv_root.setVisibility(View.VISIBLE);
				updateUI(mainLearning);
				// Content is shown when channels or course systems are present; ads alone are not
				// enough, so a response with only ads shows the empty view.
				if ((mainLearning.ChannelList != null && mainLearning.ChannelList.size() != 0)
						|| (mainLearning.CourseSystemList != null && mainLearning.CourseSystemList.size() != 0)) {
					fl_content.setVisibility(View.VISIBLE);
					empty_view.setVisibility(View.GONE);
				} else {
					fl_content.setVisibility(View.GONE);
					empty_view.setVisibility(View.VISIBLE);
					empty_view.setResource(R.drawable.icon_empty_easy_lean, R.string.str_easy_lean_empty, R.string.str_easy_lean_empty2);
				}
			} else {
				empty_view.setCommonNetErr(response.getCode());
			}
		}
	};

	void updateUI(final RTMainLearning dataList) {
		// A null argument only clears mMainLearning; every section keeps its current views.
		mMainLearning = dataList;
		if (dataList != null) {
			if (dataList.ChannelList != null && dataList.ChannelList.size() != 0) {
				mAdapterMainLearningPractise.setData(mMainLearning.ChannelList);
				ll_practice_head.setVisibility(View.VISIBLE);
				ll_practice_list.setVisibility(View.VISIBLE);
			} else {
				ll_practice_head.setVisibility(View.GONE);
				ll_practice_list.setVisibility(View.GONE);
			}

			if (dataList.CourseSystemList != null && dataList.CourseSystemList.size() != 0) {
				// Old rows are removed first so repeated responses do not stack duplicate course
				// entries.
				ll_channel_list.removeAllViews();
				for (final RTCourseSystem course : dataList.CourseSystemList) {
					View view = LayoutInflater.from(mActivity).inflate(R.layout.item_frag_main_course_system, null);
					ImageView iv_sys_logo = (ImageView) view.findViewById(R.id.iv_sys_logo);
					TextView tv_sys_title = (TextView) view.findViewById(R.id.tv_sys_title);
					TextView tv_sys_desc = (TextView) view.findViewById(R.id.tv_sys_desc);
					TextView tv_sys_start_len = (TextView) view.findViewById(R.id.tv_sys_start_len);
					tv_sys_title.setText(course.CSName);
					tv_sys_desc.setText(course.Slogan);
					// Stores the course name in the course's page parameters, so the page opened
					// from its start button gets it as WebTitle.
					course.PageOperation.mParaList.put("WebTitle", course.CSName);
					// The extension check ignores case, so "Logo.GIF" is loaded as an animated gif
					// and any other extension as a still bitmap.
					if (course.IndexPic.toLowerCase().endsWith(".gif")) {
						Glide.with(mActivity)
								.load(course.IndexPic)
								.asGif()
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.into(iv_sys_logo);
					} else {
						Glide.with(mActivity)
								.load(course.IndexPic)
								.asBitmap()
								.diskCacheStrategy(DiskCacheStrategy.ALL)
								.into(iv_sys_logo);
					}
					tv_sys_start_len.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							course.PageOperation.onPageOperationClick(v.getContext());
						}
					});
					ll_channel_list.addView(view);
				}
				ll_channel_head.setVisibility(View.VISIBLE);
				ll_channel_list.setVisibility(View.VISIBLE);
			} else {
				ll_channel_head.setVisibility(View.GONE);
				ll_channel_list.setVisibility(View.GONE);
			}
			// A fresh adapter is made on each update; its count comes from the mMainLearning just
			// set, so an empty ADList hides the ad frame and leaves the previous adapter on the
			// pager.
			PagerAdapter adp = new AdvertiseAdapter();
			if (adp.getCount() == 0) {
				fl_ad_list.setVisibility(View.GONE);
			} else {
				gallery_advertise.setAdapter(adp);
				adp.notifyDataSetChanged();
				cycle_page_indicator.setViewPager(gallery_advertise);
				fl_ad_list.setVisibility(View.VISIBLE);
			}
			// Notices appear after one second; the runnable reads mMainLearning when it runs, so a
			// newer updateUI in that second decides which list is shown.
			ThreadUtils.postOnUiThreadDelayed(new Runnable() {
				@Override
				public void run() {
					updateSaleNotify(mMainLearning.SaleNoticeList);
				}
			}, 1000);

		}
	}

	private void updateSaleNotify(List<MsgBase> noticeList) {
		// Notices are shown only if the hosting activity has the bar container; otherwise nothing
		// is displayed.
		ViewGroup barContainer = (ViewGroup) ViewFinder.findViewById(mActivity, R.id.fl_noti_bar_container);
		if (barContainer != null) {
			MsgBase msg;
			List<MsgBase> msgAry = new ArrayList<MsgBase>();
			for (int i = 0; noticeList != null && i < noticeList.size(); ++i) {
				msg = noticeList.get(i);
				// Show type 1 opens a dialog at once, type 2 is collected for one shared bar, and
				// other types are skipped; e.g. types [1, 2, 2, 3] give one dialog and a bar with
				// two messages.
				if (msg.mShowType == 1) {
					DialogNotification dlg = new DialogNotification(mActivity, msg);
					dlg.showNotiDialog();
				} else if (2 == msg.mShowType) {
					msgAry.add(msg);
				}
			}
			if (msgAry.size() != 0) {
				BarNotification bar = new BarNotification(mActivity, R.id.fl_noti_bar_container);
				bar.addContainer(msgAry);
			}
			msgAry.clear();
		}
	}

	/**
	 * Any notification, here YX_ABOUT_CHANGE, refetches the whole page.
	 */
	Sync.IOnNotifications mReceiver = new Sync.IOnNotifications() {
		@Override
		public void onNotify(Sync.Notification event) {
			mOnResult.create(
					"Product/HomeWork/Course/IndexGroup",
					RTMainLearning.class).postRequest();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		mDestroyed = true;
		Sync.unRegNotification(mReceiver);
	}

	@Override
	public void onSelection(boolean selected) {
		super.onSelection(selected);
	}

	/**
	 * Pages are plain ImageViews; destroyed pages are removed from the container and pooled in
	 * mRecycleViews for allocImageView to reuse, and the pool belongs to one adapter instance.
	 */
	class AdvertiseAdapter extends PagerAdapter {
		ViewGroup.LayoutParams ll = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		List<View> mRecycleViews = new LinkedList<View>();

		@Override
		public int getCount() {
			if (mMainLearning == null || mMainLearning.ADList == null)
				return 0;
			return mMainLearning.ADList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself, so identity is the correct match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView iv_ad = allocImageView();
			iv_ad.setScaleType(ImageView.ScaleType.FIT_XY);
			final RTADInfo adInfo = mMainLearning.ADList.get(position);

			Glide.with(mActivity).load("").into(iv_ad);
			Glide.with(mActivity).load(adInfo.ADPic).into(new GlideDrawableImageViewTarget(iv_ad) {
				@Override
				public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
					super.onResourceReady(resource, animation);
					// Resizes the ad frame to the image's aspect ratio, e.g. a 750x300 image gives
					// 2.5.
					fl_ad_list.resetRatio(1f * resource.getIntrinsicWidth() / resource.getIntrinsicHeight());
				}
			});

			Log.e(TAG, adInfo.ADPic);
			iv_ad.setOnClickListener(new View.OnClickListener() {
				// One PageOperation per page listener; its parameters are rebuilt on each click,
				// so it always opens the web page with this ad's title and URL.
				PageOperation opt = new PageOperation();
				@Override
				public void onClick(View v) {
					opt.mPageID = "YJBaseWeb";
					opt.mParaList = new HashMap<String, String>();
					opt.mParaList.put("WebTitle", adInfo.Title);
					opt.mParaList.put("WebURL", adInfo.ADURL);
					opt.onPageOperationClick(mActivity);
				}
			});
			container.addView(iv_ad, ll);
			Log.e(TAG, String.format("container position %d count %d", position, container.getChildCount()));
			return iv_ad;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			synchronized (mRecycleViews) {
				mRecycleViews.add((View) object);
			}
		}

		/**
		 * Takes the oldest pooled view, at index 0, or creates a new ImageView when the pool is
		 * empty; instantiateItem then resets the scale type, image and click listener.
		 */
		ImageView allocImageView() {
			synchronized (mRecycleViews) {
				if (mRecycleViews.size() != 0) {
					return (ImageView) mRecycleViews.remove(0);
				}
			}
			return new ImageView(mActivity);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_scan_code:
				mActivity.startActivity(new Intent(mActivity, ActivityQRCode.class));
				break;
			default:
				break;
		}
	}
}
