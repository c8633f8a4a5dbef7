/*
 * Shows a one-time, click-through guide over an activity: each resource becomes a full-screen
 * overlay view added to a parent layout, and clicking one hides it and reveals the next. showGuide
 * derives a key from the class of the given fragment or activity and consults YJStorage; only when
 * nothing is stored for that key is the guide built. After the last overlay is clicked the app's
 * version code is saved under the key, which stops the guide from showing again.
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

import java.util.ArrayList;
import java.util.List;

public class GuideUtils {
	private static GuideUtils guideUtils;
	private static String mFragMentOrActivityName;    //首次运行时的fragment/activity名
	/**
	 * 必线是activity
	 *
	 * @param mContext
	 * @param mFragmentName
	 * @param imageId
	 * @param iConfirmGuideRunInterface
	 */
	public static boolean showGuide(Activity mContext, Object mFragmentName, int[] imageId, GuideShowInterface iConfirmGuideRunInterface) {
		ArrayList<Integer> image = new ArrayList<>();
		for (int anImageId : imageId) {
			image.add(anImageId);
		}
		// The activity's layout must contain R.id.parent_content, and it must be a ViewGroup able
		// to host the overlays.
		ViewGroup vParent =
				(ViewGroup) mContext.findViewById(R.id.parent_content);
		return showGuide(mContext, mFragmentName, image, vParent, iConfirmGuideRunInterface);
	}

	/**
	 * @param mContext                  context
	 * @param mFragmentName             tag Fragment名称或者Activity名称
	 * @param imageId                   资源图片Id集合
	 * @param vParent                   父布局view
	 * @param iConfirmGuideRunInterface 同步操作Interface
	 * @return 是否显示了引导
	 */
	public static boolean showGuide(Activity mContext, Object mFragmentName, List<Integer> imageId, ViewGroup vParent, GuideShowInterface iConfirmGuideRunInterface) {
		guideUtils = new GuideUtils();
		// Keyed by class name, so all instances of one fragment or activity class share one guide
		// state.
		if (mFragmentName == null) {
			mFragMentOrActivityName = mContext.getClass().getName();
		} else {
			mFragMentOrActivityName = mFragmentName.getClass().getName();
		}
		return guideUtils.isGuideHasRun(mContext, mFragMentOrActivityName, imageId, vParent, iConfirmGuideRunInterface);
	}

	/**
	 * 判断是否第一次运行
	 *
	 * @param mContext                  context
	 * @param mFragmentName             tag fragment名称或者activity名称
	 * @param res                       资源图片Id集合
	 * @param vParent                   父布局view
	 * @param iConfirmGuideRunInterface 同步操作Interface
	 * @return 是否第一次运行
	 */
	private boolean isGuideHasRun(Activity mContext, String mFragmentName, List<Integer> res, ViewGroup vParent, GuideShowInterface iConfirmGuideRunInterface) {
		boolean hasRun = false;
		String isGuideFirstRun = YJStorage.getInstance(mContext).getIsActivityFirstRun(mFragmentName);
		// An empty stored value means the guide was never finished for this key; hasRun true here
		// means the guide is being shown now.
		if (TextUtils.isEmpty(isGuideFirstRun)) {
			hasRun = true;
			showFragmentOrActivityGuide(mContext, mFragmentName, res, vParent, iConfirmGuideRunInterface);
		}
		return hasRun;
	}

	private void showFragmentOrActivityGuide(final Activity context, final String fragmentOrActivityName, List<Integer> res, ViewGroup vParent, final GuideShowInterface iConfirmGuideRunInterface) {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// All overlays are added at once, stacked and hidden; only the first is made visible. An
		// empty list adds nothing, yet the caller still gets true and no marker is stored.
		if (res.size() > 0) {
			GuideLink guideLink = new GuideLink(context, res.get(0));
			vParent.addView(guideLink.getViewRoot(), layoutParams);
			guideLink.show();
			for (int i = 1; i < res.size(); ++i) {
				GuideLink temp = new GuideLink(context, res.get(i));
				vParent.addView(temp.getViewRoot(), layoutParams);
				guideLink.setNextLink(temp);
				guideLink = temp;
			}
			// Only the last link gets the callback and the final runnable.
			guideLink.setGuideShowInterface(iConfirmGuideRunInterface);
			guideLink.setFinalCall(new Runnable() {
				@Override
				public void run() {
					String versionCode = String.valueOf(DeviceInfoUtil.getVersionCode(context));
					// Any non-empty value marks the guide done; the stored version code is not
					// compared later in this class.
					YJStorage.getInstance(context).cacheIsActivityFirstRun(fragmentOrActivityName, versionCode);
				}
			});
		}
	}

	public interface GuideShowInterface {
		void clickGuide();
	}

	private static class GuideLink implements View.OnClickListener {
		private GuideLink nextLink;
		private View viewRoot;
		private Runnable finalCall;
		private GuideShowInterface guideShowInterface;

		GuideLink(Activity context, int resId) {
			// 资源可能是布局，也可能是图片
			try {
				viewRoot = context.getLayoutInflater().inflate(resId, null);
			} catch (Exception ignored) {
			}
			if (viewRoot == null) {
				ImageView iv = new ImageView(context);
				viewRoot = iv;
				iv.setScaleType(ImageView.ScaleType.FIT_XY);
				iv.setImageResource(resId);
			}
			viewRoot.setVisibility(View.GONE);
			viewRoot.setOnClickListener(this);
		}

		public void show() {
			viewRoot.setVisibility(View.VISIBLE);
		}

		@Override
		public void onClick(View v) {
			viewRoot.setVisibility(View.GONE);
			if (nextLink != null) {
				nextLink.viewRoot.setVisibility(View.VISIBLE);
			} else if (guideShowInterface != null) {
				guideShowInterface.clickGuide();
				// On the last overlay the callback runs before the final runnable; with no
				// callback set, the marker is never written and the guide shows again next time.
				if (finalCall != null) {
					finalCall.run();
				}
			}
		}

		public void setNextLink(GuideLink nextLink) {
			this.nextLink = nextLink;
		}

		public void setGuideShowInterface(GuideShowInterface guideShowInterface) {
			this.guideShowInterface = guideShowInterface;
		}

		public void setFinalCall(Runnable finalCall) {
			this.finalCall = finalCall;
		}

		public View getViewRoot() {
			return viewRoot;
		}
	}
}
