/*
 * Plays one video, whose URL comes from the VideoURL extra, through a controller bound to the
 * layout's container with full screen turned off. The controller must go through init before
 * setNewUrl. setNewUrl runs on every resume when a URL was given, pause runs on each pause, and
 * fini runs before the activity is destroyed.
 */
package com.yj.homework.common;

import android.app.Activity;
import android.os.Bundle;

import com.torlevo.IjkVideoViewControllerNew;
import com.yj.homework.R;

public class ActivityYJBaseShowVideo extends Activity {
	public static final String KEY_PARA = "key_para";
	public static final String VIDEO_URL = "VideoURL";
	/**
	 * Created with the activity, but it has no view until onCreate calls init.
	 */
	private IjkVideoViewControllerNew mControler = new IjkVideoViewControllerNew();
	private String videoUrl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		videoUrl = getIntent().getStringExtra(VIDEO_URL);
		setContentView(R.layout.activity_yjbase_show_video);
		mControler.init(this, findViewById(R.id.container));
		mControler.disableFullScreen();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoUrl != null) mControler.setNewUrl(videoUrl);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mControler.pause();
	}

	@Override
	protected void onDestroy() {
		mControler.fini();
		super.onDestroy();
	}
}
