/*
 * Loads a question image whose URL is the given content plus a width suffix, chosen from a fixed
 * list to best match the screen width, with a line drawable passed along to ImageLoadUtil.
 */
package com.yj.homework.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;

import com.yj.homework.R;
import com.yj.homework.uti.ImageLoadUtil;
import com.yj.homework.uti.MyDebug;

public class QuestionView extends RatioImageView {

	private static int[] WIDTH_LIST = new int[] { 400, 600, 800 };
	private String mContent;

	private int mLastWidth = -1;

	public QuestionView(Context context) {
		super(context);
	}

	public QuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setContent(String content) {

		mContent = content;
		if (!TextUtils.isEmpty(mContent)) {
			WindowManager wm = (WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE);
			if (wm != null) {
				int fitWidth = FindFitWidth(wm.getDefaultDisplay().getWidth());
				// E.g. "abc" with width 800 becomes "abc_800.jpg"; an underscore is added only if
				// missing. Without a WindowManager the content is loaded unchanged.
				mContent = mContent + (mContent.endsWith("_") ? "" : "_")
						+ fitWidth + ".jpg";
			}
			MyDebug.e("ImageURL:" + mContent);
			ImageLoadUtil.setImageUrl(R.drawable.line,this, mContent);
		}
		
	}

	/**
	 * Picks the width whose ratio to realWidth is nearest 1; for 720 the distances are 0.8, 0.2
	 * and 0.1, so 800 wins. Ties keep the earlier entry because the test is strict.
	 */
	public static int FindFitWidth(int realWidth) {
		int defWidth = WIDTH_LIST[0];
		for (int w : WIDTH_LIST) {
			if (Math.abs(realWidth * 1.0 / w - 1) < Math.abs(realWidth * 1.0
					/ defWidth - 1)) {
				defWidth = w;
			}
		}

		return defWidth;
	}

}
