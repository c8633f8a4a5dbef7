/*
 * Plays one sound at a time through a single static MediaPlayer reused across calls. playSound
 * reports remote recordings to the server, finishes the previous sound's completion callback,
 * wraps the caller's listener and optionally animates an icon. It prepares asynchronously, so
 * playback starts in onPrepared. sLastComplete holds the completion callback of the sound in
 * progress, so starting a new sound, stop or release each runs it once before the player is reused
 * or freed.
 */
package com.yj.homework.audio;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.widget.ImageView;

import com.yj.homework.R;
import com.yj.homework.network.ServerUtil;
import com.yj.homework.uti.MyDebug;

import java.util.HashMap;
import java.util.Map;

public class MediaManager {
    private static MediaPlayer mMediaPlayer;
    /**
     * Set only by pause, so resume restarts only playback that pause stopped.
     */
    private static boolean isPause;
    /**
     * Completion wrapper of the current sound; null once it has run or when nothing is playing.
     */
    private static MediaPlayer.OnCompletionListener sLastComplete;

    public static void playSound(String filePath,
                                 MediaPlayer.OnCompletionListener onCompletionListener, ImageView icon, int drawable) {
        if (!TextUtils.isEmpty(filePath)) {
            // Remote sources whose address contains "=" are reported as watched: the text between
            // the first and second "=" is posted as ResID, so an address ending in "?id=42" sends
            // "42".
            if (filePath.startsWith("http") || filePath.startsWith("https")) {
                if (filePath.contains("=")) {
                    String[] tmp = filePath.split("=", -1);
                    String resID = tmp[1];
                    Map<String, String> paras = new HashMap<>();
                    paras.put("ResID", resID);
                    String url = "Account/Operation/StudentWatchHWRecording";
                    ServerUtil.postRequest(url, null, null, paras, null);
                }
            }
        }

        // Before the player is reused, the previous sound's completion wrapper runs so its
        // animation stops and its caller learns that it ended.
        if (sLastComplete != null) {
            sLastComplete.onCompletion(mMediaPlayer);
            sLastComplete = null;
        }

        MediaPlayer.OnPreparedListener onPrepare = null;
        MediaPlayer.OnErrorListener onError = null;

        if (icon != null) {

            // The drawable must be an animation list, since the background is cast to
            // AnimationDrawable; the animation starts only when playback starts in onPrepared.
            icon.setBackgroundResource(drawable);
            final AnimationDrawable animItem = (AnimationDrawable) icon.getBackground();

            final MediaPlayer.OnCompletionListener originListenrr = onCompletionListener;
            // Wrapped so the animation stops at the end and the caller's listener, if any, runs
            // after it.
            onCompletionListener = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    animItem.stop();
                    if (originListenrr != null) {
                        sLastComplete = null;
                        originListenrr.onCompletion(mp);
                    }
                }
            };
            onPrepare = new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    MyDebug.e("MediaPlayer.onPrepared begin");
                    mp.start();
                    animItem.start();
                    MyDebug.e("MediaPlayer.onPrepared end");
                }
            };

            // Returning false makes MediaPlayer call the completion listener too, so the wrapper's
            // cleanup still runs after an error.
            onError = new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    animItem.stop();
                    mp.reset();
                    return false;
                }
            };


        } else  {
            final MediaPlayer.OnCompletionListener originListener = onCompletionListener;
            onCompletionListener = new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    sLastComplete = null;
                    if (originListener != null) {
                        originListener.onCompletion(mp);
                    }
                }
            };
            onPrepare = new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            };
            onError = new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    return false;
                }
            };
        }

        // The player is created once; afterwards, reset returns it to the idle state that
        // setDataSource requires.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            // 设置一个error监听器
            mMediaPlayer.setOnErrorListener(onError);
        } else {
            mMediaPlayer.reset();
        }

        try {
            mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    MyDebug.e("MediaPlayer.onBufferingUpdate " + percent);
                }
            });
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            // If setDataSource or prepareAsync throws, the exception is printed and sLastComplete
            // stays null, since any earlier value was already run and cleared above.
            mMediaPlayer.setDataSource(filePath);

            // 设置一个prepare完成的监听器
            if (onPrepare != null) {
                mMediaPlayer.setOnPreparedListener(onPrepare);
            }

            // 准备播放
            MyDebug.e("MediaPlayer.prepareAsync begin");
            // Returns at once; onPrepared starts playback when the source is ready, which for a
            // remote file may take a while.
            mMediaPlayer.prepareAsync();
            MyDebug.e("MediaPlayer.prepareAsync finish");
            sLastComplete = onCompletionListener;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the full form, using the default playing animation.
     */
    public static void playSound(String filePath,
                                 MediaPlayer.OnCompletionListener onCompletionListener, ImageView icon) {
        playSound(filePath, onCompletionListener, icon, R.drawable.anim_audio_play);
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    /**
     * Runs the pending completion callback first, then stops and resets the player so the next
     * playSound can set a new source.
     */
    public static void stop() {
        if (mMediaPlayer != null) {
            if (sLastComplete != null) {
                sLastComplete.onCompletion(mMediaPlayer);
                sLastComplete = null;
            }
            mMediaPlayer.stop();
            mMediaPlayer.reset();
        }
    }

    /**
     * Frees the native player; the next playSound creates a new one.
     */
    public static void release() {
        if (mMediaPlayer != null) {
            if (sLastComplete != null) {
                sLastComplete.onCompletion(mMediaPlayer);
                sLastComplete = null;
            }

            mMediaPlayer.release();
            mMediaPlayer = null;

        }
    }



}
