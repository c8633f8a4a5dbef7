package com.torlevo;

import android.content.Context;
import android.view.ViewGroup;

import com.easefun.polyvsdk.QuestionVO;

/**
 * The audition point of the video (QuestionVO type 1): playback pauses under a panel saying the
 * free part is over; the button takes the panel away and leaves the video paused.
 */
public class TorlevoAuditionView extends TorlevoOverlayView {

	public TorlevoAuditionView(Context context) {
		super(context, "试听结束，购买后可观看完整视频", "知道了");
	}

	public void show(ViewGroup parent, QuestionVO question) {
		pauseVideo();
		attach(parent);
	}

	@Override
	protected void onButton() {
		hide();
	}
}
