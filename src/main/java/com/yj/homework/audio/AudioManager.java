/*
 * Defines the recording API shared by the MP3 and MediaRecorder recorders and hands out one
 * process-wide recorder. Callers call prepareAudio to start writing a new file and poll
 * getVoiceLevel and getPassTime while recording. They then call either release, which stops the
 * recorder and returns the length in seconds, or cancel, which also deletes the file.
 */
package com.yj.homework.audio;

import android.content.Context;
import android.text.TextUtils;

public abstract class AudioManager {

    private static AudioManager mInstance = null;

    AudioManager() {
    }

    /**
     * Thrown by prepareAudio when the microphone lacks permission, fails to initialise, or cannot
     * be put into recording.
     */
    public static class MicUnaccessibleException extends Exception {
        MicUnaccessibleException(String msg) {
            super(msg);
        }
    }

    /**
     * Double-checked lazy creation: the first call picks the implementation from type ("mp3", or
     * "amr"/"aac"), and later calls return that same instance and ignore dir, context and type. If
     * the first type matches none of these, null is returned and a later call may try again.
     */
    public static AudioManager getInstance(String dir, Context context, String type) {
        if (mInstance == null) {
            synchronized (AudioManager.class) {
                if (mInstance == null) {
                    if (TextUtils.equals("mp3", type)) {
                        mInstance = new AudioManagerImpMp3(dir, context);
                        mInstance.setAudioType(type);
                    } else if (TextUtils.equals("amr", type) || TextUtils.equals("aac", type)) {
                        mInstance = new AudioManagerImp(dir, context);
                        mInstance.setAudioType(type);
                    }
                }
            }
        }

        return mInstance;
    }

    public abstract void setPrefix(String prefix);

    public abstract String getPrefix();

    public abstract void setAudioType(String type);

    public abstract void prepareAudio() throws Exception ;

    public abstract int getVoiceLevel(int index);

    public abstract long release();

    public abstract int getPassTime();

    public abstract void cancel();

    public abstract String getCurrentFilePath();
}
