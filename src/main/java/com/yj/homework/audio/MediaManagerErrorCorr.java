package com.yj.homework.audio;

import android.media.MediaPlayer;

import com.yj.homework.uti.MyDebug;

/**
 * The player of the error-correction recordings (RecordController): one shared player, like
 * MediaManager. Playback starts once prepared, then the caller's prepared listener runs. Starting
 * another sound or stop() first fires the completion still pending, so the caller's play state
 * resets.
 */
public class MediaManagerErrorCorr {
    private static MediaPlayer sPlayer;
    private static MediaPlayer.OnCompletionListener sLastComplete;

    public static void playsound(String filePath, final MediaPlayer.OnCompletionListener onCompletion,
                                 final MediaPlayer.OnPreparedListener onPrepared) {
        firePending();
        if (sPlayer == null) {
            sPlayer = new MediaPlayer();
            sPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    MyDebug.e("MediaManagerErrorCorr error " + what + "," + extra);
                    // Returning false makes the player report completion, which resets the caller.
                    return false;
                }
            });
        } else {
            sPlayer.reset();
        }
        sPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Taken off before it runs: a caller that stops from its completion does not get
                // it twice.
                if (sLastComplete == onCompletion) {
                    sLastComplete = null;
                }
                if (onCompletion != null) {
                    onCompletion.onCompletion(mp);
                }
            }
        });
        sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (onPrepared != null) {
                    onPrepared.onPrepared(mp);
                }
            }
        });
        try {
            sPlayer.setDataSource(filePath);
            sPlayer.prepareAsync();
            sLastComplete = onCompletion;
        } catch (Exception e) {
            e.printStackTrace();
            sPlayer.reset();
        }
    }

    private static void firePending() {
        MediaPlayer.OnCompletionListener pending = sLastComplete;
        sLastComplete = null;
        if (pending != null) {
            pending.onCompletion(sPlayer);
        }
    }

    /**
     * Runs the pending completion, then stops the player and resets it for the next sound.
     */
    public static void stop() {
        if (sPlayer != null) {
            firePending();
            try {
                sPlayer.stop();
            } catch (IllegalStateException e) {
                // Not started yet (still preparing): reset alone returns it to idle.
            }
            sPlayer.reset();
        }
    }
}
