package com.yj.homework.uti;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays short prompt sounds from the assets (the shutter step and check sounds) through a
 * MediaPlayer. A new sound stops the one before; release() frees the player.
 */
public class PlaySound {

	private MediaPlayer mPlayer;

	public void play(AssetFileDescriptor afd) {
		release();
		MediaPlayer player = new MediaPlayer();
		try {
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.start();
			mPlayer = player;
		} catch (Exception e) {
			e.printStackTrace();
			player.release();
		}
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
