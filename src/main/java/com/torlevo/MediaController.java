package com.torlevo;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.yj.homework.R;

import java.util.Locale;

/**
 * Playback controls for an IjkVideoView: play/pause, a seek bar with the played and total time, a
 * full-screen switch and the bit-rate choice. They show over the anchor view and hide after a few
 * seconds without use. Controls come from layout ijkmedia_controller_ex (pause,
 * mediacontroller_progress, time_current, time, ib_fullscreen, tv_bitrate, ll_bitrate); a control
 * a layout lacks is left out, except ll_bitrate.
 */
public class MediaController extends FrameLayout {

	public interface OnShownListener {
		void onShown();
	}

	public interface OnHiddenListener {
		void onHidden();
	}

	/** The full-screen switch, told the orientation it is pressed in: onPortrait asks for full screen, onLandscape leaves it. */
	public interface OnBoardChangeListener {
		void onPortrait();

		void onLandscape();
	}

	/** A change of picture layout, with the IjkVideoView.VIDEO_LAYOUT_* chosen. */
	public interface OnVideoChangeListener {
		void onVideoChange(int videoLayout);
	}

	/** Playback reached the end: views over the video (subtitles) go back to their start. */
	public interface OnResetViewListener {
		void onReset();
	}

	/** The user started (true) or paused (false) playback. */
	public interface OnUpdateStartNow {
		void onUpdate(boolean startNow);
	}

	protected static final int FADE_OUT = 1;
	protected static final int SHOW_PROGRESS = 2;
	private static final int DEFAULT_TIMEOUT = 3000;
	/** Seek bar steps over the whole video. */
	private static final int SEEK_MAX = 1000;
	private static final String[] BIT_RATE_NAMES = {"流畅", "高清", "超清"};

	protected Context mContext;
	protected View mAnchor;
	protected View mRoot;
	/** Inflated from a layout: the controller is its own root and shows by its visibility. */
	protected boolean mFromXml;
	protected boolean mShowing;
	protected ImageView mPauseButton;
	protected OnShownListener mShownListener;
	protected OnHiddenListener mHiddenListener;
	/** The bit-rate choices, opened from the bit-rate label. */
	protected LinearLayout bitrateLinearLayout;

	private IjkVideoView mPlayer;
	private SeekBar mProgress;
	private TextView mCurrentTime, mEndTime;
	private TextView mBitRateView;
	private boolean mDragging;
	private String mVid;
	private int mBitRate;

	private OnBoardChangeListener mBoardChangeListener;
	/** Kept for the caller; ijkmedia_controller_ex offers no picture-layout control to fire it. */
	private OnVideoChangeListener mVideoChangeListener;
	private OnResetViewListener mResetViewListener;
	private OnUpdateStartNow mUpdateStartNow;

	protected Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			case SHOW_PROGRESS:
				int pos = setProgress();
				// Refreshed on each whole second while shown and playing.
				if (!mDragging && mShowing && mPlayer != null && mPlayer.isPlaying()) {
					sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 1000 - (pos % 1000));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * usePreNext asks for previous/next buttons besides play/pause; this controller has none (the
	 * callers pass false), so it makes no difference.
	 */
	public MediaController(Context context, boolean usePreNext) {
		super(context);
		mContext = context;
	}

	public MediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mRoot = this;
		mFromXml = true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mRoot != null) {
			initControllerView(mRoot);
		}
	}

	public void setIjkVideoView(IjkVideoView player) {
		mPlayer = player;
		updatePausePlay();
	}

	public void setOnBoardChangeListener(OnBoardChangeListener l) {
		mBoardChangeListener = l;
	}

	public void setOnVideoChangeListener(OnVideoChangeListener l) {
		mVideoChangeListener = l;
	}

	public void setOnResetViewListener(OnResetViewListener l) {
		mResetViewListener = l;
	}

	public void setOnUpdateStartNow(OnUpdateStartNow l) {
		mUpdateStartNow = l;
	}

	/** Inflates the controls into this view. */
	protected View makeControllerView() {
		mRoot = LayoutInflater.from(mContext).inflate(R.layout.ijkmedia_controller_ex, this);
		return mRoot;
	}

	/**
	 * Puts the controls into the anchor's parent (or the anchor itself when it is a ViewGroup),
	 * over the anchor and hidden until shown.
	 */
	public void setAnchorView(View view) {
		mAnchor = view;
		if (mFromXml || view == null) {
			return;
		}
		removeAllViews();
		initControllerView(makeControllerView());
		ViewGroup host = view instanceof ViewGroup ? (ViewGroup) view
				: view.getParent() instanceof ViewGroup ? (ViewGroup) view.getParent() : null;
		if (host != null && getParent() == null) {
			setVisibility(GONE);
			host.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}

	protected void initControllerView(View v) {
		mPauseButton = (ImageView) v.findViewById(R.id.pause);
		if (mPauseButton != null) {
			mPauseButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					doPauseResume();
					show(DEFAULT_TIMEOUT);
				}
			});
		}
		mProgress = (SeekBar) v.findViewById(R.id.mediacontroller_progress);
		if (mProgress != null) {
			mProgress.setMax(SEEK_MAX);
			mProgress.setOnSeekBarChangeListener(mSeekListener);
		}
		mCurrentTime = (TextView) v.findViewById(R.id.time_current);
		mEndTime = (TextView) v.findViewById(R.id.time);

		View board = v.findViewById(R.id.ib_fullscreen);
		if (board != null) {
			board.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mBoardChangeListener != null) {
						if (isLandscape()) {
							mBoardChangeListener.onLandscape();
						} else {
							mBoardChangeListener.onPortrait();
						}
					}
				}
			});
		}
		bitrateLinearLayout = (LinearLayout) v.findViewById(R.id.ll_bitrate);
		mBitRateView = (TextView) v.findViewById(R.id.tv_bitrate);
		if (mBitRateView != null) {
			mBitRateView.setVisibility(GONE);
			mBitRateView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					boolean open = bitrateLinearLayout.getVisibility() == VISIBLE;
					bitrateLinearLayout.setVisibility(open ? INVISIBLE : VISIBLE);
					show(DEFAULT_TIMEOUT);
				}
			});
		}
		if (bitrateLinearLayout != null) {
			bitrateLinearLayout.setVisibility(INVISIBLE);
			bitrateLinearLayout.removeAllViews();
			for (int i = 0; i < BIT_RATE_NAMES.length; i++) {
				final int bitRate = i + 1;
				TextView item = new TextView(mContext);
				item.setText(BIT_RATE_NAMES[i]);
				item.setTextColor(0xFFFFFFFF);
				item.setPadding(24, 12, 24, 12);
				item.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						setViewBitRate(mVid, bitRate);
						bitrateLinearLayout.setVisibility(INVISIBLE);
					}
				});
				bitrateLinearLayout.addView(item);
			}
		}
	}

	private boolean isLandscape() {
		return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/** Shows the level (1 流畅, 2 高清, 3 超清) of the video vid and lets the user choose another. */
	public void setViewBitRate(String vid, int bitRate) {
		mVid = vid;
		mBitRate = Math.max(1, Math.min(BIT_RATE_NAMES.length, bitRate));
		if (mBitRateView != null) {
			mBitRateView.setText(BIT_RATE_NAMES[mBitRate - 1]);
		}
		enableSelectBitRate(true);
	}

	/** A video played from a URL has one stream, so its bit-rate choice is turned off. */
	public void enableSelectBitRate(boolean enable) {
		if (mBitRateView != null) {
			mBitRateView.setVisibility(enable ? VISIBLE : GONE);
		}
		if (!enable && bitrateLinearLayout != null) {
			bitrateLinearLayout.setVisibility(INVISIBLE);
		}
	}

	/** Shows the controls; they hide after timeout ms (0: they stay). */
	public void show(int timeout) {
		if (!mShowing) {
			disableUnsupportedButtons();
			setVisibility(VISIBLE);
			mShowing = true;
			if (mShownListener != null) {
				mShownListener.onShown();
			}
		}
		updatePausePlay();
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		if (timeout != 0) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
		}
	}

	public void hide() {
		if (mShowing) {
			mHandler.removeMessages(SHOW_PROGRESS);
			setVisibility(GONE);
			mShowing = false;
			if (mHiddenListener != null) {
				mHiddenListener.onHidden();
			}
		}
	}

	public void toggleVisiblity() {
		if (mShowing) {
			hide();
		} else {
			show(DEFAULT_TIMEOUT);
		}
	}

	/** Seeking needs a known length; playing needs a player. */
	protected void disableUnsupportedButtons() {
		if (mPauseButton != null) {
			mPauseButton.setEnabled(mPlayer != null);
		}
		if (mProgress != null) {
			mProgress.setEnabled(mPlayer != null && mPlayer.getDuration() > 0);
		}
	}

	protected void updatePausePlay() {
		if (mPauseButton == null) {
			return;
		}
		boolean playing = mPlayer != null && mPlayer.isPlaying();
		mPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	private void doPauseResume() {
		if (mPlayer == null) {
			return;
		}
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		if (mUpdateStartNow != null) {
			mUpdateStartNow.onUpdate(mPlayer.isPlaying());
		}
		updatePausePlay();
	}

	/** Playback ended: the bar and the played time go to the end, and the views over it reset. */
	public void setProgressMax() {
		if (mProgress != null) {
			mProgress.setProgress(SEEK_MAX);
		}
		if (mPlayer != null && mCurrentTime != null) {
			mCurrentTime.setText(formatTime(mPlayer.getDuration()));
		}
		updatePausePlay();
		if (mResetViewListener != null) {
			mResetViewListener.onReset();
		}
	}

	/** Shows the position; returns it in ms. */
	private int setProgress() {
		if (mPlayer == null || mDragging) {
			return 0;
		}
		int position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();
		if (mProgress != null && duration > 0) {
			mProgress.setProgress((int) ((long) SEEK_MAX * position / duration));
		}
		if (mEndTime != null) {
			mEndTime.setText(formatTime(duration));
		}
		if (mCurrentTime != null) {
			mCurrentTime.setText(formatTime(position));
		}
		return position;
	}

	/** For example 65000 ms gives "01:05", 3725000 ms gives "1:02:05". */
	private static String formatTime(long ms) {
		long sec = Math.max(0, ms) / 1000;
		long h = sec / 3600, m = sec / 60 % 60, s = sec % 60;
		return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
	}

	private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Stays shown while dragging.
			show(0);
			mDragging = true;
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			if (!fromUser || mPlayer == null) {
				return;
			}
			long position = (long) mPlayer.getDuration() * progress / SEEK_MAX;
			mPlayer.seekTo((int) position);
			if (mCurrentTime != null) {
				mCurrentTime.setText(formatTime(position));
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			mDragging = false;
			setProgress();
			updatePausePlay();
			show(DEFAULT_TIMEOUT);
		}
	};

	/** Media keys play and pause; back hides the shown controls; any other key shows them. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean down = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (down) {
				doPauseResume();
				show(DEFAULT_TIMEOUT);
			}
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK && mShowing) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				hide();
			}
			return true;
		}
		if (down && keyCode != KeyEvent.KEYCODE_BACK) {
			show(DEFAULT_TIMEOUT);
		}
		return super.dispatchKeyEvent(event);
	}
}
