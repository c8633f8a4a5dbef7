/*
 * Plays a short beep and a 200 ms vibration after a scan. updatePrefs decides from the ringer mode
 * whether to beep and prepares the player once; playBeepSoundAndVibrate uses it; close releases
 * it. The vibration happens in every ringer mode, and only the sound depends on the mode.
 */
package com.yj.homework.decode;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.yj.homework.R;
import com.yj.homework.uti.MyDebug;

/**
 * 扫描成功时的提示音(res/raw/beep)与震动。铃声模式不是正常模式时不出声。
 */
public final class BeepManager {

	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;

	private final Activity activity;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;

	public BeepManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 按当前铃声模式决定是否出声, 需要时准备好播放器
	 */
	public synchronized void updatePrefs() {
		AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Without an audio service the beep is assumed wanted. Silent and vibrate modes turn it
		// off but keep an existing player.
		playBeep = audioService == null || audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
		if (playBeep && mediaPlayer == null) {
			// Volume keys then adjust the music stream the beep plays on.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = buildMediaPlayer();
		}
	}

	public synchronized void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	public synchronized void close() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// After release, a later updatePrefs builds a fresh player.
			mediaPlayer = null;
		}
	}

	private MediaPlayer buildMediaPlayer() {
		MediaPlayer player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is rewound after each play, so the next start plays the beep from the
				// beginning.
				mp.seekTo(0);
			}
		});
		try {
			AssetFileDescriptor file = activity.getResources().openRawResourceFd(R.raw.beep);
			try {
				player.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			} finally {
				// The descriptor is closed once setDataSource has used it.
				file.close();
			}
			player.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			player.prepare();
			return player;
		} catch (Exception e) { // 放不了就不出声
			MyDebug.e("BeepManager: " + e);
			// Returning null means no beep is played, and the next updatePrefs tries again because
			// mediaPlayer is still null.
			player.release();
			return null;
		}
	}
}
