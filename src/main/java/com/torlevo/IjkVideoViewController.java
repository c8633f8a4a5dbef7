/*
 * Embeds a video player in a caller-supplied container and wires it to a control bar, overlay
 * dialogs (question, audition, ad, first-start), subtitles, an ad countdown and swipe gestures.
 * init reuses or inflates the content view, registers every listener on the video view and
 * controller, then loads a vid or URL and either starts playback or leaves a first-start overlay
 * to start it. setNewUrl swaps the source of a player that init already set up. stopPosition is
 * shared state: it is saved when an ad appears or the orientation is changed, reset for a new
 * source, and used by onPrepared to seek. Each instance starts a looper thread when constructed,
 * and fini stops that thread before destroying the player and hiding overlays.
 */
package com.torlevo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.ijk.OnPreparedListener;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;
import com.yj.homework.BackableActivity;
import com.yj.homework.R;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ViewFinder;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Registered as the content view's key listener in init, so key events reach onKey; creating an
 * instance also starts the SwitchProcesser thread through the mProcesser field initializer.
 */
public class IjkVideoViewController implements View.OnKeyListener {
	public static final String TAG = IjkVideoViewController.class.getSimpleName();
	private View mContentView = null;
	private Activity mHostActivity;
	private IjkVideoView videoView = null;
	private TorlevoQuestionView questionView = null;
	private TorlevoAuditionView auditionView = null;
	private TorlevoPlayerAdvertisementView adView = null;
	private MediaControllerEx mediaController = null;
	private TextView videoAdCountDown = null;// 广告倒计时
	private TextView srtTextView = null;
	private TorlevoPlayerFirstStartView playerFirstStartView = null;
	/**
	 * Screen width and height in pixels, captured by setShowKeepRate; adjusted_h is the 4:3 height
	 * derived from w.
	 */
	int w = 0;
	int h = 0;
	int adjusted_h = 0;
	/**
	 * Layout that holds the player and is the parent passed to every overlay's show call;
	 * setShowKeepRate resizes it.
	 */
	private RelativeLayout rl = null;
	/**
	 * Current source; while it is non-empty, a later init call only switches the source instead of
	 * wiring the player again.
	 */
	private String mPlayingUrlOrVid;
	/**
	 * Position passed to seekTo the next time the player is prepared; 0 means no seek.
	 */
	private int stopPosition = 0;
	private boolean mStartNow = false; // 是否自动开始播放
	private boolean mShowKeepRate = false; //显示尺寸策略的原 4:3
	/**
	 * Cleared by disableFullScreen; while false, switchHostActivity neither saves the position nor
	 * changes orientation.
	 */
	private boolean isFullScreenEnable = true;
	/**
	 * Type exactly as given to init, before auto is resolved, so onPrepared shows the first-start
	 * view only when the caller passed vid explicitly.
	 */
	private PlayType mPlayType;

	/**
	 * Posted to the UI thread when playback completes; it is read at completion time, so it may be
	 * set after init.
	 */
	private Runnable mOnComplete;
	
	/**
	 * Before init, mHostActivity and rl are null, so this only stores the flag; init calls it
	 * again once both exist, and then rl gets either full width with a 4:3 height or match-parent
	 * in both directions.
	 */
	public void setShowKeepRate(boolean bKeep) {
		mShowKeepRate = bKeep;
		if ( mShowKeepRate && mHostActivity != null ) {
			// 获取屏幕尺寸
			Point point = new Point();
			WindowManager wm = mHostActivity.getWindowManager();
			wm.getDefaultDisplay().getSize(point);
			w = point.x;
			h = point.y;

			// 计算 4:3 尺寸
			float ratio = 4.0f / 3.0f;
			// Rounds up so the height is never short, e.g. w=1080 gives 810 exactly, while w=1081
			// gives 810.75 and becomes 811.
			adjusted_h = (int) Math.ceil(w / ratio);

			// 调节预留出来的尺寸
			if ( rl != null ) {
				rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
			}
		}
		else {
			// 独占尺寸的时候
			if ( rl != null ) {
				rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
						.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}

	/**
	 * Finds or inflates the content view and attaches it without wiring any player or setting
	 * mHostActivity, so init must still run before playback.
	 */
	public void preInit(Activity context, ViewGroup container){
		mContentView = container.findViewById(R.id.container);
        if ( mContentView == null ) {
				
				if (mContentView == null) {
					mContentView = context.getLayoutInflater().inflate(R.layout.video_small_ex, null);
				}
				// A view inflated with a null root has no parent, so it is attached to the
				// container here.
				if (mContentView.getParent() == null || mContentView.getParent() != container) {
					attachTo(container);
				}
			}
	}
	
	public void setOnComplete(Runnable onComplete) {
		this.mOnComplete = onComplete;
 	}
	
	/**
	 * Reuses or inflates the content view, resolves auto to url or vid, wires the listeners and
	 * controller, then loads the source and starts it when isStartNow is true.
	 */
	public void init(Activity context, ViewGroup container, PlayType playType, boolean isStartNow, String urlOrVid) {

		// 已经有一个播放在播放了
		if (null != mContentView) {
			if (mContentView.getParent() == null || mContentView.getParent() != container) {
				attachTo(container);
			}
			
			if (!TextUtils.isEmpty(mPlayingUrlOrVid)) {
				if (!TextUtils.equals(mPlayingUrlOrVid, urlOrVid)) {
					setNewUrl(playType, urlOrVid);
				}
				
				return;  
			}
		}
		
		// A view with this id already inside the container is reused; otherwise a fresh layout is
		// inflated and attached.
		mContentView = container.findViewById(R.id.container);
        if ( mContentView == null ) {
            mContentView = context.getLayoutInflater().inflate(R.layout.video_small_ex, null);
            attachTo(container);
        }

        mHostActivity = context;
		mStartNow = isStartNow;
		mPlayType = playType;
		if ( playType == PlayType.auto ) {
			if ( urlOrVid.startsWith("http") ) {
				playType = PlayType.url;
			}
			else {
				playType = PlayType.vid;
			}
		}

		mContentView.setOnKeyListener(this);
		mPlayingUrlOrVid = urlOrVid;
		rl = (RelativeLayout) mContentView.findViewById(R.id.rl);
		// Reapplied now that mHostActivity and rl are set, so a flag stored earlier takes effect.
		setShowKeepRate(mShowKeepRate);

		videoView = (IjkVideoView) mContentView.findViewById(R.id.videoview);
		View progressBar = mContentView.findViewById(R.id.loadingprogress);// 播放器缓冲加载图标
		videoAdCountDown = (TextView) mContentView.findViewById(R.id.count_down);
		srtTextView = (TextView) mContentView.findViewById(R.id.srt);


		videoView.setMediaBufferingIndicator(progressBar);
		videoView.setOpenTeaser(true);// 开启片头
		videoView.setOpenAd(true);// 开启广告
		videoView.setOpenQuestion(true);// 开启问答
		videoView.setOpenSRT(true);// 开启字幕
		videoView.setNeedGestureDetector(true);// 开启手势控制
		videoView.setVideoLayout(1);// 设置视频尺寸: 按比例缩放
		// Once the source is ready, restores the layout, seeks to any saved position, and, when
		// auto-start is off, pauses and shows the first-start overlay for vid sources.
		videoView.setOnPreparedListener(new OnPreparedListener() {
			/**
			 * 视频播放准备完成事件
			 */
			@Override
			public void onPrepared(IMediaPlayer mp) {
				videoView.setVideoLayout(1);// 设置视频尺寸: 按比例缩放
				
				if ( stopPosition > 0 ) {
					Log.d(TAG, "seek to stopPosition:" + stopPosition);
					videoView.seekTo(stopPosition);
				}
				
				// mStartNow may have been changed since init through the controller's
				// OnUpdateStartNow callback.
				if ( !mStartNow ) {
					videoView.pause(true);
					if (mPlayType == PlayType.vid) {
						if (playerFirstStartView == null) {
							createFirstStartView();
						}
						playerFirstStartView.show(rl, mPlayingUrlOrVid);
					}
				} 

				// Logs whether the source is played over the network, the inverse of isLocalPlay.
				String msg = String.format("是否在线播放 %b", !videoView.isLocalPlay());
				Log.d(TAG, msg);
				Toast.makeText(mHostActivity,msg, 0);
			}
		});
		videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
			/**
			 * 视频播放状态监听事件
			 */
			@Override
			public void onStatus(int status) {
			}
		});
		videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {
			/**
			 * 视频播放异常报错事件
			 */
			@Override
			public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
                return false;
			}
		});
		// The question may arrive off the UI thread, so the views are shown on it; type 0 uses the
		// question view, type 1 the audition view, and other types are ignored. Each view is
		// created once and reused.
		videoView.setOnQuestionOutListener(new IjkVideoView.OnQuestionOutListener() {
			/**
			 * 弹出问答时显示问答或试听对话框
			 */
			@Override
			public void onOut(final QuestionVO question) {
				mHostActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						switch (question.getType()) {
						case 0:
							if (questionView == null) {
								questionView = new TorlevoQuestionView(mHostActivity);
								questionView.setIjkVideoView(videoView);
							}
							questionView.show(rl, question);
							break;
						case 1:// 试听型
							if (auditionView == null) {
								auditionView = new TorlevoAuditionView(mHostActivity);
								auditionView.setIjkVideoView(videoView);
							}
							auditionView.show(rl, question);
							break;
						default:
							break;
						}
					}
				});
			}
		});
		videoView.setOnQuestionAnswerTipsListener(new IjkVideoView.OnQuestionAnswerTipsListener() {
			@Override
			public void onTips(String content) {
				questionView.showAnswerTips(content);
			}
		});
		// Saves the current position so the next onPrepared seeks back to it, then shows the ad in
		// a lazily created, reused view.
		videoView.setOnAdvertisementOutListener(new IjkVideoView.OnAdvertisementOutListener() {
			/**
			 * 弹出广告时记录当前播放的位置，并显示广告图片对话框
			 */
			@Override
			public void onOut(final Video.ADMatter adMatter) {
				stopPosition = videoView.getCurrentPosition();
				if (adView == null) {
					adView = new TorlevoPlayerAdvertisementView(mHostActivity);
					adView.setIjkVideoView(videoView);
				}
				adView.show(rl, adMatter);
			}
		});
		// Shows the seconds of ad time left in the countdown label and hides the label when the ad
		// ends.
		videoView.setOnAdvertisementCountDownListener(new IjkVideoView.OnAdvertisementCountDownListener() {
			/**
			 * 视频广告倒计时事件，监听视频广告当前的播放时间
			 */
			@Override
			public void onEnd() {
				videoAdCountDown.setVisibility(View.GONE);
			}

			@Override
			public void onCountDown(int time) {
				videoAdCountDown.setText(String.format("广告也精彩：%d秒", time));
				videoAdCountDown.setVisibility(View.VISIBLE);
			}
		});
		videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {
			@Override
			public void onPlay() {
			}

			@Override
			public void onPause() {
			}

			@Override
			public void onCompletion() {
				// Sets the control bar's progress to its maximum when playback finishes.
				mediaController.setProgressMax();
			}
		});
		// A null item clears the text but keeps the label visible; the controller's reset listener
		// hides it again.
		videoView.setOnVideoSRTListener(new IjkVideoView.OnVideoSRTListener() {
			/**
			 * 显示当前SRT字幕
			 */
			@Override
			public void onVideoSRT(PolyvSRTItemVO torlevoSRTItemVO) {
				if (torlevoSRTItemVO == null) {
					srtTextView.setText("");
				} else {
					srtTextView.setText(torlevoSRTItemVO.getSubTitle());
				}
				srtTextView.setVisibility(View.VISIBLE);
			}
		});

		// 点击回调
		videoView.setClick(new IjkVideoView.Click() {
			@Override
			public void callback(boolean start, boolean end) {
				// A tap on the video toggles the control bar.
				mediaController.toggleVisiblity();
			}
		});
		// 上滑屏幕回调
		videoView.setLeftUp(new IjkVideoView.LeftUp() {
			@Override
			public void callback(boolean start, boolean end) {
				Log.d(TAG,
						String.format("LeftUp %b %b brightness %d", start, end, videoView.getBrightness()));
				int brightness = videoView.getBrightness() + 5;
				brightness = brightness > 100 ? 100 : brightness;
				videoView.setBrightness(brightness);
			}
		});
		// 下滑屏幕回调
		videoView.setLeftDown(new IjkVideoView.LeftDown() {
			@Override
			public void callback(boolean start, boolean end) {
				Log.d(TAG,
						String.format("LeftDown %b %b brightness %d", start, end, videoView.getBrightness()));
				int brightness = videoView.getBrightness() - 5;
				brightness = brightness < 0 ? 0 : brightness;
				videoView.setBrightness(brightness);
			}
		});
		// 上滑声音大小回调
		videoView.setRightUp(new IjkVideoView.RightUp() {
			@Override
			public void callback(boolean start, boolean end) {
				Log.d(TAG, String.format("RightUp %b %b volume %d", start, end, videoView.getVolume()));
				int volume = videoView.getVolume() + 10;
				volume = volume > 100 ? 100 : volume;
				videoView.setVolume(volume);
			}
		});
		// 下滑声音大小回调
		videoView.setRightDown(new IjkVideoView.RightDown() {
			@Override
			public void callback(boolean start, boolean end) {
				Log.d(TAG, String.format("RightDown %b %b volume %d", start, end, videoView.getVolume()));
				int volume = videoView.getVolume() - 10;
				volume = volume < 0 ? 0 : volume;
				videoView.setVolume(volume);
			}
		});
		// 左滑屏幕回调
		videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {
			@Override
			public void callback(boolean start, boolean end) {
				Log.d(TAG, String.format("SwipeLeft %b %b", start, end));
			}
		});
		// 右滑屏幕回调
		videoView.setSwipeRight(new IjkVideoView.SwipeRight() {
			@Override
			public void callback(boolean start, boolean end) {
				Log.d(TAG, String.format("SwipeRight %b %b", start, end));
			}
		});

		// MediaControllerEx.setAnchorView places the bar inside the video view when that view is a
		// ViewGroup; the controller must exist before the completion and click callbacks can fire.
		mediaController = new MediaControllerEx(mHostActivity, false);
		mediaController.setIjkVideoView(videoView);
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);
		videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(IMediaPlayer iMediaPlayer) {
				if ( mOnComplete != null ) {
					ThreadUtils.postOnUiThread(mOnComplete);
				}
			}
		});

		// onPortrait passes true, which requests landscape orientation, and onLandscape passes
		// false, which requests portrait.
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {

			@Override
			public void onPortrait() {
				switchHostActivity(true);
			}

			@Override
			public void onLandscape() {
				switchHostActivity(false);
			}
		});

		// Applies the chosen layout on the UI thread; codes 0 to 3 also show their layout name,
		// and other codes only set the layout.
		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {
			@Override
			public void onVideoChange(final int layout) {
				mHostActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						videoView.setVideoLayout(layout);
						switch (layout) {
						case 0:
							Toast.makeText(mHostActivity, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_SHORT)
									.show();
							break;
						case 1:
							Toast.makeText(mHostActivity, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(mHostActivity, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(mHostActivity, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					}
				});
			}
		});

		mediaController.setOnResetViewListener(new MediaController.OnResetViewListener() {
			@Override
			public void onReset() {
				srtTextView.setVisibility(View.GONE);
			}
		});

		// Keeps mStartNow in step with the control bar so the next onPrepared pauses or plays
		// accordingly.
		mediaController.setOnUpdateStartNow(new MediaController.OnUpdateStartNow() {
			@Override
			public void onUpdate(boolean isStartNow) {
				mStartNow = isStartNow;
			}
		});

		// Auto was resolved above, so only vid or url reaches here; vid enables the bit-rate view
		// with value 1, while url turns bit-rate selection off before setting the path.
		switch (playType) {
		case vid:
			videoView.setVid(mPlayingUrlOrVid);
			mediaController.setViewBitRate(mPlayingUrlOrVid, 1);
			break;
		case url:
			mediaController.enableSelectBitRate(false);
			videoView.setVideoPath(mPlayingUrlOrVid);
			break;
		default:
			break;
		}

		// 开始播放
		if (mStartNow) {
			videoView.start();
		} else {
			// The first-start view is only created here; onPrepared shows it once the source is
			// ready.
			if (playType == PlayType.vid && playerFirstStartView == null) {
				createFirstStartView();
			}
		}

	}

	/**
	 * The overlay's start button starts playback and then hides the overlay.
	 */
	private void createFirstStartView() {
		playerFirstStartView = new TorlevoPlayerFirstStartView(mHostActivity);
		playerFirstStartView.setCallback(new TorlevoPlayerFirstStartView.Callback() {
			@Override
			public void onClickStart() {
				videoView.start();
				playerFirstStartView.hide();
			}
		});
	}


	/**
	 * Codes: auto -1, vid 1, url 2.
	 */
	public static enum PlayType { auto(-1), vid(1), url(2);

		PlayType(int code) {
			this.code = code;
		}

		private final int code;

		public int getCode() {
			return this.code;
		}

		/**
		 * Maps 1 to vid and 2 to url; any other code, including -1 for auto, returns null.
		 */
		public static PlayType getPlayType(int code) {
			PlayType playType = null;
			switch(code){
			case 1:
				playType = PlayType.vid; break;
			case 2:
				playType = PlayType.url; break;	
			}
			return playType;
		}
	}

	/**
	 * Runs a dedicated looper thread that applies source switches off the UI thread; mHandler is
	 * null until run() has created it, and until then posts and quits are silently dropped.
	 */
	private class SwitchProcesser implements Runnable {
		private Handler mHandler;
		private Thread  mThread;

		public SwitchProcesser() {
			mThread = new Thread(this);
			mThread.start();
		}

		@Override
		public void run() {
			// Looper.prepare must come before the Handler is built, because the no-argument
			// Handler binds to the current thread's looper.
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_EXIT:
							getLooper().quit();
							break;

						case MSG_SWITCH: {
							// Switches are resolved with auto, so a string starting with "http"
							// plays as a URL.
							setNewUrl(PlayType.auto, (String) msg.obj);
						}
						break;
					}
				}
			};
			Looper.loop();
		}

		/**
		 * Removing queued switches before sending means only the most recent source is applied
		 * when several arrive quickly.
		 */
		public void postNewUrlOrVid(String urlOrVid) {
			if ( mHandler != null ) {
				Message msg = mHandler.obtainMessage(MSG_SWITCH);
				msg.obj = urlOrVid;
				mHandler.removeMessages(MSG_SWITCH);
				msg.sendToTarget();
			}
		}

		/**
		 * Drops pending switches, queues the exit message, then waits up to 200 ms for the thread
		 * to end; an interrupt is only printed.
		 */
		public void sendQuit() {
			if ( mHandler != null ) {
				try {
					Message msg = mHandler.obtainMessage(MSG_EXIT);
					mHandler.removeMessages(MSG_SWITCH);
					msg.sendToTarget();
					mThread.join(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Initialized with the instance, so each controller, including the one in Demo, starts this
	 * thread as soon as it is constructed.
	 */
	private SwitchProcesser mProcesser = new SwitchProcesser();

 	/**
 	 * Needs init to have run, because it uses videoView and mediaController; stopPosition is reset
 	 * so the new source starts from the beginning, and the begin and end logs show the switch
 	 * duration in whole seconds.
 	 */
 	public void setNewUrl(PlayType playType, String urlOrVid) {

		if ( playType == PlayType.auto ) {
			if ( urlOrVid.startsWith("http") ) {
				playType = PlayType.url;
			}
			else {
				playType = PlayType.vid;
			}
		}

		mPlayingUrlOrVid = urlOrVid;
		stopPosition = 0;
		Log.d(TAG, String.format("begin %s %d", urlOrVid, System.currentTimeMillis()/1000));
		switch (playType) {
			case vid:
				videoView.setVid(urlOrVid);
				mediaController.setViewBitRate(urlOrVid, 1);
				break;
			case url:
				mediaController.enableSelectBitRate(false);
				videoView.setVideoPath(urlOrVid);
				break;
			default:
				break;
		}
		Log.d(TAG, String.format("end %s %d", urlOrVid, System.currentTimeMillis()/1000));
	}
	
	private static final int MSG_EXIT = 0;
	private static final int MSG_SWITCH = 1;

	/**
	 * Stops the switch thread first so no queued switch runs against a destroyed player, then
	 * destroys the player and hides each overlay that was created.
	 */
	public void fini() {
		mProcesser.sendQuit();
		if (videoView != null) {
			videoView.destroy();
		}

		if (questionView != null) {
			questionView.hide();
		}

		if (auditionView != null) {
			auditionView.hide();
		}

		if (playerFirstStartView != null) {
			playerFirstStartView.hide();
		}

		if (adView != null) {
			adView.hide();
		}
	}

	/**
	 * Empties the container and the content view's current parent (all of that parent's children,
	 * not just this view) before adding the content view to fill the container; a null container
	 * changes nothing.
	 */
	public void attachTo(ViewGroup container) {
		if ( container != null ) {
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			container.removeAllViews();
			ViewParent vp = mContentView.getParent();
			if ( vp != null ) {
				((ViewGroup)vp).removeAllViews();
			}
			container.addView(mContentView, layoutParams);
		}
	}
    
    /**
     * Saves the current position into stopPosition before requesting the new orientation, so a
     * later prepare can seek back to it.
     */
    public void switchHostActivity( boolean isLandscape ) {

		if(isFullScreenEnable){
			stopPosition = videoView.getCurrentPosition();
	        if (isLandscape) {
	            mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        } else {
	            mHostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	        }
	        Log.d(TAG, String.format("find last play position %d", stopPosition));
		}
	}
    
    /**
     * Returns the live player position rather than the saved stopPosition field, or 0 before init
     * has created the video view.
     */
    public int getStopPosition(){
    	int currentPosition = 0;
    	if (videoView != null)
    		currentPosition = videoView.getCurrentPosition();
    	return currentPosition;
    }
    
    public void setStopPosition(int position){
    	this.stopPosition = position;
    }

	/**
	 * Uses mHostActivity, so it can only be called after init; the static overload below checks
	 * any given activity.
	 */
	public boolean isHostLandscape() {
		Configuration mConfiguration = mHostActivity.getResources().getConfiguration();

		if ( mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			return true;
		}

		return false;
	}

	public static boolean isHostLandscape(Activity activity) {
		Configuration mConfiguration = activity.getResources().getConfiguration();

		if ( mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			return true;
		}

		return false;
	}

	/**
	 * 按键先交给控制栏处理, 未处理时再交给视图
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// mediaController is created in init, so a key event that arrives before init has no
		// controller to handle it.
		boolean value = mediaController.dispatchKeyEvent(event);
		return value ? true : v.onKeyDown(keyCode, event);
	}

	public void stop() {
		if ( videoView != null ) {
			videoView.stopPlayback();
		}
	}
	
	public void pause() {
        if ( videoView != null ) {
            videoView.pause();
        }
    }

	/**
	 * No method in this class sets the flag back to true.
	 */
	public void disableFullScreen() {
		isFullScreenEnable = false;
	}

    /**
     * Sample host: hides the action bar in landscape, inflates a layout for each orientation, and
     * plays a fixed vid with auto-start.
     */
    public static class Demo extends BackableActivity {
		IjkVideoView videoView;
		IjkVideoViewController controler = new IjkVideoViewController();

		@Override
		protected boolean onCreateStart(Bundle savedInstanceState) {
			Configuration mConfiguration = getResources().getConfiguration(); 

			if ( mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
				showActionBar = false;
			}
			else {
				showActionBar = true;
			}

			return super.onCreateStart(savedInstanceState);
		}

		@Override
		protected View onCreateContentView(Bundle savedInstanceState) {
			View vRes = null; 
			Configuration mConfiguration = getResources().getConfiguration();
			int ori = mConfiguration.orientation; //获取屏幕方向
			if(ori == Configuration.ORIENTATION_LANDSCAPE){
				vRes = getLayoutInflater().inflate(R.layout.demo_layout_land, null);
			}
			else if(ori == Configuration.ORIENTATION_PORTRAIT){
				vRes = getLayoutInflater().inflate(R.layout.demo_layout, null);
			}

			// The player is attached inside the player_container view of whichever layout was
			// inflated for the current orientation.
			ViewGroup container = (ViewGroup) ViewFinder.findViewById(vRes, R.id.player_container);
			controler.init(this, container, PlayType.vid,true,"sl8da4jjbx80cb8878980c1626c51923_s");

			return vRes;
		}

		@Override
		protected void onCreateFinish(Bundle savedInstanceState) {

		}

		@Override
		public void onBackPressed() {
			// In landscape, Back requests portrait instead of leaving; in portrait it releases the
			// player before the default back handling.
			if (controler.isHostLandscape()) {
				controler.switchHostActivity(false);
			} else {
				if (controler != null) {
					controler.fini();
				}
				super.onBackPressed();
			}
		}

		@Override
		protected void onDestroy() {
			if (controler != null) {
				controler.fini();
			}
			super.onDestroy();
		}
	}
	
	/**
	 * Control bar that uses its own layout; when its anchor is a ViewGroup, the bar lives inside
	 * the anchor and is shown or hidden by toggling mRoot, while other anchors use the base
	 * class's display.
	 */
	static class MediaControllerEx extends MediaController {

		public MediaControllerEx(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MediaControllerEx(Context context, boolean isUsePreNext) {
			super(context, isUsePreNext);
		}

		@Override
		protected View makeControllerView() {
			// Inflates the custom layout with this controller as its parent.
			mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.ijkmedia_controller_ex, this);

			return mRoot;
		}

		@Override
		public void setAnchorView(View view) {
			// A non-ViewGroup anchor is ignored entirely, leaving mAnchor as it was.
			if ( ViewGroup.class.isInstance(view) ) {
			mAnchor = view;

			if (!mFromXml) {
				removeAllViews();
				// The root is inflated, made invisible and added to the anchor only on the first
				// call; later calls just update mAnchor after clearing this view's children.
				if (mRoot == null) {
    				mRoot = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
    						R.layout.ijkmedia_controller_ex, null);
                    mRoot.setVisibility(INVISIBLE);
                    initControllerView(mRoot);
					((ViewGroup)view).addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				}
			}
			}
		}


		@Override
		public void show(int timeout) {
			if (mAnchor != null) {
				if ( ViewGroup.class.isInstance(mAnchor) ) {

				if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
					if (mPauseButton != null) {
						mPauseButton.requestFocus();
					}
					disableUnsupportedButtons();

					mRoot.setVisibility(View.VISIBLE);
					mShowing = true;
					if (mShownListener != null) {
						mShownListener.onShown();
					}

				}
				updatePausePlay();
				mHandler.sendEmptyMessage(2);// 刷新进度

				if (timeout != 0) {
					mHandler.removeMessages(1);// 延时隐藏
					mHandler.sendMessageDelayed(mHandler.obtainMessage(1), timeout);
				}
				updatePausePlay();
				mHandler.sendEmptyMessage(2);

				if (timeout != 0) {
					mHandler.removeMessages(1);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(1), timeout);
				}

			}
			else {
				// Anchors that are not ViewGroups use the base class behaviour; with a null anchor
				// nothing is shown.
				super.show(timeout);
			}
			}
		}

		@Override
		public void hide() {
			if (mAnchor == null) {
				return;
			}
			
			if ( ViewGroup.class.isInstance(mAnchor) ) {

			if (mShowing) {
				bitrateLinearLayout.setVisibility(View.INVISIBLE);
				try {
					mHandler.removeMessages(2);
					if (mFromXml) {
						setVisibility(View.GONE);
					} else {
						mRoot.setVisibility(View.INVISIBLE);
					}
				} catch (IllegalArgumentException ex) {
					Log.d(IjkVideoViewController.TAG, "MediaController already removed");
				}
				mShowing = false;
				if (mHiddenListener != null) {
					mHiddenListener.onHidden();
				}
			}
			}
			else {
				// A non-ViewGroup anchor is hidden by the base class.
				super.hide();
			}
		}
	}

}
