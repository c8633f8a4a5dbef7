/*
 * Records straight to an MP3 file through the MP3Recorder library. It uses the same directory,
 * prefix and random-name scheme as the MediaRecorder variant, but has no mic check and no prepared
 * flag. prepareAudio creates and starts a fresh recorder each time; release stops and drops it,
 * and cancel also deletes the file.
 */
package com.yj.homework.audio;

import android.content.Context;

import com.czt.mp3recorder.MP3Recorder;

import java.io.File;
import java.util.UUID;

public class AudioManagerImpMp3 extends AudioManager{

    MP3Recorder recorder;
    String mPrefix;
    String mRecType = "mp3";
    private String mCurrentFilePath;
    private String mDir;
    private long timeBegin;


    private Context mContext;

    @Override
    public String getCurrentFilePath() {
        return mCurrentFilePath;
    }

    @Override
    public void setAudioType(String type) {
        // The format is always mp3, so the requested type is ignored.
        return;
    }

    AudioManagerImpMp3(String dir, Context context) {
        mDir = dir;
        mContext = context;
        recorder = null;
    }

    private String generateFileName() {
        // Joins the prefix, a random UUID and ".mp3"; mPrefix has no initial value here, so
        // setPrefix sets how the name begins.
        return mPrefix + UUID.randomUUID().toString() + "." + mRecType;
    }

    public void prepareAudio() throws Exception {
        File dir = new File(mDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        String fileName = generateFileName();

        File file = new File(dir, fileName);
        mCurrentFilePath = file.getAbsolutePath();

        recorder = new MP3Recorder(new File(mCurrentFilePath));
        recorder.start();
        timeBegin = System.currentTimeMillis();
    }

    /**
     * Same scaling as the MediaRecorder variant, using the recorder's current volume and returning
     * 1 when not recording or on error.
     */
    public int getVoiceLevel(int maxLevel) {
        if (recorder != null && recorder.isRecording()) {
            try {
                return recorder.getRealVolume() * maxLevel / 32768 + 1;
            } catch (Exception e) {
            }
        }

        return 1;
    }

    @Override
    public long release() {
        // Seconds since the last prepareAudio, truncated; for example, 4900 ms gives 4.
        long result = 0;

        if (recorder != null) {
            recorder.stop();
            recorder = null;

        }
        long endTime = System.currentTimeMillis();
        result = (endTime - timeBegin) / 1000;
        return result;
    }

    public int getPassTime() {
        return (int) ((System.currentTimeMillis() - timeBegin) / 1000);
    }

    /**
     * Stops the recorder, then deletes the file and clears its path.
     */
    public void cancel() {
        release();
        if (mCurrentFilePath != null) {
            File file = new File(mCurrentFilePath);
            file.delete();
            mCurrentFilePath = null;
        }
    }

    @Override
    public void setPrefix(String mPrefix) {
        if (!mPrefix.endsWith("_")) {
            this.mPrefix = mPrefix + "_";
        } else {
            this.mPrefix = mPrefix;
        }
    }

    @Override
    public String getPrefix() {
        return mPrefix;
    }
}
