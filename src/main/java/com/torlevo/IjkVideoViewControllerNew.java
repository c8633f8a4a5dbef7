/*
 * Embeds an IjkVideoView in a host activity's layout and connects it to a custom media controller,
 * swipe gestures, question, audition and ad overlays, subtitles and a completion callback. init
 * must run first, because it looks up the views and builds the controller that onKey, setNewUrl
 * and the orientation callbacks rely on. Playback moves between the inline activity and
 * ActivityFullScreenVideo: switchHostActivity writes the current source and position to
 * SharedPreferences, and doFullScreen or doFullScreenBack reads them back. The isPlaying flag,
 * guarded by this object's monitor, decides whether a recreated surface stops playback. A
 * background looper thread takes source switches and keeps only the latest pending one.
 */
package com.torlevo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.QuestionVO;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.easefun.polyvsdk.srt.PolyvSRTItemVO;
import com.yj.homework.R;
import com.yj.homework.uti.MyDebug;
import com.yj.homework.uti.ThreadUtils;
import com.yj.homework.uti.ToastManager;
import com.yj.homework.video_course.ActivityFullScreenVideo;

import org.greenrobot.eventbus.EventBus;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoViewControllerNew implements View.OnKeyListener {
    /**
     * Host activity set by init. It supplies the window size, the preferences, the UI thread for
     * callbacks, and the activity that is finished or that starts the full-screen screen.
     */
    private Activity mHostActivity=null;
    public static final String TAG = IjkVideoViewControllerNew.class.getSimpleName();
    private View mContentView = null;
    private IjkVideoView videoView = null;
    private TorlevoQuestionView questionView = null;
    private TorlevoAuditionView auditionView = null;
    private TorlevoPlayerAdvertisementView adView = null;
    private MediaControllerEx mediaController = null;
    private TextView videoAdCountDown = null;
    private TextView srtTextView = null;
    /**
     * Current source. A value starting with "http" is played as a path, any other value as a video
     * id. stop sets it to "", so the public setNewUrl will accept the same source again
     * afterwards.
     */
    private String mPlayingUrlOrVid;

    private TorlevoPlayerFirstStartView playerFirstStartView = null;

    //私人订制START
    int w = 0;
    int h = 0;
    int adjusted_h = 0;
    /**
     * Container looked up by init. setShowKeepRate resizes it, and the question, audition and ad
     * overlays are shown inside it.
     */
    private RelativeLayout rl = null;
    /**
     * Last known playback position. It is captured when an ad appears and in switchHostActivity,
     * persisted by saveLastPlayInfo, and sought to by setNewUrl when it is positive.
     */
    private int stopPosition = 0;
    /**
     * Request code for starting the full-screen activity. It is also the first element of the
     * EventBus pair posted when full screen closes.
     */
    public static final int REQ_CODE=888888;
    /**
     * Last start-now value, written by setNewUrl and by the controller's OnUpdateStartNow
     * callback.
     */
    private boolean mStartNow=false;
    //添加播放完成功能
    private Runnable mOnComplete;
    private boolean mShowKeepRate=false;
    //私人订制END
    private boolean isFullScreenEnable=true;

    /**
     * Gives the controller the first chance at the key. If it does not consume the event, the
     * view's own onKeyDown decides. Calling this before init dereferences a null controller.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean value=mediaController.dispatchKeyEvent(event);
        return value?true:v.onKeyDown(keyCode, event);
    }

    /**
     * Stores the flag and, once a host exists, resizes the container. When the flag is set, the
     * box takes the full screen width and a 4:3 height; otherwise the container fills its parent.
     * Called before init, it only records the flag, because rl is still null; init applies it
     * again.
     */
    public void setShowKeepRate(boolean bKeep)
    {
        this.mShowKeepRate=bKeep;
        if(this.mShowKeepRate&&this.mHostActivity!=null) {
            Point point = new Point();
            WindowManager wm = this.mHostActivity.getWindowManager();
            wm.getDefaultDisplay().getSize(point);
            w = point.x;
            h = point.y;
            float ratio = 4.0f / 3.0f;
            // Width divided by 4/3 and rounded up, e.g. 1080 / 1.333… = 810 and 720 gives 540.
            adjusted_h = (int) Math.ceil((float) w / ratio);
            if (rl != null) {
                rl.setLayoutParams(new RelativeLayout.LayoutParams(w, adjusted_h));
            }
        }else{
            if (rl != null) {
                rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Must run once before any other instance method that touches the player. It registers this
     * object as the content view's key listener, then wires every player and controller callback.
     */
    public void init(Activity context, View contentView) {
        mContentView = contentView;
        mHostActivity = context;
        mContentView.setOnKeyListener(this);

        rl = (RelativeLayout) mContentView.findViewById(R.id.rl);
        //作为小窗口和全屏切换
        setShowKeepRate(mShowKeepRate);
        videoView = (IjkVideoView) mContentView.findViewById(R.id.videoview);
        View progressBar = mContentView.findViewById(R.id.loadingprogress);
        videoAdCountDown = (TextView) mContentView.findViewById(R.id.count_down);
        srtTextView = (TextView) mContentView.findViewById(R.id.srt);

        videoView.setMediaBufferingIndicator(progressBar);
        videoView.setOpenTeaser(true);
        videoView.setOpenAd(true);//开启广告
        videoView.setOpenQuestion(true);//开启弹题
        videoView.setOpenSRT(true);//开启字幕
        videoView.setNeedGestureDetector(true);//开启滑动手势
        videoView.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
        videoView.setOnVideoStatusListener(new IjkVideoView.OnVideoStatusListener() {
            @Override
            public void onStatus(int vertBitrate) {
                MyDebug.e("IjkVideoView.OnVideoStatusListener "+vertBitrate);
            }
        });
        videoView.setOnVideoPlayErrorLisener(new IjkVideoView.OnVideoPlayErrorLisener() {//监听视频播放异常问题
            @Override
            public boolean onVideoPlayError(IjkVideoView.ErrorReason errorReason) {
                return false;
            }
        });
        videoView.setOnQuestionOutListener(new IjkVideoView.OnQuestionOutListener() {//监听弹题输出
            @Override
            public void onOut(final QuestionVO questionVO) {
                mHostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (questionVO.getType()) {
                            case 0:
                                if(questionView == null){
                                    questionView = new TorlevoQuestionView(mHostActivity);
                                    questionView.setIjkVideoView(videoView);
                                }
                                questionView.show(rl, questionVO);
                                break;
                            case 1:
                                if(auditionView == null){
                                    auditionView = new TorlevoAuditionView(mHostActivity);
                                    auditionView.setIjkVideoView(videoView);
                                }
                                auditionView.show(rl, questionVO);
                                break;
                        }
                    }
                });
            }
        });
        videoView.setOnQuestionAnswerTipsListener(new IjkVideoView.OnQuestionAnswerTipsListener() {//监听弹题提示
            @Override
            public void onTips(String tips) {
                // Expects questionView to exist already, that is, a type 0 question must have been
                // shown before tips arrive.
                questionView.showAnswerTips(tips);
            }
        });
        videoView.setOnAdvertisementOutListener(new IjkVideoView.OnAdvertisementOutListener() {//监听广告输出
            @Override
            public void onOut(Video.ADMatter ad) {
                // Saves where the main video was when the ad appeared. The ad overlay is created
                // once and reused for later ads.
                stopPosition = videoView.getCurrentPosition();
                if(adView == null){
                    adView = new TorlevoPlayerAdvertisementView(mHostActivity);
                    adView.setIjkVideoView(videoView);
                }
                adView.show(rl, ad);
            }
        });
        videoView.setOnAdvertisementCountDownListener(new IjkVideoView.OnAdvertisementCountDownListener() {//监听广告倒计时
            @Override
            public void onCountDown(int time) {
                // Shows the remaining ad seconds. onEnd hides the label again.
                videoAdCountDown.setText(String.format("广告也精彩：%d秒", time));
                videoAdCountDown.setVisibility(View.VISIBLE);
            }

            @Override
            public void onEnd() {
                videoAdCountDown.setVisibility(View.GONE);
            }
        });

        videoView.setOnPlayPauseListener(new IjkVideoView.OnPlayPauseListener() {//监听是否播放或暂停
            @Override
            public void onPlay() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onCompletion() {
                // Moves the controller's progress bar to its end when playback finishes.
                mediaController.setProgressMax();
            }
        });
        videoView.setOnVideoSRTListener(new IjkVideoView.OnVideoSRTListener() {//监听字幕文件
            @Override
            public void onVideoSRT(PolyvSRTItemVO srt) {
                // A null item clears the text but leaves the view visible; only the controller's
                // reset callback hides it.
                if (srt == null) {
                    srtTextView.setText("");
                } else {
                    srtTextView.setText(srt.getSubTitle());
                }
                srtTextView.setVisibility(View.VISIBLE);
            }
        });
        videoView.setClick(new IjkVideoView.Click() {//点击回调
            @Override
            public void callback(boolean black, boolean skin) {
                // A tap on the video shows or hides the controller.
                mediaController.toggleVisiblity();
            }
        });
        videoView.setLeftUp(new IjkVideoView.LeftUp() {//左侧上滑动作回调：亮度加
            @Override
            public void callback(boolean black, boolean skin) {
                Log.d(TAG,String.format("LeftUp %b %b brightness %d" , black , skin , videoView.getBrightness()));
                // Brightness moves in steps of 5 and is clamped to 0..100, e.g. 98 + 5 = 103 is
                // stored as 100.
                int b = videoView.getBrightness() + 5;
                if (b > 100) b = 100;
                videoView.setBrightness(b);
            }
        });
        videoView.setLeftDown(new IjkVideoView.LeftDown() {//左侧下滑动作回调：亮度减
            @Override
            public void callback(boolean black, boolean skin) {
                Log.d(TAG,String.format("LeftDown %b %b brightness %d" , black , skin , videoView.getBrightness()));
                // Same clamp on the way down, e.g. 3 - 5 = -2 is stored as 0.
                int b = videoView.getBrightness() - 5;
                if (b < 0) b = 0;
                videoView.setBrightness(b);
            }
        });
        videoView.setRightUp(new IjkVideoView.RightUp() {//右侧上滑动作回调：音量加
            @Override
            public void callback(boolean black, boolean skin) {
                Log.d(TAG,String.format("RightUp %b %b volume %d" , black , skin , videoView.getVolume()));
                // Volume moves in steps of 10 and is clamped to 0..100, e.g. 95 + 10 = 105 becomes
                // 100.
                int v = videoView.getVolume() + 10;
                if (v > 100) v = 100;
                videoView.setVolume(v);
            }
        });
        videoView.setRightDown(new IjkVideoView.RightDown() {//右侧下滑动作回调：音量减
            @Override
            public void callback(boolean black, boolean skin) {
                Log.d(TAG,String.format("RightDown %b %b volume %d" , black , skin , videoView.getVolume()));
                // e.g. 4 - 10 = -6 becomes 0.
                int v = videoView.getVolume() - 10;
                if (v < 0) v = 0;
                videoView.setVolume(v);
            }
        });
        videoView.setSwipeLeft(new IjkVideoView.SwipeLeft() {//左滑动作回调
            @Override
            public void callback(boolean black, boolean skin) {
                Log.d(TAG,String.format("SwipeLeft %b %b" , black , skin ));
            }
        });
        videoView.setSwipeRight(new IjkVideoView.SwipeRight() {//右滑动作回调
            @Override
            public void callback(boolean black, boolean skin) {
                Log.d(TAG,String.format("SwipeRight %b %b" , black , skin ));
            }
        });
        // The earlier callbacks read mediaController only when they fire, so creating it after
        // they are registered still works. The video view has to be set before it is anchored.
        mediaController = new MediaControllerEx(mHostActivity,false);//false 为只有播放和暂停键的简洁模式，无下一个和上一个的按钮
        mediaController.setIjkVideoView(videoView);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Completion is posted to the UI thread, because the player may report it from another
        // thread.
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener()
        {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer)
            {
                if (mOnComplete != null)
                {
                    ThreadUtils.postOnUiThread(mOnComplete);
                }
            }
        });
        // onPortrait passes true, which launches the full-screen activity. onLandscape passes
        // false, which finishes the current host.
        mediaController.setOnBoardChangeListener(new com.torlevo.MediaController.OnBoardChangeListener() {
            @Override
            public void onPortrait() {
                switchHostActivity(true);
            }

            @Override
            public void onLandscape() {
                switchHostActivity(false);
            }
        });
        mediaController.setOnVideoChangeListener(new com.torlevo.MediaController.OnVideoChangeListener() {
            @Override
            public void onVideoChange(final int videoLayout) {
                // Applies the chosen scaling mode on the UI thread and shows a toast that names
                // the mode.
                mHostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        videoView.setVideoLayout(videoLayout);
                        switch (videoLayout){
                            case IjkVideoView.VIDEO_LAYOUT_ORIGIN:
                                Toast.makeText(mHostActivity, "VIDEO_LAYOUT_ORIGIN", Toast.LENGTH_SHORT).show();
                                break;
                            case IjkVideoView.VIDEO_LAYOUT_SCALE:
                                Toast.makeText(mHostActivity, "VIDEO_LAYOUT_SCALE", Toast.LENGTH_SHORT).show();
                                break;
                            case IjkVideoView.VIDEO_LAYOUT_STRETCH:
                                Toast.makeText(mHostActivity, "VIDEO_LAYOUT_STRETCH", Toast.LENGTH_SHORT).show();
                                break;
                            case IjkVideoView.VIDEO_LAYOUT_ZOOM:
                                Toast.makeText(mHostActivity, "VIDEO_LAYOUT_ZOOM", Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                });
            }
        });
        mediaController.setOnResetViewListener(new com.torlevo.MediaController.OnResetViewListener() {
            @Override
            public void onReset() {
                // The controller's reset hides the subtitle line that onVideoSRT made visible.
                srtTextView.setVisibility(View.GONE);
            }
        });
        mediaController.setOnUpdateStartNow(new com.torlevo.MediaController.OnUpdateStartNow() {
            @Override
            public void onUpdate(boolean startNow) {
                mStartNow = startNow;
            }
        });
        // When the surface is rebuilt, for example on returning to the activity, playback is
        // stopped if this controller is not in a playing state and preventReplayWhenResume is set
        // (the default). The lock is the same monitor that doFullScreenBack holds while it changes
        // isPlaying.
        videoView.getHolder().addCallback(new SurfaceHolder.Callback(){
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder){
                synchronized (IjkVideoViewControllerNew.this){
                    if(!isPlaying&&preventReplayWhenResume) {
                        MyDebug.e("SurfaceHolder.Callback created "+IjkVideoViewControllerNew.this.toString());
                        //未处于播放状态时，surface重建后不自动恢复播放
                        videoView.stopPlayback();
                    }
                }
            }
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder,int i,int i1,int i2){}
            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder){}
        });
    }

    /**
     * Used by the full-screen host. It reloads the source and position saved by
     * switchHostActivity. If no source was saved, it shows a toast and finishes the activity.
     * Otherwise it plays from the saved position, because the true third argument keeps
     * stopPosition.
     */
    public void doFullScreen()
    {
        loadLastPlayInfo();
        if(TextUtils.isEmpty(mPlayingUrlOrVid))
        {
            ToastManager.getInstance(mHostActivity).show("no las url!");
            mHostActivity.finish();
        }else{
            setNewUrl(mPlayingUrlOrVid,true,true);
        }
    }
    /**
     * Used by the inline host when returning from full screen. The current source and position are
     * kept before loadLastPlayInfo overwrites them. If full screen played the same source,
     * playback resumes at the saved position and true is returned. Otherwise the old values are
     * restored, playback is stopped and false is returned. Example: inline "abc" at 30000 with
     * saved "abc" at 45000 seeks to 45000.
     */
    public boolean doFullScreenBack()
    {
        boolean isResetAll=true;
        int stopPositionTemp=stopPosition;
        String mPlayingUrlOrVidTemp=mPlayingUrlOrVid;
        loadLastPlayInfo();
        MyDebug.e("doFullScreenBack:"+mPlayingUrlOrVid+"   "+mPlayingUrlOrVidTemp+" "+toString());
        if(TextUtils.equals(mPlayingUrlOrVid,mPlayingUrlOrVidTemp))
        {
            synchronized (this) {
                isPlaying = true;
                videoView.seekTo(stopPosition);
            }
        }else {
            synchronized (this) {
                isPlaying = false;
                mPlayingUrlOrVid=mPlayingUrlOrVidTemp;
                stopPosition=stopPositionTemp;
                videoView.stopPlayback();
                isResetAll=false;
            }
        }
        return isResetAll;
    }

    /**
     * Kind of source. getPlayType maps only 1 and 2; any other value, including auto's own code
     * -1, returns null.
     */
    public static enum PlayType {
        auto(-1),
        vid(1),
        url(2);
        private final int code;
        PlayType(int value) {
            code = value;
        }
        public int getCode() {
            return code;
        }
        public static PlayType getPlayType(int value)
        {
            PlayType playType = null;
            switch (value){
                case 1:
                    playType= PlayType.vid;
                    break;
                case 2:
                    playType= PlayType.url;
                    break;
                default:
            }
            return playType;
        }
    }

    /**
     * True while a source is meant to be playing. setNewUrl and doFullScreenBack set it; stop and
     * pause clear it. The surface callback reads it.
     */
    private boolean isPlaying;

    /**
     * Marks the controller as playing and picks the source kind from the "http" prefix, so
     * "https…" also counts as a path. The position is reset to 0 unless the full-screen reload
     * asked to keep it. A positive position is sought before start.
     */
    private void setNewUrl(String newUrlOrVid,boolean startNow,boolean isFullScreenLoadLastPlayInfo)
    {
        isPlaying=true;

        PlayType playType = newUrlOrVid.startsWith("http") ? PlayType.url : PlayType.vid;
        mPlayingUrlOrVid = newUrlOrVid;
        if(!isFullScreenLoadLastPlayInfo)
        {
            stopPosition=0;
        }

        Log.d(TAG,String.format("begin %s %d",newUrlOrVid,System.currentTimeMillis()/1000));
        switch (playType) {
            case vid://vid为视频id,播放之前videoView.setVid()方法设置vid
                videoView.setVid(newUrlOrVid);
                // A video id enables bit-rate choice starting at 1. A path disables bit-rate
                // selection.
                mediaController.setViewBitRate(newUrlOrVid,1);
                break;
            case url://url为视频下载地址,播放可以调用videoView.setVideoPath()方法设置视频url播放
                mediaController.enableSelectBitRate(false);
                videoView.setVideoPath(newUrlOrVid);
                break;
        }
        mStartNow=startNow;
        if(stopPosition>0)
        {
            videoView.seekTo(stopPosition);
        }
        videoView.start();
    }

    /**
     * Ignores a request for the source that is already current. Since the third argument is false,
     * a new source always starts at position 0.
     */
    public void setNewUrl(String strUrl)
    {
        if(   !TextUtils.equals(strUrl,mPlayingUrlOrVid)) {
            setNewUrl(strUrl,true,false);
        }
    }
    public void setOnComplete(Runnable r)
    {
        this.mOnComplete=r;
    }

    /**
     * Created with the controller, so its worker thread starts as soon as this object is built.
     */
    private SwitchProcesser mProcesser=new SwitchProcesser();

    /**
     * Worker thread with its own Looper. mHandler is created inside run, so until the thread has
     * started, postNewUrlOrVid and sendQuit find it null and do nothing.
     */
    private class SwitchProcesser implements Runnable
    {
        private Thread mThread=null;
        public SwitchProcesser()
        {
            mThread=new Thread(this);
            mThread.start();
        }
        private final static int MSG_EXIT=0,MSG_SWITCH=1;
        private Handler mHandler;
        @Override
        public void run()
        {
            Looper.prepare();
            mHandler=new Handler()
            {

                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                        case MSG_SWITCH:
                        {
                            setNewUrl((String) msg.obj);
                        }
                        break;
                        case MSG_EXIT:
                        {
                            getLooper().quit();
                        }
                        break;
                    }

                }
            };
            Looper.loop();
        }
        public void postNewUrlOrVid(String newUrl)
        {
            if(mHandler!=null){
                Message msg = mHandler.obtainMessage(MSG_SWITCH);
                msg.obj=newUrl;
                // Pending switches are dropped before the new one is queued, so only the latest
                // survives. If A and then B are posted before A is handled, only B plays. The new
                // message is not queued yet, so this removal leaves it alone.
                mHandler.removeMessages(MSG_SWITCH);
                msg.sendToTarget();
            }
        }
        /**
         * Drops any pending switch, queues the exit, and waits at most 200 ms for the thread to
         * end. Failures, such as an interrupt during join, are swallowed.
         */
        public void sendQuit()
        {
            if(mHandler!=null)
            {
                try {
                    Message msg = mHandler.obtainMessage(MSG_EXIT);
                    mHandler.removeMessages(MSG_SWITCH);
                    msg.sendToTarget();
                    mThread.join(200);
                }catch (Exception e)
                {

                }
            }
        }
    }

    /**
     * Teardown: stops the worker thread, destroys the player, and hides whichever overlays were
     * ever created.
     */
    public void  fini()
    {
        try {
            mProcesser.sendQuit();
        }catch (Throwable e){}

        if (videoView != null) {
            videoView.destroy();
        }

        if(questionView != null){
            questionView.hide();
        }

        if(auditionView != null){
            auditionView.hide();
        }

        if(playerFirstStartView != null){
            playerFirstStartView.hide();
        }

        if(adView != null){
            adView.hide();
        }
    }

    /**
     * The preference file is named after the class, so every instance shares one saved source and
     * position. That shared file is how the inline and full-screen hosts hand playback to each
     * other. commit writes synchronously before the activity switch.
     */
    private void saveLastPlayInfo()
    {
        SharedPreferences pref=mHostActivity.getSharedPreferences(this.getClass().getName(),0);
        SharedPreferences.Editor editor=pref.edit();
        editor.putString("last_url",mPlayingUrlOrVid);
        editor.putInt("stop_position",stopPosition);
        editor.commit();
    }
    private void loadLastPlayInfo()
    {
        // Defaults to an empty source and position 0 when nothing is saved; doFullScreen treats
        // the empty source as "nothing to play".
        SharedPreferences  pref=mHostActivity.getSharedPreferences(this.getClass().getName(),0);
        mPlayingUrlOrVid=pref.getString("last_url","");
        stopPosition=pref.getInt("stop_position",0);
    }

    /**
     * When enabled, captures the live position and saves it before either transition. true starts
     * the full-screen activity for a result with REQ_CODE. false posts (REQ_CODE, RESULT_OK) on
     * the default EventBus, sets RESULT_OK as the activity result, and finishes the host.
     */
    public void switchHostActivity(boolean isLandscape)
    {
        if(isFullScreenEnable)
        {
            stopPosition=videoView.getCurrentPosition();
            saveLastPlayInfo();
            if (isLandscape) {
                Intent it = new Intent(mHostActivity, ActivityFullScreenVideo.class);
                mHostActivity.startActivityForResult(it, REQ_CODE);
            } else {
                //======关闭最后一个处于全屏的视图
                EventBus.getDefault().post(new Pair<Integer, Integer>(REQ_CODE, Activity.RESULT_OK));
                mHostActivity.setResult(Activity.RESULT_OK);
                mHostActivity.finish();

            }
            Log.d(TAG,String.format("find last play position %d",stopPosition));
        }


    }
    /**
     * Returns the player's live position, not the stopPosition field, and returns 0 before init.
     */
    public int getStopPosition()
    {
        return videoView!=null?videoView.getCurrentPosition():0;
    }
    /**
     * The value is overwritten by switchHostActivity and loadLastPlayInfo, and the public
     * setNewUrl resets it to 0.
     */
    public void setStopPosition(int position)
    {
        this.stopPosition=position;
    }
    /**
     * Reads the orientation from the host's current resource configuration; undefined and square
     * orientations count as not landscape.
     */
    public boolean isHostLandscape()
    {
        Configuration mConfiguration=mHostActivity.getResources().getConfiguration();
        return (mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE);
    }
    public static boolean isHostLandscape(Activity activity)
    {
        Configuration mConfiguration=activity.getResources().getConfiguration();
        return (mConfiguration.orientation==Configuration.ORIENTATION_LANDSCAPE);
    }

    /**
     * Clears the playing state and the current source, then runs the completion callback
     * synchronously on the caller's thread. setNewUrl(String) posts nothing here.
     */
    public void stop()
    {
        isPlaying=false;
        if (videoView != null) {
            videoView.stopPlayback();
            mPlayingUrlOrVid = "";
        }
        if (this.mOnComplete != null)
        {
            mOnComplete.run();
        }
    }
    /**
     * Clearing isPlaying also means a later surface rebuild stops playback instead of resuming it,
     * while preventReplayWhenResume is set.
     */
    public void pause()
    {
        isPlaying=false;
        if (videoView != null) {
            videoView.pause();
        }
    }
    public void disableFullScreen()
    {
        this.isFullScreenEnable=false;
    }
    /**
     * Controller that inflates ijkmedia_controller_ex. When its anchor is a ViewGroup, it places
     * its root inside that anchor and shows or hides only that root instead of using the base
     * popup behaviour.
     */
    static class MediaControllerEx extends MediaController
    {
        public MediaControllerEx(Context context,boolean userSeek)
        {
            super(context,userSeek);
        }
        public MediaControllerEx(Context context, AttributeSet attrs)
        {
            super(context, attrs);
        }
        @Override
        protected View makeControllerView()
        {
            mRoot = ((LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.ijkmedia_controller_ex, this);
            return mRoot;
        }
        /**
         * Only ViewGroup anchors are accepted; for any other view mAnchor stays unset, so show and
         * hide then do nothing. The root is inflated once, starts invisible, and fills the anchor.
         */
        @Override
        public void setAnchorView(View view)
        {
            if (ViewGroup.class.isInstance(view)) {//自由添加
                mAnchor = view;
                if (!mFromXml) {
                    removeAllViews();
                    if (mRoot == null) {
                        LayoutInflater inflate = (LayoutInflater) mContext
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        mRoot = inflate.inflate(R.layout.ijkmedia_controller_ex, null);
                        mRoot.setVisibility(INVISIBLE);
                        initControllerView(mRoot);
                        ((ViewGroup) view).addView(mRoot, new ViewGroup.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    }
                }
            }
        }
        /**
         * For a ViewGroup anchor, the root becomes visible only once the anchor is attached to a
         * window. Each call refreshes the play button, triggers a progress update, and reschedules
         * FADE_OUT after timeout ms; a timeout of 0 keeps the controller shown.
         */
        @Override
        public void show(int timeout)
        {
            if (mAnchor != null) {
                if (ViewGroup.class.isInstance(mAnchor)) {//自由添加
                    if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
                        if (mPauseButton != null) {
                            mPauseButton.requestFocus();
                        }
                        disableUnsupportedButtons();
                        mRoot.setVisibility(VISIBLE);
                        mShowing = true;
                        if (mShownListener != null) {
                            mShownListener.onShown();
                        }
                    }
                    updatePausePlay();
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    if (timeout != 0) {
                        mHandler.removeMessages(FADE_OUT);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
                    }
                    updatePausePlay();
                    mHandler.sendEmptyMessage(SHOW_PROGRESS);
                    if (timeout != 0) {
                        mHandler.removeMessages(FADE_OUT);
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
                    }
                } else {
                    super.show(timeout);
                }
            }
        }
        /**
         * Hides the bit-rate panel and stops progress updates. It hides the whole controller when
         * it came from XML and only the root otherwise, then notifies the hidden listener.
         */
        @Override
        public void hide()
        {
            if (mAnchor != null) {
                if (ViewGroup.class.isInstance(mAnchor)) {//自由添加
                    if (mShowing) {
                        bitrateLinearLayout.setVisibility(INVISIBLE);
                        try {
                            mHandler.removeMessages(SHOW_PROGRESS);
                            if (mFromXml) {
                                setVisibility(View.GONE);
                            } else {
                                mRoot.setVisibility(View.INVISIBLE);
                            }
                        } catch (IllegalArgumentException ex) {
                            Log.d(IjkVideoViewControllerNew.TAG,"MediaController already removed");
                        }
                        mShowing = false;
                        if (mHiddenListener != null) {
                            mHiddenListener.onHidden();
                        }
                    }
                } else {
                    super.hide();
                }
            }
        }
    }
    /**
     * Controls whether surfaceCreated stops playback while isPlaying is false.
     */
    public void setPreventReplayWhenResume(boolean enable){
        this.preventReplayWhenResume=enable;
    }
    /**
     * On by default, so a rebuilt surface does not resume paused or stopped playback.
     */
    private boolean preventReplayWhenResume=true;
}
