package com.torlevo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.easefun.polyvsdk.QuestionVO;

/**
 * The question the video asks (QuestionVO type 0): playback pauses under a question panel; the
 * answer's tips show on it, and the button takes it away and plays on.
 */
public class TorlevoQuestionView extends TorlevoOverlayView {

	public TorlevoQuestionView(Context context) {
		super(context, "课堂提问：请思考后继续观看", "继续播放");
	}

	public void show(ViewGroup parent, QuestionVO question) {
		mTips.setVisibility(View.GONE);
		pauseVideo();
		attach(parent);
	}

	public void showAnswerTips(String tips) {
		mTips.setText(tips);
		mTips.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onButton() {
		hide();
		resumeVideo();
	}
}
