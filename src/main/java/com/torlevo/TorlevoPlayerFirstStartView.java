package com.torlevo;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Covers a prepared but not started video with a start button; pressing it calls the callback,
 * which starts playback and hides this view.
 */
public class TorlevoPlayerFirstStartView extends TorlevoOverlayView {

	public interface Callback {
		void onClickStart();
	}

	private Callback mCallback;

	public TorlevoPlayerFirstStartView(Context context) {
		super(context, "", "开始播放");
	}

	public void setCallback(Callback callback) {
		mCallback = callback;
	}

	/** vid is the video waiting to start. */
	public void show(ViewGroup parent, String vid) {
		attach(parent);
	}

	@Override
	protected void onButton() {
		if (mCallback != null) {
			mCallback.onClickStart();
		} else {
			hide();
		}
	}
}
