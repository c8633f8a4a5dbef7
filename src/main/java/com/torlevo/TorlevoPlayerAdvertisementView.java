package com.torlevo;

import android.content.Context;
import android.view.ViewGroup;

import com.easefun.polyvsdk.Video;

/**
 * Covers the video while an advertisement runs; the button closes it and plays the video on.
 */
public class TorlevoPlayerAdvertisementView extends TorlevoOverlayView {

	public TorlevoPlayerAdvertisementView(Context context) {
		super(context, "广告", "关闭广告");
	}

	public void show(ViewGroup parent, Video.ADMatter ad) {
		attach(parent);
	}

	@Override
	protected void onButton() {
		hide();
		resumeVideo();
	}
}
