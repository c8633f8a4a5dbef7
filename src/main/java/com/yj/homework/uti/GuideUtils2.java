/*
 * Shows a full-screen overlay of guide images once per Activity or Fragment class, advancing one
 * image per tap; after the last tap it hides the overlay, fires an optional callback and records
 * the app version code in YJStorage under that class name. The public showGuide overloads pick the
 * storage key from the Fragment's class name when one is passed, otherwise from the Activity's.
 * isGuideHasRun then builds the overlay only while nothing is stored for that key. The static
 * fields hold the most recent instance and key, shared across all calls.
 */
package com.yj.homework.uti;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yj.homework.R;
import com.yj.homework.storage.YJStorage;

import java.util.List;

/**
 * 不同Activity,不同Fragment,不同的引导界面
 * 带监听事件回调的，当图片点击最后一张后，执行回调方法
 */
public class GuideUtils2 {

	private static GuideUtils2 guideUtils;
	private static String mFragMentOrActivityName;

	/**
	 * 展示引导的方法
	 * 
	 * @param activity
	 *            Activity
	 * @param obj
	 *            Fragment 如果为null,为Activity方式展示,如果不为null,为Fragment方式展示
	 * @param imageList
	 *            引导图片下标
	 * @param guideShowInterface
	 *            引导界面点击图片的事件监听
	 */
	public static void showGuide(Activity activity, Object obj, List<Integer> imageList,final GuideShowInterface guideShowInterface) {
		// The parent is looked up by R.id.parent_content in the activity's current layout, and the
		// cast assumes that view is a ViewGroup.
		ViewGroup view = (ViewGroup) activity.findViewById(R.id.parent_content);
		showGuide(activity, obj, imageList, view, guideShowInterface);
	}

	/**
	 * 展示引导的方法
	 * 
	 * @param activity
	 *            Activity
	 * @param obj
	 *            Fragment 如果为null,为Activity方式展示,如果不为null,为Fragment方式展示
	 * @param imageList
	 *            引导图片下标
	 * @param view
	 *            父布局
	 * @param guideShowInterface
	 *            引导界面点击图片的事件监听
	 */
	public static void showGuide(Activity activity, Object obj, List<Integer> imageList, ViewGroup view,final GuideShowInterface guideShowInterface) {
		// Each call replaces the static instance and key, so the latest call's values are the ones
		// left in these fields.
		guideUtils = new GuideUtils2();
		if (obj == null) {
			mFragMentOrActivityName = activity.getClass().getName();
		} else {
			mFragMentOrActivityName = obj.getClass().getName();
		}
		guideUtils.isGuideHasRun(activity, mFragMentOrActivityName, imageList, view,guideShowInterface);
	}

	/**
	 * 引导界面是否已经运行过
	 */
	private void isGuideHasRun(Activity activity, String fragmentOrActivityName, List<Integer> imageList, ViewGroup view,final GuideShowInterface guideShowInterface) {
		// A null or empty value means the guide was never finished for this key; any stored value,
		// such as a version code, suppresses the guide.
		String isGuideFirstRun = YJStorage.getInstance(activity).getIsActivityFirstRun(fragmentOrActivityName);
		if (TextUtils.isEmpty(isGuideFirstRun)) {
			showFragmentOrActivityGuide(activity, fragmentOrActivityName, imageList, view,guideShowInterface);
		}
	}

	/**
	 * 展示每个activity或者Fragememt的引导界面
	 */
	private void showFragmentOrActivityGuide(final Activity activity, final String fragmentOrActivityName, final List<Integer> imageList, ViewGroup view,final GuideShowInterface guideShowInterface) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		final ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(layoutParams);
		// An empty list only shows a toast and stores nothing, so the guide is attempted again on
		// every later call.
		if (imageList.size() <= 0) {
			ToastManager.getInstance(activity).show(R.string.no_guide, 0);
		} else {
			imageView.setImageResource(imageList.get(0));
			view.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				// With three images, taps one and two show images 1 and 2, and tap three reaches
				// the else branch.
				int index = 0; // 点击的次数
				@Override
				public void onClick(View v) {
					index++;
					if (index < imageList.size()) {
						imageView.setImageResource(imageList.get(index));
					} else { 
						// The overlay is hidden, not removed from the parent.
						imageView.setVisibility(View.GONE);
						// 引导界面最后一张图，点击执行相关的操作
						if (guideShowInterface!=null) {
							// Exceptions from the callback are caught and printed so the
							// completion flag below is still stored.
							try {
								guideShowInterface.clickGuide();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						String versionCode = String.valueOf(DeviceInfoUtil.getVersionCode(activity));
						// Storing a non-empty value here is what makes isGuideHasRun skip this key
						// from now on.
						YJStorage.getInstance(activity).cacheIsActivityFirstRun(fragmentOrActivityName, versionCode);
					}
				}
			});
		}
	}

	// 点击图片切换引导图片的事件监听
	public interface GuideShowInterface {
		// 点击最后一张
		public void clickGuide();
	}
}
