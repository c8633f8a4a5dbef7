/*
 * Drives a voice-note widget with four panels (start, recording/stop, play, playing) that
 * showPlayButton switches between by view id. initDialogRecord binds the views and the shared
 * AudioManager, and must run before onStart, onClick, setRecordPrefix or clearResource, since
 * those use the bound fields. Recording runs through AudioManager, with three TimerUtil tasks for
 * the elapsed-time label, the voice waves and the automatic stop at mMaxRecordTime. Playback runs
 * through MediaManagerErrorCorr, with a 100 ms timer that counts down and draws a progress ring.
 * The take to play is picked from newLocalRecordUrl, then localRecordUrl, then remoteRecordUrl.
 */
package com.yj.homework.correct;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yj.homework.R;
import com.yj.homework.audio.AudioManager;
import com.yj.homework.audio.MediaManagerErrorCorr;
import com.yj.homework.uti.DirectoryUtils;
import com.yj.homework.uti.DrawableProxy;
import com.yj.homework.uti.TimerUtil;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.uti.ViewFinder;
import com.yj.homework.view.CyclePercentView;
import com.yj.homework.view.VoiceWaveingView;

import java.io.File;

public class RecordController implements View.OnClickListener
{
	private RelativeLayout rl_record_play;
	private RelativeLayout rl_record_start;
	private View bt_record_del;
	private View bt_record_play;
	private View bt_record_start;
	private View bt_record_stop;
	private TextView tv_record_stop;
	private CyclePercentView pv_record_stop;
	private RelativeLayout rl_record_stop;
	private VoiceWaveingView mWaveLeft;
	private VoiceWaveingView mWaveRight;
	private View mOutStopView;
	private Dialog mCommentDialog;
	private ImageView bt_record_playing;
	private RelativeLayout rl_record_playing;
	private TextView tv_record_playing;
	private TextView tv_record_play;
	/**
	 * Length of the current take in whole seconds, shown as mm:ss in tv_record_play.
	 */
	private int recordTime;
	private String localRecordUrl;
	/**
	 * The take currently kept: onStart copies localRecordUrl into it, a successful stop replaces
	 * it and delete clears it.
	 */
	private String newLocalRecordUrl;
	private String remoteRecordUrl;
	/**
	 * Limit in milliseconds; it is the delay of the auto-stop timer and the divisor of the
	 * recording ring.
	 */
	private int mMaxRecordTime;

	private AudioManager mAudioManager;

	/**
	 * Drawable proxy whose draw callback strokes a red arc sized by mPercent; the wrapped drawable
	 * stays reachable through getOriginDrawable.
	 */
	static class RedPercentCycle extends DrawableProxy {
		private float mPercent;
		private Paint mCyclePaint;

		public RedPercentCycle(Drawable src, int width) {
			super(src, null);
			mPercent = 0;
			mCyclePaint = new Paint();
			mCyclePaint.setStrokeWidth(width);
			mCyclePaint.setStyle(Paint.Style.STROKE);
			mCyclePaint.setColor(0xffff0000);
			mOnDraw = new DrawableProxy.OnDraw() {
				@Override
				public void draw(Canvas canvas, int width, int height) {
					doDraw(canvas, width, height);
				}
			};
		}

		private void doDraw(Canvas canvas, int width, int height) {
			// Insets the arc by half the stroke so the stroke stays inside the bounds, e.g. width
			// 3 gives an inset of 1.5 px.
			float padding = mCyclePaint.getStrokeWidth() / 2f;
			// Starts at -90 degrees (twelve o'clock) and sweeps mPercent * 360, so mPercent is a
			// 0..1 fraction: 0.25 sweeps 90 degrees.
			canvas.drawArc(new RectF(0 + padding, 0 + padding, width - padding, height - padding), -90, mPercent * 360, false, mCyclePaint);
		}

		public Drawable getOriginDrawable() {
			return mSrc;
		}

		public void setPercent(float percent) {
			mPercent = percent;
		}
	}

	private Context mContext;

	Context getContext() {
		return mContext;
	}

	public RecordController(Context ctx) {
		mContext = ctx;
		// Defaults to 60 seconds.
		mMaxRecordTime = 60 * 1000;
	}

	public void setMaxRecordTime(int maxRecordTime) {
		mMaxRecordTime = maxRecordTime;
	}

	public void initDialogRecord(View vRoot) {
		initDialogRecord(vRoot, false, null);
	}

	public void initDialogRecord(View vRoot, boolean isReadOnly) {
		initDialogRecord(vRoot, isReadOnly, null);
	}

	public void setCommentDialog(Dialog dialog) {
		mCommentDialog = dialog;
	}

	/**
	 * A non-null stopView means the recording panel lives outside vRoot, so its children are
	 * looked up in stopView and it is later toggled against mCommentDialog.
	 */
	void initDialogRecord(View vRoot, boolean isReadOnly, View stopView) {
		rl_record_play = (RelativeLayout) ViewFinder.findViewById(vRoot, R.id.rl_record_play);
		rl_record_start = (RelativeLayout) ViewFinder.findViewById(vRoot, R.id.rl_record_start);
		bt_record_del = ViewFinder.findViewById(vRoot, R.id.bt_record_delete);
		bt_record_play = ViewFinder.findViewById(vRoot, R.id.bt_record_play);
		bt_record_start = ViewFinder.findViewById(vRoot, R.id.bt_record_start);
		if (stopView != null) {
			mOutStopView = stopView;
			rl_record_stop = (RelativeLayout) mOutStopView;
			// showPlayButton matches panels by id, so the outside panel needs this id.
			rl_record_stop.setId(R.id.rl_record_stop);
			bt_record_stop = ViewFinder.findViewById(stopView, R.id.bt_record_stop);
			tv_record_stop = (TextView) ViewFinder.findViewById(stopView, R.id.tv_record_stop);
			pv_record_stop = (CyclePercentView) ViewFinder.findViewById(stopView, R.id.pv_record_stop);
			mWaveLeft = (VoiceWaveingView) ViewFinder.findViewById(stopView, R.id.vwv_left);
			mWaveRight = (VoiceWaveingView) ViewFinder.findViewById(stopView, R.id.vwv_right);
			mWaveLeft.setReverse(true);
		} else {
			bt_record_stop = ViewFinder.findViewById(vRoot, R.id.bt_record_stop);
			rl_record_stop = (RelativeLayout) ViewFinder.findViewById(vRoot, R.id.rl_record_stop);
			tv_record_stop = (TextView) ViewFinder.findViewById(vRoot, R.id.tv_record_stop);
			pv_record_stop = (CyclePercentView) ViewFinder.findViewById(vRoot, R.id.pv_record_stop);
			mWaveLeft = (VoiceWaveingView) ViewFinder.findViewById(vRoot, R.id.vwv_left);
			mWaveRight = (VoiceWaveingView) ViewFinder.findViewById(vRoot, R.id.vwv_right);
			mWaveLeft.setReverse(true);
		}
		bt_record_playing = (ImageView) ViewFinder.findViewById(vRoot, R.id.bt_record_playing);
		rl_record_playing = (RelativeLayout) ViewFinder.findViewById(vRoot, R.id.rl_record_playing);
		tv_record_playing = (TextView) ViewFinder.findViewById(vRoot, R.id.tv_record_playing);
		tv_record_play = (TextView) ViewFinder.findViewById(vRoot, R.id.tv_record_play);
		// In read-only mode only the play and playing buttons get listeners, and the delete button
		// is hidden.
		if (!isReadOnly) {
			bt_record_del.setOnClickListener(this);
			bt_record_start.setOnClickListener(this);
			bt_record_stop.setOnClickListener(this);
		} else {
			bt_record_del.setVisibility(View.GONE);
		}
		bt_record_play.setOnClickListener(this);
		bt_record_playing.setOnClickListener(this);
		// 更新音频地址
		
		mAudioManager = AudioManager.getInstance(
				DirectoryUtils.getInstance(getContext()).getRecordDir().getAbsolutePath(), 
				getContext(), "mp3");
		// Called as soon as the instance is obtained, so binding starts from a released recorder.
		mAudioManager.release();
	}

	/**
	 * Passes isInit true, so the outside stop panel and the comment dialog are not toggled here.
	 */
	public void onStart() {
		newLocalRecordUrl = localRecordUrl;
		if (TextUtils.isEmpty(localRecordUrl) && TextUtils.isEmpty(remoteRecordUrl)) {
			showPlayButton(R.id.rl_record_start,true);
		} else {
			showPlayButton(R.id.rl_record_play,true);
			if (recordTime <= 0 && !TextUtils.isEmpty(localRecordUrl)) {
				// When the duration is unknown, the local file is prepared only to read its length
				// and then stopped; it is rounded to the nearest second, e.g. 2600 ms gives (2600
				// + 500) / 1000 = 3.
				MediaManagerErrorCorr.playsound(localRecordUrl, null, new MediaPlayer.OnPreparedListener()
				{
					@Override
					public void onPrepared(MediaPlayer mp)
					{
						setRecordTime((mp.getDuration() + 500) / 1000);
						mp.stop();
					}
					
				});
			}
		}
	}

	void showPlayButton(int id) {
		showPlayButton(id, false);
	}

	/**
	 * With an outside stop panel, showing the stop panel hides the comment dialog, and any other
	 * id hides the panel and shows the dialog again; setCommentDialog must have been called first.
	 */
	void showPlayButton(int id, boolean isInit) {
		if (mOutStopView != null && !isInit) {
			if (id == R.id.rl_record_stop) {
				mCommentDialog.hide();
				mOutStopView.setVisibility(View.VISIBLE);
			} else if (mOutStopView.getVisibility() == View.VISIBLE) {
				mOutStopView.setVisibility(View.GONE);
				mCommentDialog.show();
			}
		}
		// Shows the panel whose id matches and hides the other three; an id matching none hides
		// all four.
		View[] buttons = { rl_record_start, rl_record_stop, rl_record_play, rl_record_playing };
		for (int i = 0; i < buttons.length; ++i) {
			if (buttons[i].getId() == id) {
				buttons[i].setVisibility(View.VISIBLE);
			} else {
				buttons[i].setVisibility(View.GONE);
			}
		}
	}

	Runnable timerRecord = new Runnable() {
		@Override
		public void run() {
			int sec = mAudioManager.getPassTime();
			tv_record_stop.setText(String.format("%02d:%02d", sec / 60, sec % 60));
			// The ring shows the share of time left: 15 s of a 60000 ms limit gives 100 - 25 = 75.
			pv_record_stop.setPercent(100 - (sec * 1000f * 100f / mMaxRecordTime));
		}
	};
	Runnable timerWaveing = new Runnable() {
		@Override
		public void run() {
			// Divides the level by 1024 to pass the waves a fraction.
			float value = mAudioManager.getVoiceLevel(1024) / 1024f;
			mWaveLeft.addMaxVoice(value);
			mWaveRight.addMaxVoice(value);
		}
	};

	/**
	 * Fires once after mMaxRecordTime and stops only while the stop panel is still visible, which
	 * means a recording is running.
	 */
	Runnable timerMaxRecord = new Runnable() {
		@Override
		public void run() {
			try {
				if (rl_record_stop.getVisibility() == View.VISIBLE) {
					onClick(bt_record_stop);
				}
			} catch (Exception e) {
				if (mMaxRecord != null) {
					TimerUtil.rmvTimer(mMaxRecord);
					mMaxRecord = null;
				}
			}
		}
	};
	TimerUtil.TimerTask mTimer;
	TimerUtil.TimerTask mWaveTimer;
	TimerUtil.TimerTask mMaxRecord;

	{
		mTimer = null;
		mWaveTimer = null;
		mMaxRecord = null;
	}

	/**
	 * Cancels and nulls all three timers, so repeated calls do nothing; playback reuses mTimer for
	 * its progress timer, so this ends that timer too.
	 */
	void releaseTimer() {
		if (mTimer != null) {
			TimerUtil.rmvTimer(mTimer);
			mTimer = null;
		}
		if (mWaveTimer != null) {
			TimerUtil.rmvTimer(mWaveTimer);
			mWaveTimer = null;
		}
		if (mMaxRecord != null) {
			TimerUtil.rmvTimer(mMaxRecord);
			mMaxRecord = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_record_start:
			// 拿到录音路径
			try {
				mAudioManager.prepareAudio();
				showPlayButton(R.id.rl_record_stop);
				mTimer = TimerUtil.addTimer(timerRecord, 1000,true,true);
				if (mWaveLeft != null && mWaveRight != null) {
					mWaveTimer = TimerUtil.addTimer(timerWaveing, 40, false, false);
				}
				mMaxRecord = TimerUtil.addTimer(timerMaxRecord, mMaxRecordTime, false, true);
			} catch (Exception e) {
				ToastManager.getInstance(getContext()).show(R.string.err_record_fail);
				e.printStackTrace();
			}
			break;
		case R.id.bt_record_delete:
			// 结束后是开始按钮，点击重新录音
			if (!TextUtils.isEmpty(newLocalRecordUrl)) {
				if (TextUtils.equals(localRecordUrl, newLocalRecordUrl)) {
					localRecordUrl = "";
				}
				newLocalRecordUrl = "";
				recordTime = 0;
			}
			showPlayButton(R.id.rl_record_start);
			break;
		case R.id.bt_record_stop:
			// Stop taps in the first second are ignored and recording goes on.
			if (mAudioManager.getPassTime() >= 1) {
				releaseTimer();
				File fileObject = new File(mAudioManager.getCurrentFilePath());
				// A take is kept only if its file exists and is over 1024 bytes; otherwise it is
				// dropped, the start panel returns and a toast is shown.
				if (fileObject.exists() && fileObject.length()>1024){
					newLocalRecordUrl = mAudioManager.getCurrentFilePath();
					// The value returned by release becomes the take length in seconds.
					recordTime = (int) mAudioManager.release();
					tv_record_play.setText(String.format("%02d:%02d", recordTime / 60, recordTime % 60));
					showPlayButton(R.id.rl_record_play);
				}else{
					mAudioManager.release();
					showPlayButton(R.id.rl_record_start);
					ToastManager.getInstance(mContext).show(R.string.err_file_not_exists_auth);
				}
				
			}
			break;
		case R.id.bt_record_play:
			String playUrl = "";
			if (!TextUtils.isEmpty(newLocalRecordUrl)) {
				playUrl = newLocalRecordUrl;
			} else if (!TextUtils.isEmpty(localRecordUrl)) {
				playUrl = localRecordUrl;
			} else if (!TextUtils.isEmpty(remoteRecordUrl)) {
				playUrl = remoteRecordUrl;
			}
			if (!TextUtils.isEmpty(playUrl.trim())) {
				// Local paths must exist on disk; only the remote URL skips that check.
				if (!TextUtils.equals(remoteRecordUrl, playUrl) && !new File(playUrl).exists()) {
					ToastManager.getInstance(mContext).show(R.string.err_file_not_exists);
					break;
				}
				MediaManagerErrorCorr.playsound(playUrl, new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// On completion the code runs the playing-button path, which stops the
						// timer and restores the UI.
						onClick(bt_record_playing);
					}
				}, new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(final MediaPlayer mp) {
						releaseTimer();
						showPlayButton(R.id.rl_record_playing);
						// Overwrites recordTime with the truncated duration: 2900 ms gives 2,
						// whereas onStart rounds.
						recordTime = mp.getDuration() / 1000;
						mTimer = TimerUtil.addTimer(new Runnable() {
							// The start is captured when the Runnable is built, just before the
							// timer is added.
							long timeBegin = System.currentTimeMillis();

							@Override
							public void run() {
								int sec = (int) ((System.currentTimeMillis() - timeBegin) / 1000);
								if (sec <= recordTime) {
									// Counts down, e.g. with a 10 s take and 3 s elapsed the label
									// reads 00:07.
									sec = recordTime - sec;
									tv_record_playing.setText(String.format("%02d:%02d", sec / 60, sec % 60));
									Drawable bg = bt_record_playing.getDrawable();
									RedPercentCycle new_bg;
									// The first tick wraps the icon once, and later ticks reuse
									// that wrapper.
									if (RedPercentCycle.class.isInstance(bg)) {
										new_bg = (RedPercentCycle) bg;
									} else {
										new_bg = new RedPercentCycle(bg, 3);
										bt_record_playing.setImageDrawable(new_bg);
									}
									// The ring follows the real player position, not the elapsed
									// wall-clock time.
									new_bg.setPercent((mp.getCurrentPosition() * 1f / mp.getDuration()));
									bt_record_playing.invalidate();
								}
							}
						}, 100,true,true);
					}
				});

			}
			break;
		case R.id.bt_record_playing:
			releaseTimer();
			MediaManagerErrorCorr.stop();
			Drawable bg = bt_record_playing.getDrawable();
			if (RedPercentCycle.class.isInstance(bg)) {
				// Puts back the unwrapped icon, so the next playback wraps a fresh one.
				bt_record_playing.setImageDrawable(((RedPercentCycle) bg).getOriginDrawable());
			}
			showPlayButton(R.id.rl_record_play);
			break;
		}
	}

	/**
	 * Needs initDialogRecord first, because mAudioManager is set there.
	 */
	public void setRecordPrefix(String prefix){
		mAudioManager.setPrefix(prefix);
	}
	public void setLocalRecordUrl(String localRecordUrl) {
		this.localRecordUrl = localRecordUrl;
	}

	public String getLocalRecordUrl() {
		return localRecordUrl;
	}

	public void setNewLocalRecordUrl(String newLocalRecordUrl) {
		this.newLocalRecordUrl = newLocalRecordUrl;
	}

	public String getNewLocalRecordUrl() {
		return newLocalRecordUrl;
	}

	public void setRemoteRecordUrl(String remoteRecordUrl) {
		this.remoteRecordUrl = remoteRecordUrl;
	}

	public String getRemoteRecordUrl() {
		return remoteRecordUrl;
	}

	public int getRecordTime() {
		return recordTime;
	}

	/**
	 * Updates the label only when the views are already bound.
	 */
	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
		if (tv_record_play != null) {
			tv_record_play.setText(String.format("%02d:%02d", recordTime / 60, recordTime % 60));
		}
	}

	/**
	 * Ends playback or recording through their click paths; a running recording is therefore saved
	 * if it is long enough.
	 */
	public void clearResource() {
		if (rl_record_playing.getVisibility() == View.VISIBLE) {
			onClick(bt_record_playing);
		}
		if (rl_record_stop.getVisibility() == View.VISIBLE) {
			onClick(bt_record_stop);
		}
		releaseTimer();
		mAudioManager.release();
	}
	
	public void stopRecord(){
		onClick(bt_record_stop);
	}
	
	public AudioManager getAudioManager(){
		return mAudioManager;
	}
}
