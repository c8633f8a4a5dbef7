// Stand-in for the Polyv video SDK's player view: a plain surface that keeps the player's state
// (source, position, playing, layout, brightness and volume 0..100) and never decodes, so no
// question, advertisement, subtitle or error is ever reported and playback never completes.
// Nothing tells a source's length, so each is taken to last DURATION (10 minutes); while playing,
// the position moves with the app's clock (SystemClock.uptimeMillis) and stops at that end.
// Setting a source answers the prepared listener; a tap and vertical/horizontal drags answer the
// gesture callbacks (their two flags are always false).
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;

import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends SurfaceView {
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    public interface OnVideoStatusListener {
        void onStatus(int status);
    }

    public interface OnVideoPlayErrorLisener {
        boolean onVideoPlayError(ErrorReason errorReason);
    }

    /** Why playback failed; never reported here. */
    public static class ErrorReason {
    }

    public interface OnQuestionOutListener {
        void onOut(QuestionVO questionVO);
    }

    public interface OnQuestionAnswerTipsListener {
        void onTips(String tips);
    }

    public interface OnAdvertisementOutListener {
        void onOut(Video.ADMatter ad);
    }

    public interface OnAdvertisementCountDownListener {
        void onCountDown(int time);

        void onEnd();
    }

    public interface OnPlayPauseListener {
        void onPlay();

        void onPause();

        void onCompletion();
    }

    public interface OnVideoSRTListener {
        void onVideoSRT(PolyvSRTItemVO srt);
    }

    public interface Click {
        void callback(boolean start, boolean end);
    }

    public interface LeftUp {
        void callback(boolean start, boolean end);
    }

    public interface LeftDown {
        void callback(boolean start, boolean end);
    }

    public interface RightUp {
        void callback(boolean start, boolean end);
    }

    public interface RightDown {
        void callback(boolean start, boolean end);
    }

    public interface SwipeLeft {
        void callback(boolean start, boolean end);
    }

    public interface SwipeRight {
        void callback(boolean start, boolean end);
    }

    private final IMediaPlayer mPlayer = new IMediaPlayer() {
    };
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mPath;
    private String mVid;
    private static final int DURATION = 10 * 60 * 1000;
    private int mPosition;
    /** App clock time at which the position was mPosition. */
    private long mPositionAt;
    private boolean mPlaying;
    private int mVideoLayout = VIDEO_LAYOUT_SCALE;
    private int mBrightness = 50;
    private int mVolume = 50;
    private boolean mNeedGesture;

    private OnPreparedListener mOnPrepared;
    private OnPlayPauseListener mOnPlayPause;
    private Click mClick;
    private LeftUp mLeftUp;
    private LeftDown mLeftDown;
    private RightUp mRightUp;
    private RightDown mRightDown;
    private SwipeLeft mSwipeLeft;
    private SwipeRight mSwipeRight;

    private final GestureDetector mGesture;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            private boolean mScrolled;

            @Override
            public boolean onDown(MotionEvent e) {
                mScrolled = false;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mClick != null) {
                    mClick.callback(false, false);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // One callback per drag; dy > 0 is a drag upwards, dx > 0 a drag to the left.
                if (mScrolled) {
                    return true;
                }
                mScrolled = true;
                if (Math.abs(dy) > Math.abs(dx)) {
                    boolean left = e2.getX() < getWidth() / 2f;
                    if (left && dy > 0 && mLeftUp != null) {
                        mLeftUp.callback(false, false);
                    } else if (left && dy < 0 && mLeftDown != null) {
                        mLeftDown.callback(false, false);
                    } else if (!left && dy > 0 && mRightUp != null) {
                        mRightUp.callback(false, false);
                    } else if (!left && dy < 0 && mRightDown != null) {
                        mRightDown.callback(false, false);
                    }
                } else if (dx > 0 && mSwipeLeft != null) {
                    mSwipeLeft.callback(false, false);
                } else if (dx < 0 && mSwipeRight != null) {
                    mSwipeRight.callback(false, false);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mNeedGesture) {
            return super.onTouchEvent(event);
        }
        return mGesture.onTouchEvent(event);
    }

    public void setVideoPath(String path) {
        mPath = path;
        mVid = null;
        openSource();
    }

    public void setVid(String vid) {
        mVid = vid;
        mPath = null;
        openSource();
    }

    private void openSource() {
        mPosition = 0;
        mPlaying = false;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnPrepared != null && (mPath != null || mVid != null)) {
                    mOnPrepared.onPrepared(mPlayer);
                }
            }
        });
    }

    /** A local file plays without the network; a vid or an http(s) address does not. */
    public boolean isLocalPlay() {
        return mPath != null && !mPath.startsWith("http");
    }

    public void start() {
        if (mPath == null && mVid == null) {
            return;
        }
        mPosition = getCurrentPosition();
        mPositionAt = SystemClock.uptimeMillis();
        mPlaying = true;
        if (mOnPlayPause != null) {
            mOnPlayPause.onPlay();
        }
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPosition = getCurrentPosition();
        mPlaying = false;
        if (mOnPlayPause != null) {
            mOnPlayPause.onPause();
        }
    }

    public void pause(boolean fromPrepared) {
        pause();
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void seekTo(int msec) {
        mPosition = Math.max(0, Math.min(msec, DURATION));
        mPositionAt = SystemClock.uptimeMillis();
    }

    public int getCurrentPosition() {
        return (int) Math.min(DURATION, mPosition + (mPlaying ? SystemClock.uptimeMillis() - mPositionAt : 0));
    }

    /** DURATION once a source is set, 0 (unknown) before. */
    public int getDuration() {
        return mPath != null || mVid != null ? DURATION : 0;
    }

    /** Stops playing and goes back to the start; the source stays set. */
    public void stopPlayback() {
        mPlaying = false;
        mPosition = 0;
    }

    public void destroy() {
        stopPlayback();
        mPath = null;
        mVid = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setVideoLayout(int layout) {
        mVideoLayout = layout;
    }

    public int getBrightness() {
        return mBrightness;
    }

    public void setBrightness(int brightness) {
        mBrightness = brightness;
    }

    public int getVolume() {
        return mVolume;
    }

    public void setVolume(int volume) {
        mVolume = volume;
    }

    /** Nothing ever buffers, so the indicator stays hidden. */
    public void setMediaBufferingIndicator(View indicator) {
        if (indicator != null) {
            indicator.setVisibility(View.GONE);
        }
    }

    // As Android's VideoView does, the controller is anchored to the player's parent; it shows and
    // hides itself (through Click). Teaser, advertisements, questions and subtitles come with a
    // decoded video, so these settings have nothing to act on.
    public void setMediaController(com.torlevo.MediaController controller) {
        controller.setAnchorView(getParent() instanceof View ? (View) getParent() : this);
    }

    public void setOpenTeaser(boolean open) {
    }

    public void setOpenAd(boolean open) {
    }

    public void setOpenQuestion(boolean open) {
    }

    public void setOpenSRT(boolean open) {
    }

    public void setNeedGestureDetector(boolean need) {
        mNeedGesture = need;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mOnPrepared = l;
    }

    // Events of a decoded video: never reported here.
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
    }

    public void setOnVideoStatusListener(OnVideoStatusListener l) {
    }

    public void setOnVideoPlayErrorLisener(OnVideoPlayErrorLisener l) {
    }

    public void setOnQuestionOutListener(OnQuestionOutListener l) {
    }

    public void setOnQuestionAnswerTipsListener(OnQuestionAnswerTipsListener l) {
    }

    public void setOnAdvertisementOutListener(OnAdvertisementOutListener l) {
    }

    public void setOnAdvertisementCountDownListener(OnAdvertisementCountDownListener l) {
    }

    public void setOnVideoSRTListener(OnVideoSRTListener l) {
    }

    public void setOnPlayPauseListener(OnPlayPauseListener l) {
        mOnPlayPause = l;
    }

    public void setClick(Click l) {
        mClick = l;
    }

    public void setLeftUp(LeftUp l) {
        mLeftUp = l;
    }

    public void setLeftDown(LeftDown l) {
        mLeftDown = l;
    }

    public void setRightUp(RightUp l) {
        mRightUp = l;
    }

    public void setRightDown(RightDown l) {
        mRightDown = l;
    }

    public void setSwipeLeft(SwipeLeft l) {
        mSwipeLeft = l;
    }

    public void setSwipeRight(SwipeRight l) {
        mSwipeRight = l;
    }
}
