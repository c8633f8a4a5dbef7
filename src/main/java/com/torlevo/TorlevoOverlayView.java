package com.torlevo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;

/**
 * Base of the panels the player controller lays over the video (question, audition, advertisement,
 * first start): a dimmed cover with a message and a button in the middle. show puts it into the
 * given parent, hide takes it out again.
 */
abstract class TorlevoOverlayView extends FrameLayout {

	protected IjkVideoView mVideoView;
	protected final TextView mMessage;
	protected final TextView mTips;
	protected final Button mButton;

	TorlevoOverlayView(Context context, String message, String button) {
		super(context);
		setBackgroundColor(0xCC000000);
		// Touches stop here instead of reaching the video under it.
		setClickable(true);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER_HORIZONTAL);
		mMessage = new TextView(context);
		mMessage.setTextColor(0xFFFFFFFF);
		mMessage.setTextSize(16);
		mMessage.setGravity(Gravity.CENTER);
		mMessage.setText(message);
		panel.addView(mMessage);
		mTips = new TextView(context);
		mTips.setTextColor(0xFFFFCC33);
		mTips.setTextSize(14);
		mTips.setGravity(Gravity.CENTER);
		mTips.setVisibility(GONE);
		panel.addView(mTips);
		mButton = new Button(context);
		mButton.setText(button);
		mButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onButton();
			}
		});
		panel.addView(mButton);
		addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void setIjkVideoView(IjkVideoView videoView) {
		mVideoView = videoView;
	}

	protected abstract void onButton();

	/** Lays this panel over the whole of parent, on top. */
	protected void attach(ViewGroup parent) {
		if (getParent() != parent) {
			hide();
			parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		bringToFront();
	}

	public void hide() {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
	}

	protected void pauseVideo() {
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	protected void resumeVideo() {
		if (mVideoView != null) {
			mVideoView.start();
		}
	}
}
